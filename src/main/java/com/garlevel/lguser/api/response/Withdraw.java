package com.garlevel.lguser.api.response;

/**
 * Status and message of a withdrawal, share text or rate.
 */
public class Withdraw {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
