package com.dalrira.android.thememall.theme.impl;

/**
 * Thrown when a step of applying a theme fails. The error code names the step (see
 * ApplyThemeCommand: 1 verify, 2 clear, 3 copy, 4 unzip).
 */
public class ThemeSettingException extends Exception {

    private final int errorCode;

    public ThemeSettingException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
