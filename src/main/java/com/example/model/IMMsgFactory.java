/*
 * Builds JSON strings for instant messages about questions, comments, replies, grades and likes.
 * Each getIMQuestion_* builder copies named fields from the caller's JSONObject into an inner
 * object, stamps it with TimeUtils.getSystemTime() and the Uid of the user held in DataManager's
 * singleton, wraps it with a "user" object and a numeric msgtype (1 question, 2 comment, 3 reply,
 * 4 grade, 5 like), and returns a one-element JSON array as a string. The short getIM* methods
 * build a small object holding Type and an id as Content, using the same type numbers.
 * DataManager.getInstance().userInfoVo must be set before any builder or getUserInfoJsonObject
 * runs.
 */
package com.example.model;

import com.example.utils.TimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题，评论，回复。点赞。推送的消息的数据 类型 加工厂。
 */
public class IMMsgFactory {

	/** 问题数据转化为 Json 串 -默认 */
	public static String getIMQuestion_Submit(JSONObject jsonobj) {
		JSONArray array = new JSONArray();
		JSONObject dataJson = new JSONObject();
		JSONObject json = new JSONObject();
		// The userInfoVo must be non-null: a NullPointerException at vo.Uid is not a
		// JSONException, so the catch below would not stop it.
		UserInfoVo vo = DataManager.getInstance().userInfoVo;

		// A missing key or wrong type throws JSONException before array.put runs. It is logged,
		// and the method then returns "[]".
		try {
			json.put("Type", jsonobj.getString("Type"));
			json.put("Content", jsonobj.getString("Content"));
			json.put("Location", jsonobj.getString("Location"));
			json.put("Phonemodel", jsonobj.getString("Phonemodel"));
			json.put("Picture", jsonobj.getString("Picture"));
			json.put("Id", jsonobj.getString("Id"));
			// Time is stamped here at build time; any Time present in the input is ignored.
			json.put("Time", TimeUtils.getSystemTime());
			json.put("Uid", vo.Uid);

			dataJson.put("question", json);
			dataJson.put("user", getUserInfoJsonObject());
			// msgtype 1 marks a question; the comment, reply, grade and like builders use 2
			// through 5.
			dataJson.put("msgtype", 1);
			array.put(dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}
	
	/** 问题数据转化为 Json 串 - 网校 */
	public static String getIMQuestion_NetSchool(JSONObject jsonobj) {
		// Same as getIMQuestion_Submit plus three ids read with getInt, so a missing or
		// non-numeric Classid, Lessonid or Subjectid also leaves the result as "[]".
		JSONArray array = new JSONArray();
		JSONObject dataJson = new JSONObject();
		JSONObject json = new JSONObject();
		UserInfoVo vo = DataManager.getInstance().userInfoVo;

		try {
			json.put("Type", jsonobj.getString("Type"));
			json.put("Content", jsonobj.getString("Content"));
			json.put("Location", jsonobj.getString("Location"));
			json.put("Phonemodel", jsonobj.getString("Phonemodel"));
			json.put("Picture", jsonobj.getString("Picture"));
			json.put("Id", jsonobj.getString("Id"));
			json.put("Time", TimeUtils.getSystemTime());
			json.put("Uid", vo.Uid);
			/** 分类ID */
			json.put("Classid", jsonobj.getInt("Classid"));
			/** 课程ID */
			json.put("Lessonid", jsonobj.getInt("Lessonid"));
			/** 科目ID */
			json.put("Subjectid", jsonobj.getInt("Subjectid"));
			dataJson.put("question", json);
			dataJson.put("user", getUserInfoJsonObject());
			dataJson.put("msgtype", 1);
			array.put(dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}

	/** 问题数据转化为 Json 串 - 工作 */
	public static String getIMQuestion_Work(JSONObject jsonobj) {
		// Same shape as getIMQuestion_Submit with one extra Contestid read by getInt; a failed
		// lookup returns "[]".
		JSONArray array = new JSONArray();
		JSONObject dataJson = new JSONObject();
		JSONObject json = new JSONObject();
		UserInfoVo vo = DataManager.getInstance().userInfoVo;

		try {
			json.put("Type", jsonobj.getString("Type"));
			/** 实质内容 */
			json.put("Content", jsonobj.getString("Content"));
			json.put("Location", jsonobj
					.getString("Location"));
			/** 手机型号 */
			json.put("Phonemodel", jsonobj.getString("Phonemodel"));
			/** 带图片的消息url地址 */
			json.put("Picture", jsonobj.getString("Picture"));
			/** ID */
			json.put("Id", jsonobj.getString("Id"));
			/** 时间 */
			json.put("Time", TimeUtils.getSystemTime());
			/** 当前用户Uid */
			json.put("Uid", vo.Uid);
			/** 竞赛ID */
			json.put("Contestid", jsonobj.getInt("Contestid"));

			dataJson.put("question", json);
			dataJson.put("user", getUserInfoJsonObject());
			dataJson.put("msgtype", 1);
			array.put(dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}
	
	/** 评论数据转化为 Json 串 */
	public static String getIMQuestion_Comment(JSONObject jsonobj) {
		// Comment message keyed "comment" with msgtype 2; the user object comes from
		// vo.userToJson(), the same call getUserInfoJsonObject makes.
		JSONArray array = new JSONArray();
		JSONObject dataJson = new JSONObject();
		JSONObject json = new JSONObject();
		UserInfoVo vo = DataManager.getInstance().userInfoVo;

		try {
			/** 问题ID */
			json.put("Questionid", jsonobj.getString("Questionid"));
			/** 评论的ID */
			json.put("Id", jsonobj.getString("Id"));
			/** 用户的ID */
			json.put("Uid", vo.Uid);
			/** 实质内容 */
			json.put("Content", jsonobj.getString("Content"));
			/** 时间戳 */
			json.put("Time", TimeUtils.getSystemTime());
			/** 评论图片url地址 */
			json.put("Picture", jsonobj.getString("Picture"));
			/** key */
			json.put("Qkey", jsonobj.getString("Qkey"));

			dataJson.put("comment", json);
			dataJson.put("user", vo.userToJson());
			/** 默认 消息类型为评论 */
			dataJson.put("msgtype", 2);
			array.put(dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}

	/** 回复数据转化为 Json 串 */
	public static String getIMQuestion_Reply(JSONObject jsonobj) {
		JSONArray array = new JSONArray();
		JSONObject dataJson = new JSONObject();
		JSONObject json = new JSONObject();
		UserInfoVo vo = DataManager.getInstance().userInfoVo;

		try {
			// Unlike the question and comment builders, Id is read with getInt, so a non-numeric
			// Id fails the whole reply and the method returns "[]".
			json.put("Id", jsonobj.getInt("Id"));
			/** 用户的ID */
			json.put("Uid", vo.Uid);
			/** 被回复用户的ID */
			json.put("Auid", jsonobj.getString("Auid"));
			/** 问题ID */
			json.put("Questionid", jsonobj.getString("Questionid"));
			/** 评论ID */
			json.put("Commentid", jsonobj.getString("Commentid"));
			/** 实质内容 */
			json.put("Content", jsonobj.getString("Content"));
			/** 评论key */
			json.put("CommentKey", jsonobj.getString("CommentKey"));
			/** 时间戳 */
			json.put("Time", TimeUtils.getSystemTime());
			/** 评论图片url地址 */
			json.put("Picture", jsonobj.getString("Picture"));
			/** key */
			json.put("Qkey", jsonobj.getString("Qkey"));

			dataJson.put("reply", json);
			dataJson.put("user", vo.userToJson());
			/** 默认 消息类型为回复 */
			dataJson.put("msgtype", 3);
			array.put(dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}

	/** 评分数据转化为 Json 串 */
	public static String getIMQuestion_Grade(JSONObject jsonobj) {
		JSONArray array = new JSONArray();
		JSONObject dataJson = new JSONObject();
		JSONObject json = new JSONObject();
		UserInfoVo vo = DataManager.getInstance().userInfoVo;

		try {
			// Both Id and Questionid must be numeric here, and Points is copied as given with no
			// range check.
			json.put("Id", jsonobj.getInt("Id"));
			/** 问题ID */
			json.put("Questionid", jsonobj.getInt("Questionid"));
			/** 评分用户的ID */
			json.put("Uid", vo.Uid);
			/** 分数 */
			json.put("Points", jsonobj.getInt("Points"));
			/** key */
			json.put("Qkey", jsonobj.getString("Qkey"));
			
			dataJson.put("grade", json);
			dataJson.put("user", vo.userToJson());
			/** 默认 消息类型为评分 */
			dataJson.put("msgtype", 4);
			array.put(dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}

	/** 点赞转化为 Json 串 */
	public static String getIMQuestion_Good(JSONObject jsonobj) {
		JSONArray array = new JSONArray();
		JSONObject dataJson = new JSONObject();
		JSONObject json = new JSONObject();
		UserInfoVo vo = DataManager.getInstance().userInfoVo;
		try {
			// Id is read as a number but Questionid as a string, the opposite of
			// getIMQuestion_Grade, which reads Questionid with getInt.
			json.put("Id", jsonobj.getInt("Id"));
			json.put("Questionid", jsonobj.getString("Questionid"));
			/** 点赞用户ID */
			json.put("Uid", vo.Uid);
			/** key */
			json.put("Qkey", jsonobj.getString("Qkey"));

			dataJson.put("good", json);
			dataJson.put("user", vo.userToJson());
			/** 默认 消息类型为点赞 */
			dataJson.put("msgtype", 5);
			array.put(dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}

	/** 收藏，返回空串 */
	public static String getIMQuestion_Collect(JSONObject jsonobj) {
		// Ignores its input and returns an empty string, not the "[]" the other builders fall back
		// to.
		return "";
	}

	/** 获取用户信息，转化为 Json 对象 */
	public static JSONObject getUserInfoJsonObject() {
		// Reads the same singleton the builders use, so userInfoVo must be set; each call returns
		// a fresh object from userToJson.
		UserInfoVo userInfoVo = DataManager.getInstance().userInfoVo;
		return userInfoVo.userToJson();
	}

	/**
	 * Builds a short reference with Type 1 and the question id as Content; for qid 42 the object
	 * holds Type 1 and Content 42. If put throws, the initial "" is returned.
	 */
	public static String getIMQuestin(int qid) {
		String json = "";
		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("Type", 1);
			jsonobj.put("Content", qid);
			json = jsonobj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Same pattern with Type 2; here an exception is swallowed without logging and the result
	 * falls back to "".
	 */
	public static String getIMComment(int cid) {
		String json = "";
		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("Type", 2);
			jsonobj.put("Content", cid);
			json = jsonobj.toString();
		} catch (JSONException e) {
		}
		return json;
	}

	/**
	 * Type 3 for a reply id, matching msgtype 3 in getIMQuestion_Reply.
	 */
	public static String getIMReply(int rid) {
		String json = "";
		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("Type", 3);
			jsonobj.put("Content", rid);
			json = jsonobj.toString();
		} catch (JSONException e) {
		}
		return json;
	}

	/**
	 * Type 5 for a like, matching msgtype 5 in getIMQuestion_Good.
	 */
	public static String getIMGood(int goodid) {
		String json = "";
		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("Type", 5);
			jsonobj.put("Content", goodid);
			json = jsonobj.toString();
		} catch (JSONException e) {
		}
		return json;
	}

	/**
	 * Type 4 for a grade, matching msgtype 4 in getIMQuestion_Grade.
	 */
	public static String getIMGrade(int gradeid) {
		String json = "";
		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("Type", 4);
			jsonobj.put("Content", gradeid);
			json = jsonobj.toString();
		} catch (JSONException e) {
		}
		return json;
	}

}
