// Stand-in for me.lanmezo.http.XHttp (unserved library): keeps the app's OkHttpClient.
package me.lanmezo.http;

import android.content.Context;

import okhttp3.OkHttpClient;

public final class XHttp {
    private static OkHttpClient client;

    private XHttp() {
    }

    // The caller's two numbers (3, 300) have no stated meaning and are not applied; the client keeps its own settings.
    public static void init(Context context, OkHttpClient okHttpClient, int first, int second) {
        client = okHttpClient;
    }

    public static OkHttpClient getOkHttpClient() {
        return client;
    }
}
