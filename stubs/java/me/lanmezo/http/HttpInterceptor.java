// Stand-in for me.lanmezo.http.HttpInterceptor (unserved library): sends the rebuilt request and logs the exchange.
package me.lanmezo.http;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public abstract class HttpInterceptor implements Interceptor {
    public enum Level { NONE, BASIC, HEADERS, BODY }

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final Logger logger;
    private Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    public abstract Request rebuildRequest(Chain chain);

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = rebuildRequest(chain);
        if (printLevel == Level.NONE) {
            return chain.proceed(request);
        }
        log("--> " + request.method() + " " + request.url());
        if (printLevel != Level.BASIC) {
            logHeaders(request.headers());
        }
        RequestBody body = request.body();
        if (printLevel == Level.BODY && body != null) {
            MediaType type = body.contentType();
            if (type != null && "multipart".equals(type.type())) {
                log("(multipart body, " + body.contentLength() + " bytes)");
            } else {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                log(buffer.readString(UTF8));
            }
        }
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long ms = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        log("<-- " + response.code() + " " + response.message() + " " + response.request().url() + " (" + ms + "ms)");
        if (printLevel != Level.BASIC) {
            logHeaders(response.headers());
        }
        if (printLevel == Level.BODY && response.body() != null) {
            log(response.peekBody(Long.MAX_VALUE).string());
        }
        return response;
    }

    private void logHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            log(headers.name(i) + ": " + headers.value(i));
        }
    }

    private void log(String message) {
        logger.log(colorLevel, message);
    }
}
