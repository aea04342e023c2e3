/*
 * Answer of withLimit. w_limit keeps the key's underscore so Gson can match it by name, and it
 * stays text.
 */
package com.garlevel.lguser.api.response;

/**
 * Withdrawal limit.
 */
public class WithLimit {

    private String status;
    private String message;
    private String w_limit;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getW_limit() {
        return w_limit;
    }
}
