// Stand-in for the QC ad SDK's download error.
package com.qc.sdk.sr.dl.exception;

public class DownloadException extends Exception {

    private final int mCode;

    public DownloadException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
