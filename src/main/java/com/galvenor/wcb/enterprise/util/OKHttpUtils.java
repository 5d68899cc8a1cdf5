/*
 * All requests share one OkHttpClient, whose only interceptor may send every call to another
 * server. The three send methods differ only in body: query string, URL-encoded form, or multipart
 * with files. Each one enqueues the call and returns at once, leaving the result to the Callback.
 */
package com.galvenor.wcb.enterprise.util;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：GET带查询参数，POST表单，文件列表multipart；回调在OkHttp的工作线程上执行。
 * 系统属性 wcb.server（如 http://127.0.0.1:8080）设置后，每个请求保留路径和参数，发往该地址。
 */
public class OKHttpUtils {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(OKHttpUtils::toServer)
            .build();

    private static Response toServer(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // The property is read on every request, so setting or clearing it at runtime takes effect
        // from the next call.
        String server = System.getProperty("wcb.server");
        if (server != null && !server.isEmpty()) {
            // A value HttpUrl.get cannot parse throws IllegalArgumentException here.
            HttpUrl target = HttpUrl.get(server);
            // Only scheme, host and port change; the path and query stay. For example, an https
            // request on port 443 leaves as http on port 8080 with the same path, when the
            // property names those.
            HttpUrl url = request.url().newBuilder()
                    .scheme(target.scheme()).host(target.host()).port(target.port()).build();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }

    /** 同一个客户端，Glide 的网络图片也经它加载，wcb.server 同样适用 */
    public static OkHttpClient getClient() {
        return client;
    }

    public static void sendOkHttpGetRequest(String url, Map<String, String> params, Callback callback) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // addQueryParameter percent-encodes each key and value, so callers pass raw text.
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        client.newCall(new Request.Builder().url(builder.build()).build()).enqueue(callback);
    }

    public static void sendOkHttpPostRequest(String url, Map<String, String> params, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // FormBody sends application/x-www-form-urlencoded and encodes each field itself.
            body.add(param.getKey(), param.getValue());
        }
        client.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(callback);
    }

    /**
     * 参数作为表单字段，第i个文件作为字段 "file" + i 上传
     */
    public static void sendFileListOkHttpRequest(String url, String[] filePaths, Map<String, String> params, Callback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue());
        }
        for (int i = 0; i < filePaths.length; i++) {
            File file = new File(filePaths[i]);
            // Field names count from zero, so two files go up as file0 and file1. Each keeps its
            // own file name and a generic binary type.
            body.addFormDataPart("file" + i, file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        client.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(callback);
    }
}
