/*
 * Mutable public-field record of one user's registration details; every field is a string except
 * sex, an int that reads 0 until assigned.
 */
package com.dorsator.cxy.domain;

public class RegistInfoBean {
    public String userId;
    public String userName;
    public String phoneNumber;
    public String passWd;
    public int sex;
    public String province;
    public String birthday;
    public String marriage;
    public String monthly;
    public String educational;
    public String content;
    public String age;
    public String height;
    public String weight;
    public String hasChildren;
    public String jobType;
    public String hasPhoto;
}
