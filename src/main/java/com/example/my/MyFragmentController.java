/*
 * Turns server replies into model objects for the personal pages. Each reply is a JSONObject whose
 * int "code" decides success and whose "body" is a JSON string that is parsed a second time. The
 * list parsers append into a list the caller supplies and return 200 or 500, and the single-object
 * parsers return the object or null. One advert parser instead files adverts by type into the
 * shared DataManager map. Every method catches JSONException and turns it into its failure result.
 */
package com.example.my;

import com.example.model.AdvertVo;
import com.example.model.DataManager;
import com.example.model.SystemVo;
import com.example.model.UserInfoVo;
import com.example.model.course.task.ArticleInfoVo;
import com.example.model.course.task.ImgCollectVo;
import com.example.model.me.OrderVo;
import com.example.model.netschoolVo.SignVo;
import com.example.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我控制器
 * 
 */
public class MyFragmentController {

	/**
	 * Created on first use; the constructor is private, so getInstance is the only way to obtain
	 * an instance.
	 */
	private static MyFragmentController controller;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static MyFragmentController getInstance() {
		if (controller == null) {
			controller = new MyFragmentController();
		}
		return controller;
	}

	private MyFragmentController() {
	}

	/**
	 * 解析关注/订阅/粉丝
	 * 
	 * @param obj
	 *            数据
	 * @return int 200 成功 500 失败
	 */
	public int parseAttentionList(Object obj, List list) {
		int state;
		try {
			JSONObject jsonObject = (JSONObject) obj;
			int code = jsonObject.getInt("code");
			if (code == 200) {
				state = 200;
				// body arrives as a string, so it is parsed again before AttentionList is read; if
				// AttentionList is missing, the call throws and the result is 500.
				JSONObject bodyObject = new JSONObject(
						jsonObject.getString("body"));
				JSONArray jsonColumnArray = bodyObject
						.getJSONArray("AttentionList");
				int length = jsonColumnArray.length();
				// Each element is mapped as a whole onto UserInfoVo by GsonUtil and appended. The
				// list is never cleared, and elements added before a failing one remain after a
				// 500.
				for (int i = 0; i < length; i++) {
					JSONObject jObject = jsonColumnArray.getJSONObject(i);
					UserInfoVo userInfoVo = new UserInfoVo();
					userInfoVo = GsonUtil.json2Bean(jObject.toString(), UserInfoVo.class);
					list.add(userInfoVo);
				}
			} else {
				state = 500;
			}
		} catch (JSONException e) {
			state = 500;
			e.printStackTrace();
		}
		return state;
	}

