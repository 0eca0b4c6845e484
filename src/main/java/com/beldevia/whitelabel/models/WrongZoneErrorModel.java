/*
 * Holds an error's string code, numeric extra code and message as a plain bean with no logic.
 */
package com.beldevia.whitelabel.models;

public class WrongZoneErrorModel {
    private String errorCode;
    /**
     * A primitive int, so it reads 0 when never set, while the string fields read null.
     */
    private int extraCode;
    private String message;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public int getExtraCode() {
        return extraCode;
    }

    public void setExtraCode(int extraCode) {
        this.extraCode = extraCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
