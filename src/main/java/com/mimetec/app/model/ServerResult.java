/*
 * Generic Gson envelope for server replies, with data typed by T. toString shows only code and
 * msg, so data never appears in that text.
 */
package com.mimetec.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 服务端接口的统一返回：code、msg 和 data
 */
public class ServerResult<T> {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("data")
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "code : " + code + ", msg : " + msg;
    }
}
