/*
 * Carries an open login's four form values from PDWXEntryActivityImpl to
 * PDLoginRequest.PDOpenLogin, which posts them as openname, code, vertify_ticket and vertify_rand.
 * The WeChat login sets the last two to empty strings.
 */
package com.obvanix.pd.bean;

/**
 * Fields of an open (third-party) login: the platform name and the code it gave.
 */
public class PDOpenLoginRequestBean {
    private String openname;
    private String code;
    private String vertifyTicket;
    private String vertifyRand;

    public String getOpenname() {
        return openname;
    }

    public void setOpenname(String openname) {
        this.openname = openname;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getVertifyTicket() {
        return vertifyTicket;
    }

    public void setVertifyTicket(String vertifyTicket) {
        this.vertifyTicket = vertifyTicket;
    }

    public String getVertifyRand() {
        return vertifyRand;
    }

    public void setVertifyRand(String vertifyRand) {
        this.vertifyRand = vertifyRand;
    }
}
