/*
 * Opens the receiver picker from the self-run (订单) form, searches by name, by empty text and by
 * company, then picks a row and checks the fields the form fills in. After that it reopens the
 * picker and backs out of it. A pick finishes the picker with result code 3, and the form reads
 * the chosen customer from that result. A cancel leaves the form's fields as they were.
 */
package com.teldanix.livestockmall2b.business.activitys.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.testing.Lists;
import com.teldanix.livestockmall2b.testing.ServerRule;
import com.teldanix.livestockmall2b.testing.Stand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Finding and picking a customer for the self-run outgoing form. */
@RunWith(RobolectricTestRunner.class)
public class StockInputRelatedPersonActivityTest {

    @Rule
    public final ServerRule stand = new ServerRule();

    /** Searches for the value; the names the list then shows, once it shows that many rows. */
    private static String search(StockInputRelatedPersonActivity picker, String value, int rows) {
        ListView list = StockForms.search(picker, value);
        // The list fills after the search returns, so the helper waits for the expected row count
        // before reading rows, then joins the names with commas in list order.
        Stand.await(() -> list.getCount() == rows);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows; i++) {
            names.append(i == 0 ? "" : ",").append(Lists.text(list, i));
        }
        return names.toString();
    }

    @Test
    public void theReceiverPickedByNameOrCompanyFillsTheSelfRunForm() {
        Stand.login("13800000001", "123456");
        StockOutgoingNewActivity form = Robolectric.setupActivity(StockOutgoingNewActivity.class);
        // Choosing the 订单 type swaps in the self-run fragment asynchronously, hence the wait for
        // the receiver field.
        form.findViewById(R.id.tv_activity_stock_outgoing_new_type_dingdan).performClick();
        Stand.await(() -> form.findViewById(R.id.tv_fragment_stock_outgoing_detail_self_support_receive_man) != null);
        TextView receiver = form.findViewById(R.id.tv_fragment_stock_outgoing_detail_self_support_receive_man);
        receiver.performClick();
        StockInputRelatedPersonActivity picker = StockForms.openedForResult(form, StockInputRelatedPersonActivity.class);
        assertEquals("收货人", Stand.text(picker, R.id.tf_common_title));
        assertEquals("王五", search(picker, "王", 1));
        // An empty search lists every customer, three here.
        assertEquals("李四,王五,赵六", search(picker, "", 3));
        // Matching also runs on the company name, not only on the person's name.
        assertEquals("李四", search(picker, "肉铺", 1));
        ListView list = picker.findViewById(R.id.lv_activity_stock_input_related_id);
        Lists.tap(list, 0);
        assertTrue(picker.isFinishing());
        // 3 is the result code of a picked customer; the back button below yields RESULT_CANCELED
        // instead.
        assertEquals(3, shadowOf(picker).getResultCode());

        StockForms.returnResult(form, picker);
        assertEquals("李四", receiver.getText().toString());
        // The receiver view keeps the customer code as its tag beside the shown name.
        assertEquals("K001", receiver.getTag());
        assertEquals("13900000001", Stand.text(form, R.id.et_fragment_stock_outgoing_detail_self_support_receive_phone));
        assertEquals("李记肉铺", Stand.text(form, R.id.et_fragment_stock_outgoing_detail_self_support_receive_comp));
        // The address field ends up empty for this customer.
        assertEquals("", Stand.text(form, R.id.et_fragment_stock_outgoing_detail_self_support_receive_address));

        // back leaves the form as it was
        receiver.performClick();
        StockInputRelatedPersonActivity again = StockForms.openedForResult(form, StockInputRelatedPersonActivity.class);
        again.findViewById(R.id.tf_common_back).performClick();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        StockForms.returnResult(form, again);
        assertEquals("李四", receiver.getText().toString());
    }
}
