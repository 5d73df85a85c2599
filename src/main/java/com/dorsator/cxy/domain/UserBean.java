/*
 * Plain record of one user's profile and match data, held in public mutable fields with no
 * accessors or checks.
 */
package com.dorsator.cxy.domain;

public class UserBean {
    // 用户名
    public String userName;

    // 用户id
    public String userId;

    public float bodyHeight;

    public String degree;

    // 月收入
    public String salary;

    // 个人头像
    public int personalImgId;

    public float matchPercent;

    // 是否显示vip头像
    public boolean isVip = false;

    public int userAge;
}
