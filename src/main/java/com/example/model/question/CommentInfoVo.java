/*
 * One answer or follow-up on a question. Its reply list and map start empty so replies can be
 * added without null checks. Uid and Quid default to empty strings.
 */
package com.example.model.question;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentInfoVo {
    public int Id;
    public int Type; //0.回答  1.追问
    public String Content;
    public String Uid = "";
    public String Quid = "";
    public int Questionid;
    public String Location; //地址
    public String Phonemodel; //手机品牌型号
    public String Picture; //发布的图片，一张图片传给服务器和服务器自动保存图片的时候会将图片处理生成一张大尺寸一张小尺寸的图片
    public Long Time;   //回答这个问题的时间

    public List<ReplyInfoVo> replyList = new ArrayList<>();
    public Map<Integer, Integer> replyMap = new HashMap<>();
}
