/*
 * Server stand-in (stubs/server): log in, SMS code (its "gateway" is the server's log) and password reset.
 */
package com.teldanix.livestockmall2b.stub.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000;

    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeExpiry = new HashMap<>();
    private final Set<String> verifiedPhones = new HashSet<>();

    static void register(StubServer server) {
        AccountApi api = new AccountApi();
        server.route("appLogin", false, api::login);
        server.route("sendSmsCode", false, api::sendSmsCode);
        server.route("checkSmsCode", false, api::checkSmsCode);
        server.route("modPassword", false, api::modPassword);
    }

    private JsonObject login(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = call.store.find("users", "phone", call.param("userPhone"));
        if (user == null || !user.get("password").getAsString().equals(call.param("password"))) {
            throw new StubServer.ApiError("用户名或密码错误");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("userId", user.get("id").getAsString());
        reply.addProperty("userName", user.get("name").getAsString());
        reply.addProperty("userLocked", user.get("locked").getAsString());
        reply.addProperty("sessionId", call.store.newSession(user));
        return reply;
    }

    private JsonObject sendSmsCode(StubServer.Call call) throws StubServer.ApiError {
        String phone = call.required("userPhone");
        if (call.store.find("users", "phone", phone) == null) {
            throw new StubServer.ApiError("该手机号未注册");
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        codes.put(phone, code);
        codeExpiry.put(phone, System.currentTimeMillis() + CODE_LIFETIME_MS);
        verifiedPhones.remove(phone);
        call.store.log("SMS to " + phone + ": code " + code);
        return null;
    }

    private JsonObject checkSmsCode(StubServer.Call call) throws StubServer.ApiError {
        String phone = call.required("userPhone");
        String code = codes.get(phone);
        if (code == null || codeExpiry.get(phone) < System.currentTimeMillis() || !code.equals(call.param("captcha"))) {
            throw new StubServer.ApiError("验证码错误");
        }
        codes.remove(phone);
        verifiedPhones.add(phone);
        return null;
    }

    private JsonObject modPassword(StubServer.Call call) throws StubServer.ApiError {
        String phone = call.required("userPhone");
        String password = call.required("password");
        JsonObject user = call.store.find("users", "phone", phone);
        if (user == null || !verifiedPhones.remove(phone)) {
            throw new StubServer.ApiError("请先验证手机号");
        }
        user.addProperty("password", password);
        return null;
    }
}
