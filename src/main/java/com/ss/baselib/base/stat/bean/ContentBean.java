/*
 * A Gson body holding only the message, under its field name.
 */
package com.ss.baselib.base.stat.bean;

/** A feedback message, the body of rest/v1/feedback. */
public class ContentBean {
    public final String content;

    public ContentBean(String content) {
        this.content = content;
    }
}
