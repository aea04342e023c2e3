/*
 * Gson fills both fields from getKsStaus; starstatus stays a String, so callers compare it as
 * text.
 */
package com.garlevel.lguser.api.response;

/**
 * Whether Starline is open today.
 */
public class KsStatus {

    private String status;
    private String starstatus;

    public String getStatus() {
        return status;
    }

    public String getStarstatus() {
        return starstatus;
    }
}
