// Stand-in for ML Kit's MlKitException (ML Kit's native decoder cannot load here; the stand-in
// scanner decodes with zxing): an ML Kit failure with its status code.
package com.google.mlkit.common;

/**
 * An exception thrown by ML Kit, with a status code.
 */
public class MlKitException extends Exception {
    /** The input was not valid. */
    public static final int INVALID_ARGUMENT = 3;
    /** An internal error. */
    public static final int INTERNAL = 13;
    /** The service is not available, e.g. the scanner is closed. */
    public static final int UNAVAILABLE = 14;

    private final int errorCode;

    public MlKitException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
