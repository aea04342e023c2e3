package com.garlevel.lguser.api.response;

/**
 * Status and message of a registration.
 */
public class Register {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
