/*
 * Checks MoneyValueFilter on an EditText key by key, then Util.getNumWithFormat and
 * MD5.getMessageDigest on plain values.
 */
package com.teldanix.livestockmall2b.business.common;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoneyAndNumbersTest {

    /**
     * Appends one char at a time so the filter judges each keystroke as typing would, then returns
     * the whole text.
     */
    private static String typed(EditText field, String keys) {
        for (char c : keys.toCharArray()) {
            field.getText().append(c);
        }
        return field.getText().toString();
    }

    @Test
    public void moneyFieldsTakeAtMostTwoDecimals() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(new InputFilter[]{new MoneyValueFilter()});
        // The third decimal is refused, leaving 12.34.
        assertEquals("12.34", typed(field, "12.345"));
        // A second dot, a letter and a minus are each refused.
        assertEquals("12.34", typed(field, ".a-"));
        field.setText("");
        // A leading dot gets a 0 in front.
        assertEquals("0.5", typed(field, ".5"));
        // setText passes through the filters too, so a long decimal is cut to two places.
        field.setText("33.333333333333336");
        assertEquals("33.33", field.getText().toString());
    }

    @Test
    public void amountsShowTwoDecimalsAndOtherTextAsItIs() {
        assertEquals("12.50", Util.getNumWithFormat("12.5"));
        assertEquals("0.00", Util.getNumWithFormat("0"));
        assertEquals("", Util.getNumWithFormat(null));
        assertEquals("", Util.getNumWithFormat(" "));
        // Text that isn't a number comes back unchanged, while null and blank input give "".
        assertEquals("abc", Util.getNumWithFormat("abc"));
        // The digest comes back as lowercase hex: 32 characters for 16 bytes.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMessageDigest("abc".getBytes()));
    }
}
