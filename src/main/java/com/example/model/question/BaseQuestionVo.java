/*
 * Holds one question with its comment, like and grade lists and derives per-user state from them.
 * Each updata method scans one list for a given uid, sets the matching flag and leaves the list
 * unchanged. The lists must be filled before these calls. updataPoints also writes into
 * QuestionInfo, so that field must already be set.
 */
package com.example.model.question;

import android.text.TextUtils;

import com.example.model.UserInfoVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * question基础类
 */
public class BaseQuestionVo {
	public boolean isComment,isGood,isGrade,isMore;

	public QuestItemVo QuestionInfo;    // 问答基本信息
	public List<CommentInfoVo> CommentList = new ArrayList<>();
	public List<GoodInfoVo> GoodList = new ArrayList<>();  //是否点击了赞
	public List<GradeInfoVo> GradeList = new ArrayList<>();

	public Map<Integer, CommentInfoVo> commentMap = new HashMap<>();
	public Map<Integer, Integer> goodMap = new HashMap<>();
	public Map<Integer, Integer> gradeMap = new HashMap<>();
	public UserInfoVo UserInfo; //提问者的信息


	/**
	 * Clears isComment first, then sets it if any comment's Uid equals uid. An empty or null uid
	 * never matches. isMore becomes true only when there are more than 20 comments, so 21 sets it
	 * and 20 does not.
	 */
	public void updataComment(String uid){
		isComment =false;
		int commentCount = CommentList.size();
		for(int i=0;i<commentCount;i++){
			if(!TextUtils.isEmpty(uid) && CommentList.get(i).Uid.equals(uid)){
				isComment = true;
				break;
			}
		}
		if (commentCount>20){
			isMore = true;
		}else {
			isMore = false;
		}
	}


	/**
	 * @Description 更新点赞或点踩数据
	 * @param uid
	 * @return void
	 */
	public void updataGood(String uid){
		// isGood is never cleared here, so once it is true it stays true across calls. An empty
		// uid leaves it unchanged.
		int goodCount = GoodList.size();
		for(int i=0;i<goodCount;i++){
			if(!isGood && !TextUtils.isEmpty(uid) && uid.equals(GoodList.get(i).Uid )){
				isGood = true;
				break;
			}
		}
	}


	/**
	 * @Description 更新打分
	 * @param uid
	 * @return void
	 */
	public void updataPoints(String uid){
		// Sums every grade's Points and uses integer division for the average: grades 4, 5 and 5
		// give 14 / 3 = 4. An empty list or a zero total skips the write, so avgPoint keeps its
		// earlier value and there is no division by a zero count.
		int points=0;
		int gradeCount = GradeList.size();
		for(int i=0;i<gradeCount;i++){
			points+=GradeList.get(i).Points;
			if(!isGrade && !TextUtils.isEmpty(uid) && uid.equals(GradeList.get(i).Uid)){
				isGrade = true;
			}
		}
		if(points>0){
			QuestionInfo.avgPoint = points/gradeCount;
		}
	}
}
