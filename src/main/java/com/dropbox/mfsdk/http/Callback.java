package com.dropbox.mfsdk.http;

/**
 * A server call's result. The type argument is what the answer's data is parsed into; a plain
 * {@code new Callback()} ignores the result.
 */
public class Callback<T> {
    public void onSuccess(T data) {
    }

    public void onFailure(int code, String message) {
    }
}
