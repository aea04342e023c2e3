/*
 * Gson turns each element of the getWinns array into one instance, matching keys to field names.
 * winamt, cbal and wbal arrive as text and need parsing before any arithmetic, and an absent key
 * leaves its field null.
 */
package com.garlevel.lguser.api.response;

/**
 * One win.
 */
public class Winners {

    private String status;
    private String winamt;
    private String cbal;
    private String wbal;
    private String wdate;
    private String wtime;
    private String wgmid;
    private String gmselected;
    private String gametype;

    public String getStatus() {
        return status;
    }

    public String getWinamt() {
        return winamt;
    }

    public String getCbal() {
        return cbal;
    }

    public String getWbal() {
        return wbal;
    }

    public String getWdate() {
        return wdate;
    }

    public String getWtime() {
        return wtime;
    }

    public String getWgmid() {
        return wgmid;
    }

    public String getGmselected() {
        return gmselected;
    }

    public String getGametype() {
        return gametype;
    }
}
