package com.garlevel.lguser.api.response;

/**
 * Version answer: message holds the version code, api_sts the update type and api_limit the
 * update address.
 */
public class GetUPI {

    private String status;
    private String message;
    private String api_sts;
    private String api_limit;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getApi_sts() {
        return api_sts;
    }

    public String getApi_limit() {
        return api_limit;
    }
}
