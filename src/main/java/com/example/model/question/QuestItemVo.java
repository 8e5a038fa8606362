package com.example.model.question;

public class QuestItemVo {
    public int Id; //问答ID
    public int Type; //问答类型 0：向老师提问 1：向学生招募 2：老师发布答疑时间 3：发布讲述时间 4:悬赏提问 5:同学友问
    public int Contestid; //竞赛ID
    public int Classid; //所属班级ID
    public int Subjectid; //所属科目ID
    public int Lessonid; //所属记录ID
    public String Uid;  //提问人
    public String Content;
    public String Phonemodel;
    public String Location; //地址
    public String Picture; //发布的图片，一张图片传给服务器和服务器自动保存图片的时候会将图片处理生成一张大尺寸一张小尺寸的图片
    /**
     * Boxed Long that may be null; unboxing it unguarded throws.
     */
    public Long Time;
    public String Recommendurl;     // 推荐类型
    public String Recommendtitle;   //链接标题全路径
    public String questionType;     //暂时不要（）
    /**
     * Set by BaseQuestionVo.updataPoints to the rounded-down average of grade points.
     */
    public int avgPoint;


    public String imgUrl1; //题目图片
    public String imgUrl2; //解析图片
}
