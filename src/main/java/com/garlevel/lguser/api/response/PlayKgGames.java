package com.garlevel.lguser.api.response;

/**
 * Status and message of sent bids.
 */
public class PlayKgGames {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
