/*
 * Preference keys; BsUtils keeps the login user's JSON under loginUserInfo.
 */
package com.alrovio.ykr.firecontrol.utils;

/**
 * 原生公共信息
 */
public class Field {

    public static String loginUserInfo = "loginUserInfo";

    public static String checkAppTime = "checkAppTime";
}
