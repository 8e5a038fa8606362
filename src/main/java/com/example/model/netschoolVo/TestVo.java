/*
 * Test question with its content, answers, explanation video and the four option texts. It also
 * holds per-question progress: a correct-option count and a finish flag.
 */
package com.example.model.netschoolVo;

import java.util.ArrayList;
import java.util.List;

public class TestVo {
    public int Id;
    public int Lessonid;
    public String Picture;
    public int Sortid;
    public String Content;
    public String[] answer;
    public List<String> answerList;
    public String Answer;
    public String Title;
    public String Url; // 视频讲解
    public int rightCount = 0;//ABCD哪些是正确的

    /**
     * Each option text starts as the string "-1" rather than null.
     */
    public String Test_A = "-1";
    public String Test_B = "-1";
    public String Test_C = "-1";
    public String Test_D = "-1";

    public boolean finishStatus = false;

    /**
     * Starts empty so callers can add URLs without a null check.
     */
    public ArrayList<String> urlList = new ArrayList<>();

}