	/**
	 * 解析用户信息
	 * 
	 * @param obj
	 *            数据
	 * @return null 失败 成功返回UserInfoObj
	 */
	public UserInfoVo parseUserInfo(Object obj) {
		// Stays null unless code is 200 and body holds a userinfo string, so callers treat null as
		// any kind of failure.
		UserInfoVo userInfoObj = null;
		try {
			JSONObject jsonObject = (JSONObject) obj;
			int code = jsonObject.getInt("code");
			if (code == 200) {
				String userInfo = new JSONObject(jsonObject.getString("body"))
						.getString("userinfo");
				userInfoObj = GsonUtil.json2Bean(userInfo, UserInfoVo.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfoObj;
	}

	/**
	 * 解析请求状态
	 * 
	 * @param obj
	 *            数据
	 * @return int 200 成功 630、647 原样返回 其他 500 失败
	 */
	public int requestState(Object obj) {
		int state;
		try {
			JSONObject jsonObject = (JSONObject) obj;
			// 630 and 647 are passed through unchanged so callers can tell them apart. Any other
			// non-200 code, or a reply without an int code, becomes 500; for example, code 404
			// returns 500.
			int code = jsonObject.getInt("code");
			if (code == 200) {
				state = 200;
			} else if (code == 630) {
				state = 630;
			} else if (code == 647) {
				state = 647;
			} else {
				state = 500;
			}
		} catch (JSONException e) {
			state = 500;
			e.printStackTrace();
		}
		return state;
	}

	/**
	 * 解析文章收藏
	 * 
	 * @param obj
	 *            数据
	 * @return int 200 成功 500 失败
	 */
	public int parseArticleCollectList(Object obj, List list) {
		int state;
		try {
			JSONObject jsonObject = (JSONObject) obj;
			int code = jsonObject.getInt("code");
			if (code == 200) {
				// 200 is set early and is overwritten with 500 below if the body has no
				// CollectRecord.
				state = 200;
				JSONObject bodyObject = new JSONObject(
						jsonObject.getString("body"));
				if (bodyObject.has("CollectRecord")) {
					JSONArray jsonColumnArray = bodyObject
							.getJSONArray("CollectRecord");
					int length = jsonColumnArray.length();
					for (int i = 0; i < length; i++) {
						ArticleInfoVo articleInfoObj = new ArticleInfoVo();
						JSONObject jObject = jsonColumnArray.getJSONObject(i);
						int id = jObject.getInt("Id");
						articleInfoObj.setId(id);
						// Records without HtmlInfo are skipped, so three records with one lacking
						// HtmlInfo add two articles. An HtmlInfo missing any of its seven keys
						// throws and turns the whole result into 500.
						if (jObject.has("HtmlInfo")) {
							JSONObject htmlInfo = jObject
									.getJSONObject("HtmlInfo");
							String maintitle = htmlInfo.getString("Maintitle");
							String subTitle = htmlInfo.getString("Subtitle");
							String picture = htmlInfo.getString("Cover");
							String href = htmlInfo.getString("Url");
							int time = htmlInfo.getInt("Time");
							String iconUrl = htmlInfo.getString("Icon");
							int readNumber = htmlInfo.getInt("View");
							articleInfoObj.setMaintitle(maintitle);
							articleInfoObj.setSubtitle(subTitle);
							articleInfoObj.setCover(picture);
							articleInfoObj.setUrl(href);
							articleInfoObj.setTime(time);
							articleInfoObj.setIcon(iconUrl);
							articleInfoObj.setCount(readNumber);
							list.add(articleInfoObj);
						}
					}
				} else {
					state = 500;
				}
			} else {
				state = 500;
			}
		} catch (JSONException e) {
			state = 500;
			e.printStackTrace();
		}
		return state;
	}

	/**
	 * 解析签到状态
	 * 
	 * @param obj
	 *            数据
	 * @return SignVo 签到实体 失败为null
	 */
	public SignVo parseSignState(Object obj) {
		SignVo signObj = null;
		try {
			JSONObject jsonObject = (JSONObject) obj;
			int code = jsonObject.getInt("code");
			if (code == 200) {
				// The SignVo is created before the body is read, and the catch resets it to null,
				// so a half-filled object is never returned.
				signObj = new SignVo();
				JSONObject bodyObject = new JSONObject(
						jsonObject.getString("body"));
				// count becomes signDays and today becomes signStatus, both read as ints.
				signObj.signDays = bodyObject.getInt("count");
				signObj.signStatus = bodyObject.getInt("today");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			signObj = null;
		}
		return signObj;
	}

	/**
	 * 解析系统消息
	 * 
	 * @param obj
	 *            数据
	 * @return int 200 成功 500 失败
	 */
	public int parseSystemMessage(Object obj, List<SystemVo> lsit) {
		int state;
		try {
			JSONObject jsonObject = (JSONObject) obj;
			int code = jsonObject.getInt("code");
			if (code == 200) {
				state = 200;
				JSONObject bodyObject = new JSONObject(
						jsonObject.getString("body"));
				// Without MsgList the reply counts as failed even though code was 200. Messages
				// are appended to the given list and never replace earlier entries.
				if (bodyObject.has("MsgList")) {
					JSONArray jsonColumnArray = bodyObject
							.getJSONArray("MsgList");
					int length = jsonColumnArray.length();
					for (int i = 0; i < length; i++) {
						SystemVo systemVo = new SystemVo();
						JSONObject jObject = jsonColumnArray.getJSONObject(i);
						int id = jObject.getInt("Id");
						String message = jObject.getString("Msg");
						String url = jObject.getString("Url");
						int time = jObject.getInt("Time");
						systemVo.setId(id);
						systemVo.setMessage(message);
						systemVo.setUrl(url);
						systemVo.setTime(time);
						lsit.add(systemVo);
					}
				} else {
					state = 500;
				}
			} else {
				state = 500;
			}
		} catch (JSONException e) {
			state = 500;
			e.printStackTrace();
		}
		return state;
	}

	/**
	 * 解析广告到给定列表
	 * 
	 * @param obj
	 *            数据
	 * @return int 200 成功 500 失败
	 */
	public int parseAdverts(Object obj, List<AdvertVo> list) {
		int state;
		try {
			JSONObject jsonObject = (JSONObject) obj;
			int code = jsonObject.getInt("code");
			if (code == 200) {
				state = 200;
				JSONObject bodyObject = new JSONObject(
						jsonObject.getString("body"));
				if (bodyObject.has("AdvertInfo")) {
					JSONArray jsonColumnArray = bodyObject
							.getJSONArray("AdvertInfo");
					int length = jsonColumnArray.length();
					for (int i = 0; i < length; i++) {
						AdvertVo advertVo = new AdvertVo();
						JSONObject jObject = jsonColumnArray.getJSONObject(i);
						// Classid is kept as the advert's type so callers of this overload can
						// still filter the flat list by it.
						int type = jObject.getInt("Classid");
						int id = jObject.getInt("Id");
						String title = jObject.getString("Maintitle");
						String subTitle = jObject.getString("Subtitle");
						String href = jObject.getString("Url");
						String picture = jObject.getString("Cover");
						int position = jObject.getInt("Sortid");
						int readNumber = jObject.getInt("View");
						String iconUrl = jObject.getString("Icon");
						advertVo.setId(id);
						advertVo.setTitle(title);
						advertVo.setSubTitle(subTitle);
						advertVo.setHtml(href);
						advertVo.setPicture(picture);
						advertVo.setType(type);
						advertVo.setPosition(position);
						advertVo.setReadNumber(readNumber);
						advertVo.setIcon(iconUrl);
						list.add(advertVo);
					}
				} else {
					state = 500;
				}
			} else {
				state = 500;
			}
		} catch (JSONException e) {
			state = 500;
			e.printStackTrace();
		}
		return state;
	}

	/**
	 * 解析广告，按类型存入DataManager
	 * 
	 * @param obj
	 *            数据
	 * @return int 200 成功 500 失败
	 */
	public int parseAdverts(Object obj) {
		int state;
		try {
			JSONObject jsonObject = (JSONObject) obj;
			int code = jsonObject.getInt("code");
			if (code == 200) {
				state = 200;
				JSONObject bodyObject = new JSONObject(
						jsonObject.getString("body"));
				if (bodyObject.has("AdvertInfo")) {
					JSONArray jsonColumnArray = bodyObject
							.getJSONArray("AdvertInfo");
					int length = jsonColumnArray.length();
					for (int i = 0; i < length; i++) {
						JSONObject jObject = jsonColumnArray.getJSONObject(i);
						// Adverts are grouped by Classid in DataManager's shared advertMap, and a
						// list is created the first time a type appears. Example: Classids 1, 2, 1
						// give type 1 two adverts and type 2 one. Existing lists are not cleared,
						// so parsing the same reply twice doubles each list.
						int type = jObject.getInt("Classid");
						List<AdvertVo> advertTypeList = DataManager
								.getInstance().advertObj.advertMap.get(type);
						if (advertTypeList == null) {
							advertTypeList = new ArrayList<AdvertVo>();
							DataManager.getInstance().advertObj.advertMap.put(
									type, advertTypeList);
						}
						AdvertVo advertVo = new AdvertVo();
						int id = jObject.getInt("Id");
						String title = jObject.getString("Maintitle");
						String subTitle = jObject.getString("Subtitle");
						String href = jObject.getString("Url");
						String picture = jObject.getString("Cover");
						int position = jObject.getInt("Sortid");
						int readNumber = jObject.getInt("View");
						String iconUrl = jObject.getString("Icon");
						advertVo.setId(id);
						advertVo.setTitle(title);
						advertVo.setSubTitle(subTitle);
						advertVo.setHtml(href);
						advertVo.setPicture(picture);
						advertVo.setType(type);
						advertVo.setPosition(position);
						advertVo.setReadNumber(readNumber);
						advertVo.setIcon(iconUrl);
						advertTypeList.add(advertVo);
					}
				} else {
					state = 500;
				}
			} else {
				state = 500;
			}
		} catch (JSONException e) {
			state = 500;
			e.printStackTrace();
		}
		return state;
	}

	/**
	 * 解析图片收藏
	 * 
	 * @param obj
	 *            数据
	 * @return int 200 成功 500 失败
	 */
	public int parseImageCollect(Object obj, List list,
			List urllist, List arrayList) {
		int state;
		try {
			JSONObject jsonObject = (JSONObject) obj;
			int code = jsonObject.getInt("code");
			if (code == 200) {
				state = 200;
				JSONObject bodyObject = new JSONObject(
						jsonObject.getString("body"));
				if (bodyObject.has("CollectRecord")) {
					// The three lists are cleared only when CollectRecord is present, so a 500
					// leaves their previous contents in place.
					list.clear();
					urllist.clear();
					arrayList.clear();
					JSONArray jsonColumnArray = bodyObject
							.getJSONArray("CollectRecord");
					int length = jsonColumnArray.length();
					for (int i = 0; i < length; i++) {
						ImgCollectVo imgCollectVo = GsonUtil.json2Bean(
								jsonColumnArray.get(i).toString(), ImgCollectVo.class);
						// Records without ImgInfo are skipped entirely. This keeps the three lists
						// aligned: index i in urllist, arrayList and list describes the same
						// collected image.
						if(imgCollectVo.ImgInfo!=null){
							urllist.add(imgCollectVo.ImgInfo.Image);
							// The record's Id, Content and Type are copied into ImgInfo and
							// collectFlag is set, so each ImgInfo in arrayList carries its
							// collection record's data.
							imgCollectVo.ImgInfo.id = imgCollectVo.Id;
							imgCollectVo.ImgInfo.Content = imgCollectVo.Content;
							imgCollectVo.ImgInfo.Type = imgCollectVo.Type;
							imgCollectVo.ImgInfo.collectFlag = true;
							arrayList.add(imgCollectVo.ImgInfo);
							list.add(imgCollectVo);
						}
					}
				} else {
					state = 500;
				}
			} else {
				state = 500;
			}
		} catch (JSONException e) {
			state = 500;
			e.printStackTrace();
		}
		return state;
	}

	/**
	 * 解析订单
	 * 
	 * @param obj
	 *            数据
	 * @return List<OrderVo> 订单列表数据 错误为null
	 */
	public List<OrderVo> parseOrder(Object obj) {
		// Returns null on a non-200 code, on a body without Record, or on any parse error. An
		// empty Record array gives an empty list, not null.
		List<OrderVo> orderList = null;
		try {
			JSONObject jsonObject = (JSONObject) obj;
			int code = jsonObject.getInt("code");
			if (code == 200) {
				JSONObject bodyObject = new JSONObject(
						jsonObject.getString("body"));
				if (bodyObject.has("Record")) {
					orderList = new ArrayList<OrderVo>();
					JSONArray jsonColumnArray = bodyObject
							.getJSONArray("Record");
					int length = jsonColumnArray.length();
					for (int i = 0; i < length; i++) {
						OrderVo orderVo = new OrderVo();
						JSONObject jObject = jsonColumnArray.getJSONObject(i);
						String name = jObject.getString("name");
						String image = jObject.getString("image");
						String money = jObject.getString("money");
						int time = jObject.getInt("time");
						orderVo.name = name;
						orderVo.image = image;
						orderVo.money = money;
						orderVo.time = time;
						orderList.add(orderVo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Resetting to null drops any orders parsed before the failing element.
			orderList = null;
		}

		return orderList;
	}
}
