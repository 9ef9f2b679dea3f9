// Stand-in for the QC ad SDK's data-source error.
package com.qc.sdk.yy;

public class DataException extends Exception {

    public DataException(String message) {
        super(message);
    }
}
