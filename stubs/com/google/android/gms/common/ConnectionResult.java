package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' connection failure (Play services is not on this machine):
 * the stand-in GoogleApiClient never fails, so nothing makes one.
 */
public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + "}";
    }
}
