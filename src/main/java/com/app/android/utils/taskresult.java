/*
 * A plain holder that the caller fills in. success stays false until success(true) is called, and
 * data stays null until setData, so a result that is created but never filled reads as a failure.
 */
package com.app.android.utils;

/**
 * Outcome of an xapi_get request: success with the parsed JSONObject as data, or failure with the
 * raw response text.
 */
public class taskresult {

    private boolean success = false;
    private Object data;

    public void success(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
