/*
 * Gson fills one instance per element of the arrays from getKgGames and getkgRates, matching each
 * private field to the JSON key of the same name. Times and results stay Strings as sent, and an
 * absent key leaves its field null.
 */
package com.garlevel.lguser.api.response;

/**
 * One game with its open and close times and results.
 */
public class KgGames {

    private String id;
    private String gmnm;
    private String gotym;
    private String gctym;
    private String opan;
    private String odigi;
    private String cpan;
    private String cdigi;

    public String getId() {
        return id;
    }

    public String getGmnm() {
        return gmnm;
    }

    public String getGotym() {
        return gotym;
    }

    public String getGctym() {
        return gctym;
    }

    public String getOpan() {
        return opan;
    }

    public String getOdigi() {
        return odigi;
    }

    public String getCpan() {
        return cpan;
    }

    public String getCdigi() {
        return cdigi;
    }
}
