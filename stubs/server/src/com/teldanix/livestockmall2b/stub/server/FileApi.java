/*
 * Server stand-in (stubs/server): file upload (uploadimg, a multipart POST without a session, as
 * DownloadManager sends it). Each file part is stored under a new key and served at /files/KEY.
 */
package com.teldanix.livestockmall2b.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FileApi {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    static void register(StubServer server) {
        server.route("uploadimg", false, FileApi::upload);
    }

    /** Answers data.filePaths: the URL of each stored part, in the order sent. */
    private static JsonObject upload(StubServer.Call call) throws StubServer.ApiError {
        Matcher boundary = BOUNDARY.matcher(call.contentType == null ? "" : call.contentType);
        if (!boundary.find()) {
            throw new StubServer.ApiError("没有上传文件");
        }
        // ISO-8859-1 maps every byte to one char, so the parts can be cut as text and turned back into
        // bytes; each part is its headers, a blank line, the content and CRLF before the next boundary.
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        JsonArray paths = new JsonArray();
        for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = FILE_NAME.matcher(head < 0 ? "" : part.substring(0, head));
            if (!name.find()) {
                continue;
            }
            int dot = name.group(1).lastIndexOf('.');
            String key = UUID.randomUUID().toString().replace("-", "") + (dot < 0 ? "" : name.group(1).substring(dot));
            call.store.files.put(key, part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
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
