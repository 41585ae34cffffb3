// Stand-in for me.lanmezo.http.HttpException (unserved library): an error code with a message.
package me.lanmezo.http;

public class HttpException extends Exception {
    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
