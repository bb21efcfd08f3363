// Stand-in for the afinal HTTP client: form POSTs and query GETs sent through OkHttp, answered on the main looper.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FinalHttp {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Sends the params as a form-encoded body. */
    public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.getParams().entrySet()) {
                body.add(e.getKey(), e.getValue());
            }
        }
        send(url, body.build(), callBack);
    }

    /** Appends the params to the query; the url may already hold one (the base url ends in "?route="). */
    public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        StringBuilder full = new StringBuilder(url);
        if (params != null) {
            for (Map.Entry<String, String> e : params.getParams().entrySet()) {
                char last = full.charAt(full.length() - 1);
                if (full.indexOf("?") < 0) {
                    full.append('?');
                } else if (last != '?' && last != '&') {
                    full.append('&');
                }
                full.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            }
        }
        send(full.toString(), null, callBack);
    }

    /** A null body means GET. A url OkHttp cannot parse is reported through onFailure too. */
    private void send(String url, RequestBody body, final AjaxCallBack<String> callBack) {
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            request = body == null ? builder.get().build() : builder.post(body).build();
        } catch (RuntimeException e) {
            fail(callBack, e, 0, e.getMessage());
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, e, 0, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String text = response.body() != null ? response.body().string() : "";
                    if (response.isSuccessful()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) {
                                    callBack.onSuccess(text);
                                }
                            }
                        });
                    } else {
                        String msg = response.code() + " " + response.message();
                        fail(callBack, new IOException(msg), response.code(), msg);
                    }
                } catch (IOException e) {
                    fail(callBack, e, 0, e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    private void fail(final AjaxCallBack<String> callBack, final Throwable t, final int errorNo, final String strMsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onFailure(t, errorNo, strMsg);
                }
            }
        });
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
