// Stand-in for me.lanmezo.http.HttpListener (unserved library): result callbacks of a request.
package me.lanmezo.http;

public interface HttpListener<T> {
    void onSuccess(T t);

    void onError(HttpException e);
}
