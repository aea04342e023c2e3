package com.garlevel.lguser.api.response;

/**
 * Status and message of a simple server action.
 */
public class AddMoney {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
