package com.evrivio.clockwithhearts.advertising;

/**
 * A provider's load failure, kept by TMEInterstitial as its last error.
 */
public class AdvertisingError {
    private int errorCode;
    private String errorMessage;

    public AdvertisingError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
