// Stand-in for the update SDK's error value.
package com.android.core.update.lib;

public class UpdateError {
    public static final int NO_NETWORK = 1;
    public static final int BAD_REPLY = 2;

    private final int code;
    private final String message;

    public UpdateError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "UpdateError{code=" + code + ", message=" + message + "}";
    }
}
