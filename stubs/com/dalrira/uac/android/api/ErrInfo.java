// Stand-in for the account SDK's error report: a code, a message and a detail text.
package com.dalrira.uac.android.api;

public class ErrInfo {
    private final int error;
    private final String message;
    private final String detail;

    public ErrInfo(int error, String message, String detail) {
        this.error = error;
        this.message = message;
        this.detail = detail;
    }

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }
}
