/*
 * Robolectric tests of the login screen, run with a ServerRule stub server. setUp starts the
 * activity and finds the phone field, password field and login button. submit fills both fields,
 * clicks the button and returns the latest toast from Stand. The tests cover when the button is
 * enabled, the messages of the client-side checks, a failed and a successful login, and the help
 * line opening the dialer.
 */
package com.teldanix.livestockmall2b.business.activitys.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.common.AccountInfo;
import com.teldanix.livestockmall2b.testing.ServerRule;
import com.teldanix.livestockmall2b.testing.Stand;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final ServerRule stand = new ServerRule();
    private LoginActivity activity;
    private EditText phone, password;
    private TextView login;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(LoginActivity.class);
        phone = activity.findViewById(R.id.mcet_activity_login_username);
        password = activity.findViewById(R.id.et_activity_login_pwd);
        login = activity.findViewById(R.id.btn_activity_login_login);
    }

    private String submit(String phoneText, String passwordText) {
        phone.setText(phoneText);
        password.setText(passwordText);
        login.performClick();
        return Stand.toast();
    }

    @Test
    public void buttonNeedsAnElevenCharacterPhoneAndAPassword() {
        // The button turns on only once both fields suit it. A 10-character number keeps it off,
        // and so does the same number padded with spaces to 12 characters.
        assertFalse(login.isEnabled());
        phone.setText("13800000001");
        assertFalse(login.isEnabled());
        password.setText("1");
        assertTrue(login.isEnabled());
        phone.setText("1380000000");
        assertFalse(login.isEnabled());
        phone.setText(" 1380000000 ");
        assertFalse(login.isEnabled());
    }

    @Test
    public void checksToastTheirMessagesBeforeAnyRequest() {
        // The cases, in order: empty phone, wrong first digit, leading space, empty password, too
        // short, inner space. The last assertion confirms that none of them started another
        // activity.
        assertEquals("请输入手机号", submit("", "123456"));
        assertEquals("手机号格式不正确", submit("23800000001", "123456"));
        assertEquals("手机号格式不正确", submit(" 13800000001", "123456"));
        assertEquals("请输入密码", submit("13800000001", ""));
        assertEquals("验证码格式错误", submit("13800000001", "123"));
        assertEquals("密码不能包含空格", submit("13800000001", "12 34"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rightCredentialsOpenTheMainScreenWrongOnesToastTheServersMessage() {
        // A wrong password goes to the server, which answers on another thread, so the test waits
        // for the server's message to show as a toast; the screen stays open.
        submit("13800000001", "000000");
        Stand.await(() -> "用户名或密码错误".equals(Stand.toast()));
        assertFalse(activity.isFinishing());

        submit("13800000001", "123456");
        // A successful login finishes this screen, starts the main screen, and stores the user's
        // id, name, phone and a 32-character access token.
        Stand.await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainContainerActivity.class.getName(), next.getComponent().getClassName());
        AccountInfo account = AccountInfo.getInstance();
        assertEquals("u1", account.getString(AccountInfo.KEY_USER_ID, null));
        assertEquals("张三", account.getString(AccountInfo.KEY_USER_NAME, null));
        assertEquals("13800000001", account.getString(AccountInfo.KEY_USER_MP, null));
        assertEquals(32, account.getString(AccountInfo.KEY_USER_ACCESSTOKEN, "").length());
    }

    @Test
    public void helpLineOpensTheDialer() {
        activity.findViewById(R.id.tv_call_help).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10000000000", dial.getDataString());
    }
}
