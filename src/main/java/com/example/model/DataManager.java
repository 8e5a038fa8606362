/*
 * Keeps the app's in-memory data in one lazily created instance. The data covers question feeds,
 * the comments, replies, likes ("goods") and grades on them, user records, and the lists used by
 * the mall, net school, channel and advert screens. parseQuestion is the main entry point. It
 * parses a server JSON response and merges each question into the id map and feed list chosen by
 * the action code. It then attaches comments, replies, goods and grades to the cached questions
 * and to the open detail question, and posts Handler messages so question screens refresh.
 * parseQuestType must run first, because a question's type name is read from questTypeList by
 * position, and destroy resets the session on logout.
 */
package com.example.model;

import android.os.Message;
import android.text.TextUtils;

import com.example.artapp.MyApplication;
import com.example.artapp.R;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.model.course.OrgVo;
import com.example.model.course.task.CollegesVo;
import com.example.model.course.task.ImgInfoVo;
import com.example.model.course.task.OrgInfo;
import com.example.model.course.task.TaskVo;
import com.example.model.db.RrmsDbManager;
import com.example.model.db.StatusDbVo;
import com.example.model.mallVo.MallTagsVo;
import com.example.model.mallVo.PageVo;
import com.example.model.mallVo.ProductInfoVo;
import com.example.model.netschoolVo.ClassTypeVo;
import com.example.model.netschoolVo.TeacherVo;
import com.example.model.netschoolVo.TestVo;
import com.example.model.question.BaseQuestionVo;
import com.example.model.question.CommentInfoVo;
import com.example.model.question.GoodInfoVo;
import com.example.model.question.GradeInfoVo;
import com.example.model.question.QuestCollectVo;
import com.example.model.question.QuestItemVo;
import com.example.model.question.QuestTagVo;
import com.example.model.question.QuestTypeVo;
import com.example.model.question.ReplyInfoVo;
import com.example.model.question.SortQuestMax;
import com.example.model.question.SortQuestMin;
import com.example.questions.QuestionAllFragment;
import com.example.questions.QuestionController;
import com.example.questions.QuestionFragment;
import com.example.questions.SimpleQuestionActivity;
import com.example.services.socket.ServiceManager;
import com.example.utils.GsonUtil;
import com.example.utils.SharedPreferencesUtils;
import com.example.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {
    public String user_mobel = "";
    public String user_address = "";
    public String user_no;
    public String user_pw;
    /**
     * Logged-in user, or null after destroy; where a uid is needed the parser falls back to ""
     * when this is null, and it only posts refresh messages while this is set.
     */
    public UserInfoVo userInfoVo;
    /**
     * Question open on the detail screen; action 11 creates it, and later comments, replies, goods
     * and grades whose question id matches it are added to it as well as to the cached copies.
     */
    public BaseQuestionVo simpleQuestionVo;
    // 单例模式
    private static DataManager instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    private DataManager() {

    }

    /**
     * Filled by parseQuestType; it is only appended to, and parseQuestion reads it by position
     * (Type - 1), so its order must match the server's type numbering.
     */
    private ArrayList<QuestTypeVo> questTypeList = new ArrayList<QuestTypeVo>();
    private Map<Integer, List<QuestTagVo>> mapTag = new HashMap<Integer, List<QuestTagVo>>();
    /**
     * Main feed for actions 1, 4, 5 and 10; addQuest keeps it in descending id order for 1, 5 and
     * 10, and getNoActionQuestion relies on that order.
     */
    private ArrayList<BaseQuestionVo> questList = new ArrayList<BaseQuestionVo>();
    /**
     * Feed for action 2.
     */
    private ArrayList<BaseQuestionVo> myQuestList = new ArrayList<BaseQuestionVo>();
    /**
     * Feed for action 3; each entry also gets a collect status in mapQuestCollectStatus and the
     * database.
     */
    private ArrayList<BaseQuestionVo> myCollectList = new ArrayList<BaseQuestionVo>();
    /**
     * Feed for action 6, also extended by getNoActionQuestion.
     */
    private ArrayList<BaseQuestionVo> noPointList = new ArrayList<BaseQuestionVo>();
    private ArrayList<BaseQuestionVo> noActionList = new ArrayList<BaseQuestionVo>();
    /**
     * Feed shared by actions 7 and 8.
     */
    private ArrayList<BaseQuestionVo> aboutQuestList = new ArrayList<BaseQuestionVo>();
    /**
     * Feed for action 9.
     */
    private ArrayList<BaseQuestionVo> essenceQuestList = new ArrayList<BaseQuestionVo>();
    /**
     * Mall products by category id; cleared by clearMall.
     */
    public Map<Integer, List<ProductInfoVo>> classMap = new HashMap<Integer, List<ProductInfoVo>>();//商城类别

    private List<QuestAdvertVo> questAdvertList = new ArrayList<QuestAdvertVo>();

    public List<QuestAdvertVo> getQuestAdvertList() {
        return questAdvertList;
    }

    /**
     * Question id to question for actions 1, 4, 5 and 10. parseQuestion reuses an object found
     * here for any action, so comments and likes already attached survive a refresh of the
     * question's info.
     */
    public Map<Integer, BaseQuestionVo> questionMap = new HashMap<>();
    /**
     * Flat lookups by item id; each keeps the first object parsed for an id, and the reply step
     * reads commentMap to find a reply's parent comment.
     */
    private Map<Integer, CommentInfoVo> commentMap = new HashMap<>();
    private Map<Integer, GoodInfoVo> goodMap = new HashMap<>();
    private Map<Integer, GradeInfoVo> gradeMap = new HashMap<>();
    private Map<Integer, ReplyInfoVo> replyMap = new HashMap<>();
    /**
     * Users by Uid; a later record for the same Uid replaces the earlier one.
     */
    private Map<String, UserInfoVo> userInfoMap = new HashMap<String, UserInfoVo>();

    /**
     * Question id to 0 for each question seen under action 3; the same entry is written to the
     * database as a status of type 1.
     */
    public Map<Integer, Integer> mapQuestCollectStatus = new HashMap<Integer, Integer>();//收藏状态列表
    private ArrayList<TaskVo> taskList = new ArrayList<TaskVo>();


    /**
     * For role 1 users, ids of main-feed questions not yet marked isComment; values are always 0,
     * and updataQuestionCommentState removes entries.
     */
    public Map<Integer, Integer> questIdMap = new HashMap<>();

    /**
     * Dedup maps per action group: questionMap1 for 6 and 7, questionMap2 for 8 and 9, otherMap
     * for 2 and 3; an id already present is not added to that group's list again.
     */
    private Map<Integer, BaseQuestionVo> questionMap1 = new HashMap<>();
    private Map<Integer, BaseQuestionVo> questionMap2 = new HashMap<>();
    private Map<Integer, BaseQuestionVo> otherMap = new HashMap<>();
    /**
     * Filled only under action 3, keyed by each collect record's Content value rather than its own
     * id.
     */
    private Map<Integer, QuestCollectVo> collectMap = new HashMap<>();

    /**
     * Expects a JSON array of type objects. Any exception is swallowed, so the types parsed before
     * a failure stay in the list. A second call appends the types again instead of replacing them.
     */
    public void parseQuestType(String result) {
        try {
            JSONArray jsData = new JSONArray(result);
            for (int i = 0; i < jsData.length(); i++) {
                QuestTypeVo questTypeVo = GsonUtil.json2Bean(jsData.get(i).toString(), QuestTypeVo.class);
                questTypeList.add(questTypeVo);
            }
        } catch (Exception e) {
        }
    }

    public ArrayList<QuestTypeVo> getQuestTypeListAll() {
        return questTypeList;
    }

    /**
     * Linear search on qtype that returns the tags of the first match. It returns null when no
     * type matches, including when parseQuestType has not run.
     */
    public List<QuestTagVo> getTagByType(int type) {
        int typeCount = questTypeList.size();
        List<QuestTagVo> tagsList = null;
        for (int i = 0; i < typeCount; i++) {
            if (questTypeList.get(i).qtype == type) {
                tagsList = questTypeList.get(i).tags;
                break;
            }
        }
        return tagsList;
    }

    /**
     * 功能：获取版块
     */
    private ArrayList<ClassTypeVo> classTypeList = new ArrayList<ClassTypeVo>();

    public List<ClassTypeVo> getClassTypeList() {
        return classTypeList;
    }

    /**
     * These getters return the live collections, so a caller's changes affect what later parses
     * and lookups see.
     */
    public ArrayList<BaseQuestionVo> getQuestList() {
        return questList;
    }

    public ArrayList<BaseQuestionVo> getMyQuestList() {
        return myQuestList;
    }

    public ArrayList<BaseQuestionVo> getMyCollectList() {
        return myCollectList;
    }

    public ArrayList<BaseQuestionVo> getAboutList() {
        return aboutQuestList;
    }

    public ArrayList<BaseQuestionVo> getEssenceList() {
        return essenceQuestList;
    }

    public ArrayList<BaseQuestionVo> getNoActionList() {
        return noActionList;
    }

    public Map<Integer, BaseQuestionVo> getQuestionMap1() {
        return questionMap1;
    }

    public Map<Integer, BaseQuestionVo> getQuestionMap2() {
        return questionMap2;
    }

    public Map<Integer, BaseQuestionVo> getOtherMap() {
        return otherMap;
    }

    public Map<Integer, QuestCollectVo> getCollectMap() {
        return collectMap;
    }

    /**
     * 功能：数据解析
     */
    public synchronized void parseQuestion(int action, String result) {
        // Action codes pick where questions go: 1, 4, 5 and 10 go to the main feed, 6 and 7 to
        // questionMap1, 8 and 9 to questionMap2, 2 and 3 to otherMap, 11 sets the detail question,
        // and 12 resets the detail question's likes and grades. The method is synchronized, so two
        // responses are never merged at the same time.
        try {
            JSONObject respones = new JSONObject(result);
            JSONArray jsCollect = null;
            // CollectInfo is read from the top level. When there is no QuestionInfo wrapper, the
            // whole result is treated as the object holding the sections.
            if (respones.has("CollectInfo") && !respones.isNull("CollectInfo")) {
                jsCollect = new JSONArray(respones.getString("CollectInfo"));
            }
            String strJson = result;
            if (respones.has("QuestionInfo") && !respones.isNull("QuestionInfo")) {
                strJson = respones.getString("QuestionInfo");
            }
            JSONObject object = new JSONObject(strJson);
            // Each section is parsed only when it is present and not null, so a response may carry
            // any subset, such as only goods for a like update.
            JSONArray jsComment = null;
            if (object.has("comments") && !object.isNull("comments")) {
                jsComment = new JSONArray(object.getString("comments"));
            }
            JSONArray jsGood = null;
            if (object.has("goods") && !object.isNull("goods")) {
                jsGood = new JSONArray(object.getString("goods"));
            }
            JSONArray jsGrade = null;
            if (object.has("grades") && !object.isNull("grades")) {
                jsGrade = new JSONArray(object.getString("grades"));
            }
            JSONArray jsReply = null;
            if (object.has("replys") && !object.isNull("replys")) {
                jsReply = new JSONArray(object.getString("replys"));
            }
            JSONArray jsQuestion = null;
            if (object.has("questions") && !object.isNull("questions")) {
                jsQuestion = new JSONArray(object.getString("questions"));
            }
            JSONArray jsUsers = null;
            if (object.has("users") && !object.isNull("users")) {
                jsUsers = new JSONArray(object.getString("users"));
            }
            // Questions merged in this call; this stays null when the response has no questions
            // section, and updataQuestionNoAction accepts null.
            BaseQuestionVo[] quests = null;
            if (jsQuestion != null) {
                int questCount = jsQuestion.length();
                List<QuestItemVo> tmpQuest = new ArrayList<QuestItemVo>();
                for (int j = 0; j < questCount; j++) {
                    QuestItemVo questinfoVo = GsonUtil.json2Bean(jsQuestion.get(j).toString(), QuestItemVo.class);
                    tmpQuest.add(questinfoVo);
                }
                // Action 1 sorts with SortQuestMax and actions 4, 5 and 6 with SortQuestMin; every
                // other action keeps the server's order.
                if (action == 4 || action == 1
                        || action == 6 || action == 5) {
                    if (action == 1) {
                        SortQuestMax sComparator = new SortQuestMax();
                        Collections.sort(tmpQuest, sComparator);
                    } else {
                        SortQuestMin sComparator = new SortQuestMin();
                        Collections.sort(tmpQuest, sComparator);
                    }
                }
                questCount = tmpQuest.size();
                quests = new BaseQuestionVo[questCount];
                for (int i = 0; i < questCount; i++) {
                    QuestItemVo questinfoVo = tmpQuest.get(i);
                    // An existing object from questionMap is reused whatever the action. If its
                    // old info has a recommend title, the title and url are copied onto the new
                    // info before it replaces the old one, so a refresh keeps them.
                    BaseQuestionVo questionVo = questionMap.get(questinfoVo.Id);
                    if (questionVo == null) {
                        questionVo = new BaseQuestionVo();
                    } else if (!TextUtils.isEmpty(questionVo.QuestionInfo.Recommendtitle)) {
                        questinfoVo.Recommendtitle = questionVo.QuestionInfo.Recommendtitle;
                        questinfoVo.Recommendurl = questionVo.QuestionInfo.Recommendurl;
                    }
                    questionVo.QuestionInfo = questinfoVo;
                    quests[i] = questionVo;
                    if (!TextUtils.isEmpty(questionVo.QuestionInfo.Picture)) {
                        // Picture holds file names split by "|"; only the first two become full
                        // urls under Constant.downImgResUrl. For example, "a.jpg|b.jpg|c.jpg"
                        // gives imgUrl1 ending in /a.jpg and imgUrl2 ending in /b.jpg.
                        String[] arr = questionVo.QuestionInfo.Picture.toString().split("\\|");
                        if (arr.length > 1) {
                            questionVo.QuestionInfo.imgUrl1 = Constant.downImgResUrl + "/" + arr[0];
                            questionVo.QuestionInfo.imgUrl2 = Constant.downImgResUrl + "/" + arr[1];
                        } else if (arr.length > 0) {
                            questionVo.QuestionInfo.imgUrl1 = Constant.downImgResUrl + "/" + arr[0];
                        }
                        // Type is 1-based, so Type 2 takes questTypeList.get(1).name; this runs
                        // only for questions whose Picture is non-empty, because it sits inside
                        // that block.
                        if (questionVo.QuestionInfo.Type > 0) {
                            questionVo.QuestionInfo.questionType = questTypeList.get(questionVo.QuestionInfo.Type - 1).name;
                        }
                    }
                    // Each group's map makes sure a question id reaches its list at most once, so
                    // reloading a page does not duplicate rows.
                    if (action == 7 ||
                            action == 6) {
                        if (!questionMap1.containsKey(questionVo.QuestionInfo.Id)) {
                            addQuest(action, questionVo);
                            questionMap1.put(questionVo.QuestionInfo.Id, questionVo);
                        }
                    } else if (action == 9 ||
                            action == 8) {
                        if (!questionMap2.containsKey(questionVo.QuestionInfo.Id)) {
                            addQuest(action, questionVo);
                            questionMap2.put(questionVo.QuestionInfo.Id, questionVo);
                        }
                    } else if (action == 10 ||
                            action == 1 ||
                            action == 4 ||
                            action == 5) {
                        if (!questionMap.containsKey(questionVo.QuestionInfo.Id)) {
                            addQuest(action, questionVo);
                            questionMap.put(questionVo.QuestionInfo.Id, questionVo);
                        }
                    } else if (action == 2 ||
                            action == 3) {
                        if (!otherMap.containsKey(questionVo.QuestionInfo.Id)) {
                            addQuest(action, questionVo);
                            otherMap.put(questionVo.QuestionInfo.Id, questionVo);
                        }
                    }
                    // Action 11 matches no group above, so the detail question is kept only here;
                    // with several questions in the batch, the last one wins.
                    if (action == 11) {
                        simpleQuestionVo = new BaseQuestionVo();
                        simpleQuestionVo.QuestionInfo = questinfoVo;
                    }
                    // Clearing the matching detail question's likes and grades here lets the goods
                    // and grades sections of this same response rebuild them from scratch.
                    if (action == 12 &&
                            simpleQuestionVo != null) {
                        if (simpleQuestionVo.QuestionInfo.Id == questionVo.QuestionInfo.Id) {
                            simpleQuestionVo.GoodList.clear();
                            simpleQuestionVo.GradeList.clear();
                            simpleQuestionVo.goodMap.clear();
                            simpleQuestionVo.gradeMap.clear();
                        }
                    }
                }

                // A batch of fewer than 10 questions sets the matching load-over flag. For
                // example, 7 questions under action 4 set isQuestionLoadOver, and actions 7 and 8
                // share isAboutmeLoadOver. This runs only when a questions section was present.
                if (questCount < 10) {
                    if (action == 4) {
                        Global.isQuestionLoadOver = true;
                    } else if (action == 9) {
                        Global.isEssenceLoadOver = true;
                    } else if (action == 7 ||
                            action == 8) {
                        Global.isAboutmeLoadOver = true;
                    } else if (action == 3) {
                        Global.isCollectLoadOver = true;
                    } else if (action == 2) {
                        Global.isMyQuestionLoadOver = true;
                    }
                }
            }
            // A comment picture file name becomes a full url before the comment is stored
            // anywhere, so every copy holds the full url.
            if (jsComment != null) {
                int commentCount = jsComment.length();
                for (int i = 0; i < commentCount; i++) {
                    CommentInfoVo commentInfoVo = GsonUtil.json2Bean(jsComment.get(i).toString(), CommentInfoVo.class);
                    if (!TextUtils.isEmpty(commentInfoVo.Picture) && commentInfoVo.Picture.length() > 0) {
                        commentInfoVo.Picture = Constant.downImgResUrl + "/" + commentInfoVo.Picture;
                    }
                    // The detail question gets the comment only when neither its CommentList nor
                    // its commentMap holds that id yet. updataComment still runs for repeats, so
                    // its derived state is recomputed.
                    if (simpleQuestionVo != null) {
                        if (simpleQuestionVo.QuestionInfo.Id == commentInfoVo.Questionid) {
                            CommentInfoVo commentVo = getSimpleComment(commentInfoVo.Id);
                            if (commentVo == null) {
                                if (!simpleQuestionVo.commentMap.containsKey(commentInfoVo.Id)) {
                                    simpleQuestionVo.commentMap.put(commentInfoVo.Id, commentInfoVo);
                                    simpleQuestionVo.CommentList.add(commentInfoVo);
                                }
                            }
                            simpleQuestionVo.updataComment(userInfoVo == null ? "" : userInfoVo.Uid);
                        }
                    }
                    // This spreads the comment into each cached copy of its question; see
                    // updataQuestionInfo for the 21-comment cap.
                    updataQuestionInfo(commentInfoVo.Questionid, commentInfoVo, null, null, null);
                    if (!commentMap.containsKey(commentInfoVo.Id)) {
                        commentMap.put(commentInfoVo.Id, commentInfoVo);
                    }
                }
            }

            if (jsReply != null) {
                int replyCount = jsReply.length();
                for (int i = 0; i < replyCount; i++) {
                    ReplyInfoVo replyInfoVo = GsonUtil.json2Bean(jsReply.get(i).toString(), ReplyInfoVo.class);
                    if (!TextUtils.isEmpty(replyInfoVo.Picture) && replyInfoVo.Picture.length() > 0) {
                        replyInfoVo.Picture = Constant.downImgResUrl + "/" + replyInfoVo.Picture;
                    }
                    // A reply reaches the detail question only when its parent comment is already
                    // in that question's CommentList; passing 20 replies on that comment sets
                    // isMore.
                    if (simpleQuestionVo != null) {
                        if (simpleQuestionVo.QuestionInfo.Id == replyInfoVo.Questionid) {
                            CommentInfoVo cInfo = getSimpleComment(replyInfoVo.Commentid);
                            if (cInfo != null) {
                                if (!cInfo.replyMap.containsKey(replyInfoVo.Id)) {
                                    cInfo.replyMap.put(replyInfoVo.Id, replyInfoVo.Id);
                                    cInfo.replyList.add(replyInfoVo);
                                }
                                if (cInfo.replyList.size() > 20) {
                                    simpleQuestionVo.isMore = true;
                                }
                            }
                        }
                    }
                    // The parent comment must already be in commentMap, from this response's
                    // comments section or an earlier one, and the reply's Questionid is taken from
                    // it.
                    CommentInfoVo commentInfoVo = commentMap.get(replyInfoVo.Commentid);
                    replyInfoVo.Questionid = commentInfoVo.Questionid;
                    // The cached copies are skipped when this comment object already records the
                    // reply id, which happens when the detail step above just added it to the same
                    // object.
                    if (!commentInfoVo.replyMap.containsKey(replyInfoVo.Id)) {
                        updataQuestionInfo(commentInfoVo.Questionid, commentInfoVo, replyInfoVo, null, null);
                    }

                    if (!replyMap.containsKey(replyInfoVo.Id)) {
                        replyMap.put(replyInfoVo.Id, replyInfoVo);
                    }

                }
            }
            if (jsGood != null) {
                int goodCount = jsGood.length();
                for (int i = 0; i < goodCount; i++) {
                    GoodInfoVo goodInfoVo = GsonUtil.json2Bean(jsGood.get(i).toString(), GoodInfoVo.class);
                    // Goods follow the same path as comments, with no size limit on GoodList, and
                    // updataGood reruns even for ids already held.
                    if (simpleQuestionVo != null) {
                        if (simpleQuestionVo.QuestionInfo.Id == goodInfoVo.Questionid) {
                            if (!simpleQuestionVo.goodMap.containsKey(goodInfoVo.Id)) {
                                simpleQuestionVo.goodMap.put(goodInfoVo.Id, goodInfoVo.Id);
                                simpleQuestionVo.GoodList.add(goodInfoVo);
                            }
                            simpleQuestionVo.updataGood(userInfoVo == null ? "" : userInfoVo.Uid);
                        }
                    }
                    updataQuestionInfo(goodInfoVo.Questionid, null, null, goodInfoVo, null);
                    if (!goodMap.containsKey(goodInfoVo.Id)) {
                        goodMap.put(goodInfoVo.Id, goodInfoVo);
                    }
                }
            }
            if (jsGrade != null) {
                int gradeCount = jsGrade.length();
                for (int i = 0; i < gradeCount; i++) {
                    GradeInfoVo gradeInfoVo = GsonUtil.json2Bean(jsGrade.get(i).toString(), GradeInfoVo.class);
                    // Grades follow the goods path; updataPoints recomputes the detail question's
                    // points from GradeList each time.
                    if (simpleQuestionVo != null) {
                        if (simpleQuestionVo.QuestionInfo.Id == gradeInfoVo.Questionid) {
                            if (!simpleQuestionVo.gradeMap.containsKey(gradeInfoVo.Id)) {
                                simpleQuestionVo.GradeList.add(gradeInfoVo);
                                simpleQuestionVo.gradeMap.put(gradeInfoVo.Id, gradeInfoVo.Id);
                            }
                            simpleQuestionVo.updataPoints(userInfoVo == null ? "" : userInfoVo.Uid);
                        }
                    }

                    updataQuestionInfo(gradeInfoVo.Questionid, null, null, null, gradeInfoVo);
                    if (!gradeMap.containsKey(gradeInfoVo.Id)) {
                        gradeMap.put(gradeInfoVo.Id, gradeInfoVo);
                    }
                }
            }
            if (jsUsers != null) {
                int userCount = jsUsers.length();
                for (int i = 0; i < userCount; i++) {
                    UserInfoVo userVo = GsonUtil.json2Bean(jsUsers.get(i).toString(), UserInfoVo.class);
                    userInfoMap.put(userVo.Uid, userVo);
                }
            }
            // Collect records are read only for action 3 and are keyed by Content, so a second
            // record with the same Content replaces the first.
            if (action == 3) {
                if (jsCollect != null) {
                    int count = jsCollect.length();
                    for (int i = 0; i < count; i++) {
                        QuestCollectVo collectVo = GsonUtil.json2Bean(jsCollect.get(i).toString(), QuestCollectVo.class);
                        collectMap.put(collectVo.Content, collectVo);
                    }
                }
            }


            if (userInfoVo != null) {
                // For role 1 users, refreshes of the main feed (actions 10, 1 and 4) record
                // unanswered question ids. The tips-count message is then sent after any action,
                // whenever the question handler is registered.
                if (userInfoVo.Role == 1) { // 专家
                    if (action == 10 || action == 1 ||
                            action == 4) {
                        updataQuestionNoAction(quests);
                    }
                    Message msg = new Message();
                    msg.what = QuestionFragment.MSG_UPDATATIPSNUM;
                    if (QuestionController.getInstance().questionHandler != null) {
                        QuestionController.getInstance().questionHandler.sendMessage(msg);
                    }
                }
                // Action 10 asks the detail screen to refresh when a detail question exists, then
                // asks the full question list to refresh.
                if (action == 10) {
                    if (simpleQuestionVo != null) {
                        Message msg = new Message();
                        msg.what = SimpleQuestionActivity.MSG_UPDATAINFO;
                        QuestionController.getInstance().questionSimpleHandler.sendMessage(msg);
                    }
                    Message msg = new Message();
                    msg.what = QuestionAllFragment.MSG_UPDATA_QUESTIONLIST;
                    QuestionController.getInstance().questionAllHandler.sendMessage(msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a question to the feed list for the action; parseQuestion calls it only for ids new to
     * the group's map.
     */
    private void addQuest(int action, BaseQuestionVo vo) {
        int size;
        switch (action) {
            case 1:
            case 5:
            case 10:
                // The question goes before the first entry with a smaller id, keeping descending
                // order. For ids 30, 20, 10, a new 25 goes in at index 1, giving 30, 25, 20, 10. A
                // new 5 matches nothing and is appended when the last index is reached.
                size = questList.size();
                if (size > 0) {
                    for (int index = 0; index < size; index++) {
                        if (vo.QuestionInfo.Id > questList.get(index).QuestionInfo.Id) {
                            questList.add(index, vo);
                            break;
                        } else if (index == size - 1) {
                            questList.add(vo);
                        }
                    }
                } else {
                    questList.add(0, vo);
                }
                break;
            case 2:
                myQuestList.add(vo);
                break;
            case 3:
                // Needs a logged-in userInfoVo for the uid; the status is saved once per question
                // id, and the id goes into myCollectList every time this case runs.
                if (!mapQuestCollectStatus.containsKey(vo.QuestionInfo.Id)) {
                    mapQuestCollectStatus.put(vo.QuestionInfo.Id, 0);
                    StatusDbVo statusDbVo = new StatusDbVo();
                    statusDbVo.no = vo.QuestionInfo.Id;
                    statusDbVo.uid = getInstance().userInfoVo.Uid;
                    statusDbVo.type = 1;
                    RrmsDbManager.getInstance().saveStatus(statusDbVo);
                }
                myCollectList.add(vo);
                break;
            case 4:
                // Action 4 appends without ordering, relying on the sort done in parseQuestion.
                questList.add(vo);
                break;
            case 6:
                noActionList.add(vo);
                break;
            case 7:
            case 8:
                aboutQuestList.add(vo);
                break;
            case 9:
                essenceQuestList.add(vo);
                break;
            default:
                break;
        }
    }


    /**
     * 功能：更新问题详情（最新评论/回复,点赞,积分）
     */
    private void updataQuestionInfo(int qid, CommentInfoVo commentVo, ReplyInfoVo replyInfoVo,
                                    GoodInfoVo goodVo, GradeInfoVo gradeVo) {
        // The five lookups cover the main feed, the role's two group maps, and otherMap twice,
        // since both 3 and 2 resolve there. Role 1 checks questionMap1 and questionMap2 through 6
        // and 8, and other roles through 7 and 9. The id checks below make the repeated otherMap
        // lookup add nothing twice.
        Integer[] actions = new Integer[5];
        if (Global.Role == 1) {
            actions[0] = 1;
            actions[1] = 6;
            actions[2] = 8;
        } else {
            actions[0] = 1;
            actions[1] = 7;
            actions[2] = 9;
        }
        actions[3] = 3;
        actions[4] = 2;
        for (int m = 0; m < actions.length; m++) {
            BaseQuestionVo quest = getQuestionVo(actions[m], qid);
            // With no comment and no reply, a good takes precedence over a grade; each caller
            // passes only one of them.
            if (commentVo == null && replyInfoVo == null) {
                if (goodVo != null) {
                    if (quest != null) {
                        if (!quest.goodMap.containsKey(goodVo.Id)) {
                            quest.goodMap.put(goodVo.Id, goodVo.Id);
                            quest.GoodList.add(goodVo);
                        }
                        quest.updataGood(userInfoVo == null ? "" : userInfoVo.Uid);
                    }
                } else if (gradeVo != null) {
                    if (quest != null) {
                        if (!quest.gradeMap.containsKey(gradeVo.Id)) {
                            quest.gradeMap.put(gradeVo.Id, gradeVo.Id);
                            quest.GradeList.add(gradeVo);
                        }
                        quest.updataPoints(userInfoVo == null ? "" : userInfoVo.Uid);
                    }
                }
            } else {
                if (quest != null) {
                    // Comments are added only while the list holds fewer than 21, so a cached
                    // question holds at most 21, and updataComment runs only when one is added.
                    if (!quest.commentMap.containsKey(commentVo.Id) && quest.CommentList.size() < 21) {
                        quest.commentMap.put(commentVo.Id, commentVo);
                        quest.CommentList.add(commentVo);
                        quest.updataComment(userInfoVo == null ? "" : userInfoVo.Uid);
                    }
                    // A reply attaches only if its parent comment is in this copy's commentMap.
                    // Replies per comment are capped the same way: with 20 replies, the 21st is
                    // added and sets isMore, and the 22nd is refused.
                    if (replyInfoVo != null) {
                        CommentInfoVo cinfo = quest.commentMap.get(replyInfoVo.Commentid);
                        if (cinfo != null) {
                            if (!cinfo.replyMap.containsKey(replyInfoVo.Id) && cinfo.replyList.size() < 21) {
                                cinfo.replyMap.put(replyInfoVo.Id, replyInfoVo.Id);
                                cinfo.replyList.add(replyInfoVo);
                                if (cinfo.replyList.size() > 20) {
                                    quest.isMore = true;
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Maps an action code to its store. Action 11 returns the detail question whatever qid is.
     * Every code not listed, including 2 and 3, falls through to otherMap.
     */
    private BaseQuestionVo getQuestionVo(int action, int qid) {
        BaseQuestionVo baseQuest = null;
        if (action == 1
                || action == 4
                || action == 5
                || action == 10) {
            baseQuest = questionMap.get(qid);
        } else if (action == 7
                || action == 6) {
            baseQuest = questionMap1.get(qid);
        } else if (action == 9
                || action == 8) {
            baseQuest = questionMap2.get(qid);
        } else if (action == 11) {
            baseQuest = simpleQuestionVo;
        } else {
            baseQuest = otherMap.get(qid);
        }
        return baseQuest;
    }


    /**
     * Linear search of the detail question's comments; simpleQuestionVo must be non-null, which
     * every caller checks first.
     */
    private CommentInfoVo getSimpleComment(int id) {
        CommentInfoVo commentVo = null;
        int commentCount = simpleQuestionVo.CommentList.size();
        for (int i = 0; i < commentCount; i++) {
            if (simpleQuestionVo.CommentList.get(i).Id == id) {
                commentVo = simpleQuestionVo.CommentList.get(i);
                break;
            }
        }
        return commentVo;
    }

    /**
     * Searches the replies of the detail question's comment with id commentid and returns null
     * when either id is not found.
     */
    private ReplyInfoVo getSimpleReply(int commentid, int replyid) {
        int commentCount = simpleQuestionVo.CommentList.size();
        for (int i = 0; i < commentCount; i++) {
            if (simpleQuestionVo.CommentList.get(i).Id == commentid) {
                int len = simpleQuestionVo.CommentList.get(i).replyList.size();
                for (int j = 0; j < len; j++) {
                    if (simpleQuestionVo.CommentList.get(i).replyList.get(j).Id == replyid) {
                        return simpleQuestionVo.CommentList.get(i).replyList.get(j);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Each question that is not yet tracked and not marked isComment is recorded with value 0, so
     * the set only grows until updataQuestionCommentState or destroy removes ids.
     */
    private void updataQuestionNoAction(BaseQuestionVo[] quests) {
        if (quests != null) {
            int count = quests.length;
            for (int i = 0; i < count; i++) {
                if (!questIdMap.containsKey(quests[i].QuestionInfo.Id) && !quests[i].isComment) {
                    questIdMap.put(quests[i].QuestionInfo.Id, 0);
                }
            }
        }
    }

    /**
     * Does nothing for ids outside questionMap; otherwise it drops the id from the unanswered set
     * and marks the question commented, so getNoActionQuestion skips it.
     */
    public void updataQuestionCommentState(int qid) {
        if (questionMap.containsKey(qid)) {
            questIdMap.remove(qid);
            questionMap.get(qid).isComment = true;
        }
    }

    /**
     * This walks ids one by one from qid, up to the head id of questList when type is 0 and down
     * to its tail id otherwise, and takes the questions the user has not answered. It assumes
     * questList is in descending id order. num bounds the steps, not the matches. For example,
     * qid 100, num 5, type 0 and a head id of 103 check 101, 102 and 103, then stop. It returns
     * true if at least one question was added.
     */
    public boolean getNoActionQuestion(int type, int qid, int num) {
        int number = num;
        int curId = qid;
        int maxId = 0;
        int minId = 0;
        // With an empty questList, maxId and minId stay 0, so the walk stops on the first step
        // unless qid is negative.
        int questCount = questList.size();
        if (questCount > 0) {
            maxId = questList.get(0).QuestionInfo.Id;
            minId = questList.get(questList.size() - 1).QuestionInfo.Id;
        }
        boolean state = false;
        while (number > 0) {
            number--;
            if (type == 0) {
                // The id is moved before it is checked, so qid itself is never taken.
                if (++curId > maxId) {
                    break;
                }
                if (questionMap.containsKey(curId) && !questionMap.get(curId).isComment) {
                    BaseQuestionVo quest = questionMap.get(curId);
                    // Inserting at the front makes later, higher ids come first: taking 101 and
                    // then 102 leaves 102, 101 at the head.
                    noActionList.add(0, quest);
                    state = true;
                }
            } else {
                // Walking down appends, so results keep descending order at the end of
                // noActionList.
                if (--curId >= minId) {
                    if (questionMap.containsKey(curId) && !questionMap.get(curId).isComment) {
                        BaseQuestionVo quest = questionMap.get(curId);
                        noActionList.add(quest);
                        state = true;
                    }
                } else {
                    break;
                }
            }
        }
        return state;
    }

    /**
     * 功能：根据ID查询用户信息
     */
    public UserInfoVo getUserInfoByUid(String uid) {
        UserInfoVo vo = null;
        if (!TextUtils.isEmpty(uid)) {
            if (userInfoMap.containsKey(uid)) {
                vo = userInfoMap.get(uid);
            }
        }
        return vo;
    }

    /**
     * These return null when the id has not been parsed since the last destroy.
     */
    public CommentInfoVo getCommentInfoById(int id) {
        return commentMap.containsKey(id) ? commentMap.get(id) : null;
    }

    public ReplyInfoVo getReplyInfoById(int id) {
        return replyMap.containsKey(id) ? replyMap.get(id) : null;
    }

    public GoodInfoVo getGoodInfoById(int id) {
        return goodMap.containsKey(id) ? goodMap.get(id) : null;
    }

    public GradeInfoVo getGradeInfoById(int id) {
        return gradeMap.containsKey(id) ? gradeMap.get(id) : null;
    }

    public ArrayList<TaskVo> getTaskList() {
        return taskList;
    }


    /**
     * Removes only the first match from questList. The id stays in questionMap, so a later parse
     * under actions 1, 4, 5 or 10 will not add it back to questList.
     */
    public void deleteQuestion(int qid) {
        int i = 0;
        int size = questList.size();
        for (i = 0; i < size; i++) {
            if (questList.get(i).QuestionInfo.Id == qid) {
                questList.remove(i);
                break;
            }
        }
    }

    /**
     * Logout reset: clears the per-session question data, removes the saved login values, and
     * returns the push tags and Global state to visitor mode. questTypeList, questionMap1,
     * questionMap2, otherMap and collectMap are not cleared here.
     */
    public void destroy() {
        questList.clear();
        noPointList.clear();
        noActionList.clear();
        aboutQuestList.clear();
        myQuestList.clear();
        myCollectList.clear();
        mapTag.clear();
        essenceQuestList.clear();
        questIdMap.clear();
        commentMap.clear();
        goodMap.clear();
        gradeMap.clear();
        replyMap.clear();
        questionMap.clear();
        userInfoMap.clear();
        mapQuestCollectStatus.clear();
        // Removes the stored token, password, uid, role and the two device-id values from
        // SharedPreferences.
        SharedPreferencesUtils.deleteValue("token");
        SharedPreferencesUtils.deleteValue("password");
        SharedPreferencesUtils.deleteValue("deviceiddate");
        SharedPreferencesUtils.deleteValue("deviceidmonth");
        SharedPreferencesUtils.deleteValue("uid");
        SharedPreferencesUtils.deleteValue("role");
        // Replaces the alias and tags set through MyApplication with the single tag "visitor".
        MyApplication.removeAlias();
        MyApplication.removeTags();
        List<String> list = new ArrayList<>();
        list.add("visitor");
        MyApplication.setTags(list);
        ServiceManager.closeSocket();
        // Role 2 puts later updataQuestionInfo calls on the non-role-1 lookup set; the page
        // counters return to their starting values of 0 and -1.
        Global.isLogin = false;
        Global.loginState = 1;
        Global.token = "";
        Global.Role = 2;
        userInfoVo = null;
        Global.curQuestPage = 0;
        Global.curOldQuestPage = -1;
        Global.curNoCommentNum = 0;

        // The section helpers below also clear mall, net school, advert image and channel data,
        // which live in the public fields declared after this method.
        clearChannel();
        clearMall();
        clearNetSchool();
        clearImage();
    }

    /**
     * 清除所有分类下的课程
     */
    private void clearMall() {
        // Empties the mall product lists and tag maps and sets the four mall tag selections back
        // to 0.
        classMap.clear();
        classList.clear();
        ebookList.clear();
        paintList.clear();
        bookList.clear();
        tagMapName.clear();
        tagsMap.clear();
        Global.mallCourseTag = 0;
        Global.mallEbookTag = 0;
        Global.mallPaintTag = 0;
        Global.mallBookTag = 0;
    }

    /**
     * 清除网络学校
     */
    private void clearNetSchool() {
        // Empties the net school lists and resets Global.index to 0 and Global.ClassBuy to true;
        // the static buyLiveList and teacherMap are left as they are.
        recombineList.clear();
        classTypeList.clear();
        learningList.clear();
        finishList.clear();
        testList.clear();
        Global.index = 0;
        Global.ClassBuy = true;
    }

    private void clearImage() {
        clickImgList.clear();
    }

    /**
     * 清除频道下的组织
     */
    private void clearChannel() {
        // After this, orgVo.channelPayMap is null, not empty, so code reading it afterward must
        // handle null.
        initOrgList();
        orgVo.channelMap.clear();
        orgVo.channelPayMap = null;
    }

    /**
     * 为组织设置全部分类文字
     */
    private void initOrgList() {
        // Sets every org's class label to the "all" string resource, so each org shows the whole
        // category again.
        for (OrgInfo info : orgVo.orgList) {
            info.setClassText(UIUtils.getString(R.string.all));
        }
    }

    /************************************ 商城 ********************************************/
    public List<ProductInfoVo> classList = new ArrayList<>();
    /**
     * Mall products per section, alongside classList; clearMall empties all four.
     */
    public List<ProductInfoVo> ebookList = new ArrayList<>();
    public List<ProductInfoVo> paintList = new ArrayList<>();
    public List<ProductInfoVo> bookList = new ArrayList<>();

    // 分类标签名称<id, name>
    public Map<Integer, String> tagMapName = new HashMap<Integer, String>();
    // 分类标签<id, list<MallTagsVo>>
    public Map<Integer, List<MallTagsVo>> tagsMap = new HashMap<Integer, List<MallTagsVo>>();

    /************************************ 网络学校 ****************************************/
    public ArrayList<ClassTypeVo> recombineList = new ArrayList<ClassTypeVo>();
    /**
     * Net school class lists and tests; clearNetSchool empties them together with recombineList
     * and classTypeList.
     */
    public ArrayList<ClassTypeVo> learningList = new ArrayList<ClassTypeVo>();
    public ArrayList<ClassTypeVo> finishList = new ArrayList<ClassTypeVo>();
    public ArrayList<TestVo> testList = new ArrayList<TestVo>();
    /**
     * Static, so this and teacherMap belong to the class, not to the instance, and destroy does
     * not reset them; buyLiveList starts as null.
     */
    public static List<Integer> buyLiveList;
    public static Map<Integer, List<TeacherVo>> teacherMap = new HashMap<Integer, List<TeacherVo>>();

    /************************************ 广告图片 ****************************************/
    public List<ImgInfoVo> clickImgList = new ArrayList<ImgInfoVo>();

    /************************************ 当前组织与广告 ************************************/
    public OrgVo orgVo = new OrgVo();
    /**
     * Advert data held beside orgVo; destroy does not reset it.
     */
    public AdvertObj advertObj = new AdvertObj();

    /************************************ 院校 ****************************************/
    public Map<Integer, List<CollegesVo>> collegesMap = new HashMap<Integer, List<CollegesVo>>();

    /**
     * College lists: collegesMap groups colleges by an integer key, and collegesSubList and
     * pageList are plain lists not touched by destroy.
     */
    public List<CollegesVo> collegesSubList = new ArrayList<CollegesVo>();

    public List<PageVo> pageList = new ArrayList<PageVo>();

}
