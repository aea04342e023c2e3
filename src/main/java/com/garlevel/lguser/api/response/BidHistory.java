/*
 * One element of the JSON array that getBidHis returns, which Gson fills by matching field names
 * to keys. Every value stays a String, amounts and wallet figures included, so a caller must parse
 * numbers itself. A key absent from a row leaves its field null.
 */
package com.garlevel.lguser.api.response;

/**
 * One placed bid.
 */
public class BidHistory {

    private String status;
    private String amount;
    private String dates;
    private String gtime;
    private String gmid;
    private String gmselect;
    private String gtype;
    private String uwallet;
    private String cwallet;

    public String getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    public String getDates() {
        return dates;
    }

    public String getGtime() {
        return gtime;
    }

    public String getGmid() {
        return gmid;
    }

    public String getGmselect() {
        return gmselect;
    }

    public String getGtype() {
        return gtype;
    }

    public String getUwallet() {
        return uwallet;
    }

    public String getCwallet() {
        return cwallet;
    }
}
