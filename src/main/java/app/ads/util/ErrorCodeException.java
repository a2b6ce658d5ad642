package app.ads.util;

/**
 * An Exception with an associated error code
 */
public final class ErrorCodeException extends Exception {


    /**
     * The description becomes the message; the code is kept for getErrorCode.
     */
    public ErrorCodeException(String description, int errorCode) {
        super(description);
        this.errorCode = errorCode;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    private final int errorCode;
}
