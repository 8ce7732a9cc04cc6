/*
 * Server stand-in (stubs/server): file upload (uploadimg, a multipart POST without a session, as
 * DownloadManager sends it). Each file part is stored under a new key and served at /files/KEY.
 */
package com.teldanix.livestockmall2b.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

final class FileApi {

    static void register(StubServer server) {
        server.route("uploadimg", false, FileApi::upload);
    }

    /** Answers data.filePaths: the URL of each stored part, in the order sent. */
    private static JsonObject upload(StubServer.Call call) throws StubServer.ApiError {
        JsonArray paths = new JsonArray();
        for (Multipart.Part part : Multipart.parse(call.contentType, call.body).values()) {
            if (part.fileName == null) {
                continue;
            }
            int dot = part.fileName.lastIndexOf('.');
            String key = UUID.randomUUID().toString().replace("-", "") + (dot < 0 ? "" : part.fileName.substring(dot));
            call.store.files.put(key, part.bytes);
            paths.add(call.store.url("files/" + key));
        }
        if (paths.size() == 0) {
            throw new StubServer.ApiError("没有上传文件");
        }
        JsonObject data = new JsonObject();
        data.add("filePaths", paths);
        return StubServer.payload("data", data);
    }
}
