/*
 * An answer filled by Gson into private fields with getters. isSuccess compares the code with
 * SUCCESS, so a missing code, which stays 0, counts as failure.
 */
package com.ss.baselib.base.stat.bean;

/** The stat/config server's answer: a code (20000 is success) and DES-encrypted content. */
public class ResponseDTO {
    public static final int SUCCESS = 20000;

    private int code;
    private String msg;
    private String content;

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getContent() {
        return content;
    }
}
