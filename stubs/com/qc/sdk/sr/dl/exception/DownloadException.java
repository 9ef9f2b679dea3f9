// Stand-in for the QC ad SDK's download error.
package com.qc.sdk.sr.dl.exception;

public class DownloadException extends RuntimeException {

    public DownloadException(int code, String message) {
        super(code + ": " + message);
    }
}
