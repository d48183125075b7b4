/*
 * A plain serializable value object. ExChangeSure pairs it with a product when an exchange is
 * made.
 */
package com.elraro.news.entity;

import java.io.Serializable;

/**
 * A delivery address of the coin mall. state 1 marks the default address.
 */
public class Address implements Serializable {
    /**
     * Fixed at 1 so serialized copies stay readable as long as the fields are not changed.
     */
    private static final long serialVersionUID = 1L;

    private String id, username, userAddr, telNum, zipCode, qq;
    /**
     * Any value other than 1 means the address is not the default. Nothing here stops two
     * addresses from both holding 1.
     */
    private int state;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getUserAddr() { return userAddr; }
    public void setUserAddr(String userAddr) { this.userAddr = userAddr; }
    public String getTelNum() { return telNum; }
    public void setTelNum(String telNum) { this.telNum = telNum; }
    public String getZipCode() { return zipCode; }
    public void setZipCode(String zipCode) { this.zipCode = zipCode; }
    public String getQq() { return qq; }
    public void setQq(String qq) { this.qq = qq; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
}
