package com.garlevel.lguser.api.response;

/**
 * Status of the time zone check.
 */
public class Services {

    private String status;

    public String getStatus() {
        return status;
    }
}
