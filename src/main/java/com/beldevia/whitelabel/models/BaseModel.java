package com.beldevia.whitelabel.models;

import org.json.JSONObject;

/**
 * The envelope of every server answer, filled by WrappedResponse: the status, the message's code,
 * text and extra object, and the result object as data.
 */
public class BaseModel {

    private int status;
    private String code;
    private String message;
    private JSONObject extra;
    private JSONObject data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
