package com.garlevel.lguser.api.response;

/**
 * Login or wallet answer with the user's balance.
 */
public class UserLogin {

    private String status;
    private String message;
    private String wallet;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getWallet() {
        return wallet;
    }
}
