/*
 * Synchronous HTTP helpers over one shared OkHttp client with a 3-second connect timeout. get2 and
 * post2 build a request, execute2 runs it on the calling thread, and executeForBody returns the
 * body text only for a successful response. Cookies pass through CookieStore, which keeps them per
 * host in the static cookieMap unless the static cookieJar field has been set, in which case every
 * load and save is forwarded to that jar.
 */
package com.selvinor.adeasy.inner.config;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 依赖 okhttp
 *
 */
public class HttpClient {

    public static OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

    /**
     * When non-null, CookieStore forwards to this jar instead of cookieMap; it is checked on every
     * call, so it can be assigned after CLIENT exists.
     */
    public static CookieJar cookieJar;

    public static final OkHttpClient CLIENT = clientBuilder.cookieJar(new CookieStore())
            .connectTimeout(3, TimeUnit.SECONDS).build();

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Keyed by host name; each save replaces that host's whole list.
     */
    public static final HashMap<String, List<Cookie>> cookieMap = new HashMap<>();

    public static HashMap getCookieMap() {
        return cookieMap;
    }

    public static String get2(String url) {
        Request request = new Request.Builder().url(url).build();
        return executeForBody(request);
    }

    /**
     * Sends jsonString as the body with the UTF-8 JSON media type.
     */
    public static String post2(String url, String jsonString) {
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jsonString);
        Request request = new Request.Builder().url(url).post(body).build();
        return executeForBody(request);
    }

    /**
     * Blocks the calling thread; returns null on a network failure, otherwise the response
     * whatever its status code, which the caller must close.
     */
    public static Response execute2(Request request) {
        try {
            Call call = CLIENT.newCall(request);
            Response response = call.execute();
            return response;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null for an unsuccessful status, a missing body or an I/O error; body.string()
     * consumes and closes the body, and the failure path closes it here.
     */
    public static String executeForBody(Request request) {
        try {
            Response response = execute2(request);
            if (null != response && response.isSuccessful()) {
                ResponseBody body = response.body();
                if (null != body) {
                    String bodyString = body.string();
                    return bodyString;
                }
            }
            if (null != response && null != response.body()) {
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static CookieJar getCookieJar() {
        return cookieJar;
    }

    public static class CookieStore implements CookieJar {

        @Override
        public List<Cookie> loadForRequest(@NonNull HttpUrl httpUrl) {
            if (null == HttpClient.getCookieJar()) {
                List<Cookie> cookies = (List<Cookie>) getCookieMap().get(httpUrl.host());
                return cookies != null ? cookies : new ArrayList<>();
            } else {
                return HttpClient.getCookieJar().loadForRequest(httpUrl);
            }
        }

        @Override
        public void saveFromResponse(@NonNull HttpUrl httpUrl, @NonNull List<Cookie> list) {
            if (null == HttpClient.getCookieJar()) {
                getCookieMap().put(httpUrl.host(), list);
            } else {
                HttpClient.getCookieJar().saveFromResponse(httpUrl, list);
            }
        }
    }


}
