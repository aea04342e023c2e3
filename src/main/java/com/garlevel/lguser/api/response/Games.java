package com.garlevel.lguser.api.response;

/**
 * One game with its time, open id and time status.
 */
public class Games {

    private String id;
    private String gmnm;
    private String gtym;
    private String oid;
    private String tymstatus;

    public String getId() {
        return id;
    }

    public String getGmnm() {
        return gmnm;
    }

    public String getGtym() {
        return gtym;
    }

    public String getOid() {
        return oid;
    }

    public String getTymstatus() {
        return tymstatus;
    }
}
