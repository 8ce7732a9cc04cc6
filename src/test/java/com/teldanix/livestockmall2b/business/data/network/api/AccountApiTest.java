package com.teldanix.livestockmall2b.business.data.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teldanix.livestockmall2b.testing.ServerRule;
import com.teldanix.livestockmall2b.testing.Stand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {

    private static final String PHONE = "13800000001";
    @Rule
    public final ServerRule stand = new ServerRule();

    private static Stand.Result login(String phone, String password) {
        Stand.Result r = new Stand.Result();
        new Api_app_login(r, phone, password).excute();
        return r.await();
    }

    @Test
    public void loginGivesTheUserOrTheServersMessage() {
        Stand.Result ok = login(PHONE, "123456");
        assertEquals("success", ok.outcome);
        JsonObject user = JsonParser.parseString((String) ok.value).getAsJsonObject();
        assertEquals("u1", user.get("userId").getAsString());
        assertEquals("张三", user.get("userName").getAsString());
        assertFalse(user.get("sessionId").getAsString().isEmpty());

        Stand.Result wrong = login(PHONE, "654321");
        assertEquals("fail", wrong.outcome);
        assertEquals("用户名或密码错误", wrong.info);
    }

    @Test
    public void resetChainSetsTheNewPassword() {
        Stand.Result sent = new Stand.Result();
        new Api_send_sms_code(sent, PHONE, "02").excute();
        assertEquals("success", sent.await().outcome);
        List<String> log = stand.server.log();
        String line = log.get(log.size() - 1);
        String code = line.substring(line.length() - 4);

        String wrongCode = code.equals("0000") ? "1111" : "0000";
        Stand.Result refused = new Stand.Result();
        new Api_check_sms_code(refused, PHONE, wrongCode).excute();
        assertEquals("验证码错误", refused.await().info);

        Stand.Result checked = new Stand.Result();
        new Api_check_sms_code(checked, PHONE, code).excute();
        assertEquals("success", checked.await().outcome);

        Stand.Result changed = new Stand.Result();
        new Api_check_change_pwd(changed, PHONE, "abcd1234").excute();
        assertEquals("success", changed.await().outcome);

        assertEquals("fail", login(PHONE, "123456").outcome);
        assertTrue(((String) login(PHONE, "abcd1234").value).contains("\"userId\":\"u1\""));
    }
}
