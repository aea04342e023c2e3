package com.garlevel.lguser.api.response;

/**
 * Bank name found for an IFSC code.
 */
public class IFSC {

    private String status;
    private String message;
    private String bank;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getBank() {
        return bank;
    }
}
