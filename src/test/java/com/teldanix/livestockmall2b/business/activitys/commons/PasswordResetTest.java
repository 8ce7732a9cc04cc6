/*
 * Drives the forgotten-password flow end to end against the test server that ServerRule runs. The
 * login screen's forget link opens phone identification, where an SMS code is requested and read
 * back from the server's log. A wrong code is rejected and the real one accepted, the new password
 * is submitted on the change screen, and a fresh login with it must reach the main container.
 * Robolectric only records started intents, so each next screen is built from the intent its
 * predecessor started.
 */
package com.teldanix.livestockmall2b.business.activitys.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.testing.ServerRule;
import com.teldanix.livestockmall2b.testing.Stand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    private static final String PHONE = "13800000001";
    @Rule
    public final ServerRule stand = new ServerRule();

    @Test
    public void forgottenPasswordIsResetThroughAnSmsCode() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.tv_activity_forget_pwd).performClick();
        Intent identifyIntent = shadowOf(login).getNextStartedActivity();
        CommonIndentifyPhoneActivity identify = Robolectric.buildActivity(CommonIndentifyPhoneActivity.class, identifyIntent).setup().get();
        assertEquals("忘记密码", Stand.text(identify, R.id.tf_common_title));

        ((EditText) identify.findViewById(R.id.mcet_activity_indentify_phone_phone)).setText(PHONE);
        identify.findViewById(R.id.tv_activity_indentify_phone_sms_code).performClick();
        Stand.await(() -> "发送成功".equals(Stand.toast()));
        List<String> log = stand.server.log();
        // The code is read as the last four characters of the newest server log line, so this
        // depends on the server logging the sent code at the end of its latest entry.
        String line = log.get(log.size() - 1);
        String code = line.substring(line.length() - 4);

        EditText codeField = identify.findViewById(R.id.et_activity_indentify_phone_sms_code);
        TextView next = identify.findViewById(R.id.tv_activity_indentify_phone_next);
        // The wrong code is picked to differ from the real one: if the real code were 0000, typing
        // 0000 would pass, so 1111 is typed instead.
        codeField.setText(code.equals("0000") ? "1111" : "0000");
        next.performClick();
        Stand.await(() -> "验证码错误".equals(Stand.toast()));

        codeField.setText(code);
        assertTrue(next.isEnabled());
        next.performClick();
        Stand.await(identify::isFinishing);
        Intent changeIntent = shadowOf(identify).getNextStartedActivity();
        CommonChangePwdActivity change = Robolectric.buildActivity(CommonChangePwdActivity.class, changeIntent).setup().get();
        assertEquals(PHONE, Stand.text(change, R.id.et_activity_change_pwd_phone));

        ((EditText) change.findViewById(R.id.et_activity_change_pwd_pwd)).setText("newpass1");
        change.findViewById(R.id.tv_activity_change_pwd_submit).performClick();
        Stand.await(change::isFinishing);
        assertEquals("密码修改成功", Stand.toast());

        // Logging in on a new login screen with the new password shows that the change reached the
        // server and not just the change screen.
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) again.findViewById(R.id.mcet_activity_login_username)).setText(PHONE);
        ((EditText) again.findViewById(R.id.et_activity_login_pwd)).setText("newpass1");
        again.findViewById(R.id.btn_activity_login_login).performClick();
        Stand.await(again::isFinishing);
        assertEquals(MainContainerActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
