package com.dropbox.mfsdk.http;

/**
 * A callback that takes its parsed result as a plain Object.
 */
public abstract class DataCallback<T> extends Callback<T> {
    public abstract void onData(Object data);

    @Override
    public void onSuccess(T data) {
        onData(data);
    }
}
