/*
 * Gson fills these private fields from the getAdmin JSON by matching field names to keys. The
 * getters only return them, and a key missing from the answer leaves its field null.
 */
package com.garlevel.lguser.api.response;

/**
 * Admin settings: OTP and device-verification modes, WhatsApp number and UPI id.
 */
public class Admin {

    private String status;
    private String rotp;
    private String votp;
    private String vdev;
    private String wapp;
    private String upiid;

    public String getStatus() {
        return status;
    }

    public String getRotp() {
        return rotp;
    }

    public String getVotp() {
        return votp;
    }

    public String getVdev() {
        return vdev;
    }

    public String getWapp() {
        return wapp;
    }

    public String getUpiid() {
        return upiid;
    }
}
