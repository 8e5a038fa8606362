package com.example.model.netschoolVo;

import java.io.Serializable;

/**
 * 个人信息
 */
public class PersonInfoVo implements Serializable{
    /**
     * Serializable with only primitives and Strings, so it can sit inside TopRecordVo, which is
     * also Serializable.
     */
    public int Id;
    public String Uid;
    public String Registertime;
    public String Phone;
    public String Password;
    public String Nickname;
    public int Active; //active为0  则不能登陆？
    public int Sex;
    public String Avatar;
    public String Bgimage; //个人中心的背景图片
    public int Fanscount;  // 粉丝数量
    public int Attentioncount; //关注数量
    public int Questioncount; //提问数量
    public int Userlevel; //用户等级
    public int Role;  //权限 3 是教师
    public int Permission; // 10008 是老师 /10000 是学生 /10004(管理员)
    public int Money;
    public int Gold;
}
