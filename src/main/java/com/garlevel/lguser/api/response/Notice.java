/*
 * Gson maps each element of the getNotices array onto these same-named fields; absent keys stay
 * null, and dates stay text.
 */
package com.garlevel.lguser.api.response;

/**
 * One notice board entry.
 */
public class Notice {

    private String id;
    private String msg;
    private String dates;
    private String times;

    public String getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public String getDates() {
        return dates;
    }

    public String getTimes() {
        return times;
    }
}
