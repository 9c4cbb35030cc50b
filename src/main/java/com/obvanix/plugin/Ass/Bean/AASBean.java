/*
 * Holds one account's anti-addiction facts as plain mutable fields; nothing here checks or
 * converts a value, so the code that fills it decides what each field means.
 */
package com.obvanix.plugin.Ass.Bean;

/**
 * 防沉迷用户信息, 由渠道的 getAASinfo 填充
 */
public class AASBean {
    private String userid;
    /**
     * Stored as an int, not a boolean, and 0 until set.
     */
    private int isRealName;
    private String idcard;
    /**
     * -1 表示未知年龄, 不上报
     */
    private int age = -1;
    /**
     * Defaults to 0 when never set; the shown code gives no unit for it.
     */
    private long regDateTime;
    /**
     * An int flag like isRealName, 0 until set.
     */
    private int isAdUser;
    /**
     * Free text; like every String field here, it stays null until its setter runs.
     */
    private String loginType;
    private String certificate;
    private String id_token;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getIsRealName() {
        return isRealName;
    }

    public void setIsRealName(int isRealName) {
        this.isRealName = isRealName;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public long getRegDateTime() {
        return regDateTime;
    }

    public void setRegDateTime(long regDateTime) {
        this.regDateTime = regDateTime;
    }

    public int getIsAdUser() {
        return isAdUser;
    }

    public void setIsAdUser(int isAdUser) {
        this.isAdUser = isAdUser;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getId_token() {
        return id_token;
    }

    public void setId_token(String id_token) {
        this.id_token = id_token;
    }
}
