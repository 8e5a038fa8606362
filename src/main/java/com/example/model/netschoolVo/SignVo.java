/*
 * Sign-in state holding the day count and a status code.
 */
package com.example.model.netschoolVo;

public class SignVo {
    public int signDays;
    public int signStatus; // 0：代表未报名，可以报名的状态  1： 已经报名
}
