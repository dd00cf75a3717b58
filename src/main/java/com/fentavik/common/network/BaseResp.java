package com.fentavik.common.network;

/**
 * The API server's answer: {"code":..,"msg":..,"result":..}. dataState is set on the client
 * (CommonViewModel.executeResp) from the code and the result, and is not part of the JSON.
 */
public class BaseResp<T> {
    /** The code of a successful answer. */
    public static final int CODE_SUCCESS = 200;
    /** Not enough gold for the paid action. */
    public static final int CODE_NO_BEAN = 1001;
    /** The user asked for is missing, banned or closed. */
    public static final int CODE_USER_ERROR = 1002;
    /** The app version is too old: the new version must be fetched. */
    public static final int CODE_GET_VERSION = 1003;

    private int code;
    private String msg;
    private T result;
    private transient DataState dataState;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public DataState getDataState() {
        return dataState;
    }

    public void setDataState(DataState dataState) {
        this.dataState = dataState;
    }
}
