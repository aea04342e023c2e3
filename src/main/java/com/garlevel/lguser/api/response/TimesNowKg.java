package com.garlevel.lguser.api.response;

/**
 * Whether a game is open now; date holds the game's time state.
 */
public class TimesNowKg {

    private String status;
    private String date;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }
}
