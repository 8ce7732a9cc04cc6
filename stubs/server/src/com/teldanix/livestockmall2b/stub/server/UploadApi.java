/*
 * Server stand-in (stubs/server): the photo-upload token (mall/mallBatch/getUpToken) in the form the
 * qiniu SDK parses: accessKey:sign:urlsafe-base64(putPolicy JSON with scope and deadline). The sign is
 * an HMAC of the policy under a secret of this stand-in, which QiniuStandIn checks.
 */
package com.teldanix.livestockmall2b.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class UploadApi {

    static final String ACCESS_KEY = "livestock-stand-in";
    private static final long LIFETIME_S = 3600;
    private static final byte[] SECRET = new byte[20];

    static {
        new SecureRandom().nextBytes(SECRET);
    }

    static void register(StubServer server) {
        server.route("mall/mallBatch/getUpToken", true, call -> {
            JsonObject policy = new JsonObject();
            policy.addProperty("scope", "livestock");
            policy.addProperty("deadline", System.currentTimeMillis() / 1000 + LIFETIME_S);
            String encoded = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
            JsonObject reply = new JsonObject();
            reply.addProperty("upToken", ACCESS_KEY + ":" + sign(encoded) + ":" + encoded);
            return reply;
        });
    }

    /** Whether a token is one this stand-in issued and it has not expired. */
    static boolean valid(String token) {
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3 || !parts[0].equals(ACCESS_KEY) || !parts[1].equals(sign(parts[2]))) {
            return false;
        }
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        return policy.get("deadline").getAsLong() > System.currentTimeMillis() / 1000;
    }

    private static String sign(String encodedPolicy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
            return base64(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }
}
