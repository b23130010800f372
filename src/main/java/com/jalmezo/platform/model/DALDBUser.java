/*
 * Row of the dal_user table; each field maps to the column of the same meaning.
 */
package com.jalmezo.platform.model;

/**
 * 数据库中的用户
 */
public class DALDBUser {
    public String userId;
    public String userName;
    public String password;
    public String ltime;
    public String ltoken;
    public String mobile;
}
