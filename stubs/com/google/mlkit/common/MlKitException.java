// Stand-in for ML Kit com.google.mlkit.common.MlKitException.
package com.google.mlkit.common;

/**
 * Only one of ML Kit's codes.
 */
public class MlKitException extends Exception {
    public static final int CODE_SCANNER_CANCELLED = 201;

    private final int errorCode;

    public MlKitException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
