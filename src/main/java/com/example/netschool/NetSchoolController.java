/*
 * Turns the net school server's JSON replies into model objects and puts them into shared
 * DataManager state or into lists and objects the caller passes in. Each response parser casts its
 * input to a JSONObject, reads the integer "code", and only when it is 200 parses a second JSON
 * document from the "body" string. The int-returning parsers report 200 on success and 500 on a
 * non-200 code or a JSONException; the others report failure by returning null or by leaving their
 * targets as they were. getClassTypeData starts the GET requests whose replies feed
 * praseClassTypeList, praseTeacherList and praseBuyLiveList.
 */
package com.example.netschool;

import com.example.artapp.MyApplication;
import com.example.constant.Global;
import com.example.course.CourseController;
import com.example.model.ActiviteVo;
import com.example.model.DataManager;
import com.example.model.Live.ChannelInfoVo;
import com.example.model.Live.LiveInfoVo;
import com.example.model.UserInfoVo;
import com.example.model.netschoolVo.ClassTypeVo;
import com.example.model.netschoolVo.MessageVo;
import com.example.model.netschoolVo.NotticeVo;
import com.example.model.netschoolVo.PersonInfoVo;
import com.example.model.netschoolVo.ReplyMessageVo;
import com.example.model.netschoolVo.ResultVo;
import com.example.model.netschoolVo.TeacherVo;
import com.example.model.netschoolVo.TopRecordVo;
import com.example.model.study.CatalogRootVo;
import com.example.model.study.CatalogVo;
import com.example.model.study.CommentRootVo;
import com.example.model.study.CommentVo;
import com.example.model.study.LessonVo;
import com.example.model.study.RecordVo;
import com.example.model.study.StudyClassVo;
import com.example.model.study.StudyInfoVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.GsonUtil;
import com.example.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-request state: every parser writes only into its arguments or DataManager, so the
 * one shared instance can serve every screen.
 */
public class NetSchoolController {

    /**
     * Created lazily by getInstance; the private constructor means this field is the only way to
     * get an instance.
     */
    private static NetSchoolController controller;

    private NetSchoolController(){

    }

    /**
     * Creates the controller on the first call and returns that same object afterwards.
     */
    public static NetSchoolController getInstance(){
        if(controller == null)
            controller = new NetSchoolController();
        return controller;
    }

    /**请求我的班级
     *
     */
    public void getClassTypeData(){
        // The token goes in the query string, while the version and resource segments are passed
        // to send as separate arguments.
        String url = "buyrecord?token=" + Global.token;
        // The last two arguments pair a method name of this class with this controller; the string
        // must match praseClassTypeList exactly, so renaming that method means changing the string
        // as well.
        ConnectionManager.getInstance().send("v1", "classes", url, new JSONObject(),
                "GET", "praseClassTypeList", this);
        // The class teachers and my live courses, which only the unhosted NetSchoolFragment loaded.
        if (DataManager.getInstance().teacherMap.size() == 0) {
            // The guard matters because parseTeacherList appends to the existing per-class lists
            // instead of replacing them, so fetching again into a filled map would duplicate every
            // teacher.
            ConnectionManager.getInstance().send("v1", "classes", "teacher?limit=-1", new JSONObject(), "GET", "praseTeacherList", this);
        }
        // The purchased-live query needs the user's Uid, so it is skipped until userInfoVo is set;
        // unlike the calls above, it passes null for the body and one other argument.
        if (DataManager.getInstance().userInfoVo != null) {
            ConnectionManager.getInstance().send("v1", "live/livebuyrecord?uid=" + DataManager.getInstance().userInfoVo.Uid + "&limit=-1",
                    null, null, "GET", "praseBuyLiveList", this);
        }
    }

    public void praseTeacherList(Object result) {
        // Fills DataManager.teacherMap in place; the 200/500 status that parseTeacherList returns
        // is discarded here.
        parseTeacherList(result, DataManager.getInstance().teacherMap);
    }

    public void praseBuyLiveList(Object result) {
        // Replaces buyLiveList as a whole with whatever CourseController returns, rather than
        // merging into the old list.
        DataManager.getInstance().buyLiveList = CourseController.getInstance().parsebuyLiveList(result);
    }

    /**
     * Rebuilds DataManager's class type list from the purchase records and registers one tag per
     * class with MyApplication. For records with Id 3 and 7, the list holds those two ClassTypeVo
     * objects and the tags are class_3 and class_7.
     */
    public int praseClassTypeList(Object result) {
        int statusCode = 200;
        try {
            JSONObject rootObj = (JSONObject)result;
            int code = rootObj.getInt("code");
            if (code == 200) {
                List<String> tags = new ArrayList<>();
                // The list is cleared before the body is parsed, so if the body string fails to
                // parse, the list is left empty and 500 is returned.
                DataManager.getInstance().getClassTypeList().clear();
                JSONObject bodyObj = new JSONObject(rootObj.getString("body"));
                if(bodyObj.has("ClassBuyRecord")){
                    JSONArray ClassBuyRecord = bodyObj.getJSONArray("ClassBuyRecord");
                    int length = ClassBuyRecord.length();
                    for(int i = 0; i < length; i++){
                        ClassTypeVo classTypeVo = GsonUtil.json2Bean(ClassBuyRecord.get(i).toString(), ClassTypeVo.class);
                        tags.add("class_" + classTypeVo.Id);
                        DataManager.getInstance().getClassTypeList().add(classTypeVo);
                    }
                    // Tags are only reset when ClassBuyRecord is present; if the key is missing,
                    // the class list ends up empty but the previously set tags stay.
                    MyApplication.setTags(tags);
                }
            } else {
                statusCode = 500;
            }
        } catch (JSONException e) {
            statusCode = 500;
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * Clears the caller's list and refills it with the top records, stamping each one with the
     * body's own Total as myscore. For Total 85 and three TopList entries, all three records get
     * myscore 85. A missing Total throws after the list is already cleared, so the list ends up
     * empty and 500 is returned.
     */
    public int praseRankingList(Object result, List list) {
        int statusCode = 200;
        try {
            JSONObject rootObj = (JSONObject) result;
            int code = rootObj.getInt("code");
            if (code == 200) {
                list.clear();
                JSONObject data = new JSONObject(rootObj.getString("body"));
                int myTotal = data.getInt("Total");
                if (data.has("TopList")) {
                    JSONArray topRecord = data.getJSONArray("TopList");
                    int length = topRecord.length();
                    for (int i = 0; i < length; i++) {
                        TopRecordVo topRecordVo = GsonUtil.json2Bean(topRecord.get(i).toString(), TopRecordVo.class);
                        topRecordVo.myscore = myTotal;
                        list.add(topRecordVo);
                    }
                }
            } else {
                statusCode = 500;
            }
        } catch (JSONException e) {
            statusCode = 500;
            e.printStackTrace();
        }
        return statusCode;
    }

    // 微课留言
    public int parseMessageList(Object result, List<MessageVo> list){
        // Appends to the caller's list without clearing it, so callers that page results keep the
        // earlier pages. If a field is missing partway through, the messages added so far stay in
        // the list and 500 is returned.
        int statusCode = 200;
        try {
            JSONObject rootObj = (JSONObject) result;
            int code = rootObj.getInt("code");
            if (code == 200) {
                JSONObject data = new JSONObject(rootObj.getString("body"));
                if(data.has("CommentRecord")){
                    JSONArray arrays = data.getJSONArray("CommentRecord");
                    int length = arrays.length();
                    for(int i = 0; i < length; i++){
                        MessageVo vo = new MessageVo();
                        JSONObject obj = arrays.getJSONObject(i);
                        vo.setId(obj.getInt("Id"));
                        int classId = obj.getInt("Classid");
                        vo.setClassId(classId);
                        vo.setContent(obj.getString("Content"));
                        vo.setTime(obj.getString("Time"));
                        JSONObject userJson = obj.getJSONObject("userinfo");
                        vo.setNickname(userJson.getString("Nickname"));
                        vo.setAvatar(userJson.getString("Avatar"));
                        vo.setVipLevel(userJson.getInt("Userlevel"));
                        vo.setRole(userJson.getInt("Role"));
                        vo.setUid(obj.getString("Uid"));
                        // When ReplyInfos is absent, setReplyList is never called and the message
                        // keeps whatever reply list MessageVo starts with.
                        if(obj.has("ReplyInfos")){
                            JSONArray ReplyInfos = obj.getJSONArray("ReplyInfos");
                            List<ReplyMessageVo> replyMessageVos = new ArrayList<>();
                            int length2 = ReplyInfos.length();
                            for(int j = 0; j < length2; j++){
                                ReplyMessageVo replyMessageVo = new ReplyMessageVo();
                                JSONObject replyJson = ReplyInfos.getJSONObject(j);
                                // A reply's Id is read from its "Commentid" field, not from an
                                // "Id" field.
                                replyMessageVo.setId(replyJson.getInt("Commentid"));
                                // Replies take the parent message's Classid, since the reply JSON
                                // is never read for one.
                                replyMessageVo.setClassId(classId);
                                replyMessageVo.setTime(replyJson.getString("Time"));
                                replyMessageVo.setContent(replyJson.getString("Content"));
                                JSONObject replyUserJson = replyJson.getJSONObject("userinfo");
                                replyMessageVo.setNickname(replyUserJson.getString("Nickname"));
                                replyMessageVo.setAvatar(replyUserJson.getString("Avatar"));
                                replyMessageVo.setRole(replyUserJson.getInt("Role"));
                                replyMessageVo.setVipLevel(replyUserJson.getInt("Userlevel"));
                                replyMessageVo.setUid(replyJson.getString("Uid"));
                                replyMessageVos.add(replyMessageVo);
                            }
                            vo.setReplyList(replyMessageVos);
                        }
                        list.add(vo);
                    }
                }
            } else {
                statusCode = 500;
            }
        } catch (JSONException e) {
            statusCode = 500;
            e.printStackTrace();
        }
        return statusCode;
    }

    // 教师列表
    public int parseTeacherList(Object result, Map<Integer, List<TeacherVo>> map){
        // Groups teachers by Classid, creating a class's list the first time that id appears and
        // appending after that. Teachers with Classid 5, 5 and 9 produce a key 5 holding two
        // entries and a key 9 holding one, added to anything the map already held.
        int statusCode = 200;
        try {
            JSONObject rootObj = (JSONObject) result;
            int code = rootObj.getInt("code");
            if (code == 200) {
                JSONObject data = new JSONObject(rootObj.getString("body"));
                if(data.has("Teachers")){
                    JSONArray teachers = data.getJSONArray("Teachers");
                    int length = teachers.length();
                    for(int i = 0; i < length; i ++){
                        JSONObject teacherJson = teachers.getJSONObject(i);
                        TeacherVo vo = new TeacherVo();
                        int classId = teacherJson.getInt("Classid");
                        // Lists that already exist in the map are reused, which is why the caller
                        // in getClassTypeData only fetches when the map is empty.
                        List<TeacherVo> classTeachers = map.get(classId);
                        if(classTeachers == null){
                            classTeachers = new ArrayList<>();
                            map.put(classId, classTeachers);
                        }
                        vo.setClassId(classId);
                        vo.setLevel(teacherJson.getInt("Level"));
                        vo.setUid(teacherJson.getString("Uid"));
                        classTeachers.add(vo);
                    }
                }
            } else {
                statusCode = 500;
            }
        } catch (JSONException e) {
            statusCode = 500;
            e.printStackTrace();
        }
        return statusCode;
    }

    //公告列表
    public int parseNotticeList(Object result, List<NotticeVo> mList, boolean noticePublish){
        // Appends notices, or puts each one at the front when noticePublish is true. With the list
        // already holding X and incoming notices A then B, true gives B, A, X and false gives X,
        // A, B.
        int statusCode = 200;
        try {
            JSONObject rootObj = (JSONObject) result;
            int code = rootObj.getInt("code");
            if (code == 200) {
                JSONObject data = new JSONObject(rootObj.getString("body"));
                if(data.has("NoticeInfos")){
                    JSONArray NoticeInfos = data.getJSONArray("NoticeInfos");
                    int length = NoticeInfos.length();
                    for(int i = 0; i < length; i++){
                        JSONObject obj = NoticeInfos.getJSONObject(i);
                        NotticeVo vo = new NotticeVo();
                        vo.setClassId(obj.getInt("Classid"));
                        vo.setId(obj.getInt("Id"));
                        vo.setTime(obj.getString("Time"));
                        vo.setTitle(obj.getString("Title"));
                        vo.setContent(obj.getString("Content"));
                        if(noticePublish)
                            mList.add(0, vo);
                        else
                            mList.add(vo);
                    }
                }
            } else {
                statusCode = 500;
            }
        } catch (JSONException e) {
            statusCode = 500;
            e.printStackTrace();
        }
        return statusCode;
    }

    // 成绩列表
    public int parseResultList(Object result, List<ResultVo> mList, List<LessonVo> lessons){
        // Builds one ResultVo per record and takes its display name from the first lesson in
        // lessons whose Id equals the record's Lessonid; when no lesson matches, the name is left
        // unset. The lookup scans lessons once per record, so the cost grows with records times
        // lessons.
        int statusCode = 200;
        try {
            JSONObject rootObj = (JSONObject) result;
            int code = rootObj.getInt("code");
            if (code == 200) {
                JSONObject data = new JSONObject(rootObj.getString("body"));
                if(data.has("Record")){
                    JSONArray record = data.getJSONArray("Record");
                    int length = record.length();
                    for(int i = 0; i < length; i++){
                        ResultVo vo = new ResultVo();
                        JSONObject obj = record.getJSONObject(i);
                        int timestamp = obj.getInt("Time");
                        // The integer Time is formatted by TimeUtils as a year-month-day string,
                        // so only the date is kept.
                        vo.setTime(TimeUtils.getDate("yyyy-MM-dd", timestamp));
                        vo.setScore(obj.getInt("Points"));
                        vo.setLessonid(obj.getInt("Lessonid"));
                        for(int j = 0; j < lessons.size(); j++){
                            LessonVo lesson = lessons.get(j);
                            if(lesson.Id == vo.getLessonid()){
                                vo.setName(lesson.Title);
                                break;
                            }
                        }
                        mList.add(vo);
                    }
                }
            } else {
                statusCode = 500;
            }
        } catch (JSONException e) {
            statusCode = 500;
            e.printStackTrace();
        }
        return statusCode;
    }

    // 活动列表
    public int parseActiveList(Object result, List list){
        // Replaces the caller's list with the activities in the body, each mapped onto ActiviteVo
        // by GsonUtil.
        int statusCode = 200;
        try {
            JSONObject rootObj = (JSONObject) result;
            int code = rootObj.getInt("code");
            if (code == 200) {
                JSONObject data = new JSONObject(rootObj.getString("body"));
                // The list is only cleared after the body string has parsed, so a body that fails
                // to parse leaves the old activities in place.
                list.clear();
                if(data.has("activelist")){
                    JSONArray activelist = data.getJSONArray("activelist");
                    int length = activelist.length();
                    for(int i = 0; i < length; i++){
                        ActiviteVo vo = GsonUtil.json2Bean(activelist.get(i).toString(), ActiviteVo.class);
                        list.add(vo);
                    }
                }
            } else {
                statusCode = 500;
            }
        } catch (JSONException e) {
            statusCode = 500;
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * 解析UserInfo数据
     * @param data
     * @return
     */
    public UserInfoVo getUserinfoVo(JSONObject data){
        // Reads the user fields straight from the given object, with no code/body wrapper. Any
        // exception, including a missing or mistyped field or a null argument, is caught and
        // turned into a null return, so callers must check for null.
        try {
            UserInfoVo vo = new UserInfoVo();
            vo.Uid = data.getString("Uid");
            vo.Userlevel = data.getInt("Userlevel");
            vo.Avatar = data.getString("Avatar");
            vo.Sex = data.getInt("Sex");
            vo.Role = data.getInt("Role");
            vo.Nickname = data.getString("Nickname");
            return vo;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析直播间-直播频道信息
     * @param result
     * @param liveInfoVo
     * @return
     */
    public int praseLiveInfoData(Object result, LiveInfoVo liveInfoVo) {
        // Walks body, then qcloudRet, then channelInfo, and appends each channel to
        // liveInfoVo.channelInfo. If either nested key is missing, nothing is added and 200 is
        // still returned.
        int statusCode = 200;
        try {
            JSONObject rootObj = (JSONObject) result;
            int code = rootObj.getInt("code");
            if (code == 200) {
                JSONObject obj = new JSONObject(rootObj.getString("body"));
                if(obj.has("qcloudRet")){
                    JSONObject qcloudRet = obj.getJSONObject("qcloudRet");
                    if(qcloudRet.has("channelInfo")){
                        JSONArray channelInfos = qcloudRet.getJSONArray("channelInfo");
                        int length = channelInfos.length();
                        for(int i = 0; i < length; i++){
                            ChannelInfoVo vo = GsonUtil.json2Bean(channelInfos.get(i).toString(), ChannelInfoVo.class);
                            liveInfoVo.channelInfo.add(vo);
                        }
                    }
                }
            } else {
                statusCode = 500;
            }
        } catch (JSONException e) {
            statusCode = 500;
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * 学习主页
     * @param object
     * @param mList
     * @param StudyInfo
     */
    public void praseStudyHome(Object object, List<StudyClassVo> mList, StudyInfoVo StudyInfo){
        // Returns nothing, so a caller can only tell success from failure by whether mList grew or
        // StudyInfo changed. Each of the two sections is read only when its key is present and not
        // JSON null, and classes are appended to mList.
        try {
            JSONObject obj = (JSONObject) object;
            int code = obj.getInt("code");
            if(code == 200){
                JSONObject body = new JSONObject(obj.getString("body"));
                if(body.has("StudyClass") && !body.isNull("StudyClass")){
                    JSONArray StudyClass = body.getJSONArray("StudyClass");
                    int length = StudyClass.length();
                    for(int i = 0; i < length; i++){
                        StudyClassVo vo = new StudyClassVo();
                        JSONObject classJson = StudyClass.getJSONObject(i);
                        vo.uid = classJson.getString("uid");
                        vo.classname = classJson.getString("classname");
                        vo.image = classJson.getString("image");
                        vo.classid = classJson.getInt("classid");
                        vo.total = classJson.getInt("total");
                        vo.current = classJson.getInt("current");
                        mList.add(vo);
                    }
                }
                if(body.has("StudyInfo") && !body.isNull("StudyInfo")){
                    JSONObject Studyinfo = body.getJSONObject("StudyInfo");
                    // Only these two fields of the caller's StudyInfoVo are written, and only when
                    // StudyInfo is present.
                    StudyInfo.studyday = Studyinfo.getInt("studyday");
                    StudyInfo.subjectfinish = Studyinfo.getInt("subjectfinish");
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 目录
     * @param object
     * @return
     */
    public CatalogRootVo praseCatalogData(Object object){
        // Builds the course catalog: an optional progress record, then subjects with their
        // lessons, each lesson getting an unlock Step worked out from that record. Returns null on
        // a non-200 code or a JSON error.
        try {
            JSONObject obj = (JSONObject) object;
            int code = obj.getInt("code");
            if(code == 200){
                CatalogRootVo catalogRootVo = new CatalogRootVo();
                JSONObject body = new JSONObject(obj.getString("body"));
                // When Record is absent, recordVo stays null, and that is what selects the
                // no-progress branch of the unlock rules below.
                if(body.has("Record") && !body.isNull("Record")){
                    JSONObject Record = body.getJSONObject("Record");
                    RecordVo recordVo = new RecordVo();
                    recordVo.Id = Record.getInt("Id");
                    recordVo.Classid = Record.getInt("Classid");
                    recordVo.Subjectid = Record.getInt("Subjectid");
                    recordVo.Lessonid = Record.getInt("Lessonid");
                    recordVo.Uid = Record.getString("Uid");
                    recordVo.Step = Record.getInt("Step");
                    recordVo.Points = Record.getInt("Points");
                    recordVo.Time = Record.getInt("Time");
                    catalogRootVo.recordVo = recordVo;
                }
                if(body.has("SubjectInfo") && !body.isNull("SubjectInfo")){
                    JSONArray SubjectInfo = body.getJSONArray("SubjectInfo");
                    List<CatalogVo> catalogList = new ArrayList<CatalogVo>();
                    int length = SubjectInfo.length();
                    for(int i = 0; i < length; i++){
                        CatalogVo vo = new CatalogVo();
                        JSONObject subjectJson = SubjectInfo.getJSONObject(i);
                        vo.subjectname = subjectJson.getString("subjectname");
                        vo.uid = subjectJson.getString("uid");
                        vo.classid = subjectJson.getInt("classid");
                        vo.subjectid = subjectJson.getInt("subjectid");
                        if(subjectJson.has("classlesson") && !subjectJson.isNull("classlesson")){
                            List<LessonVo> list = new ArrayList<LessonVo>();
                            JSONArray jSONArray = subjectJson.getJSONArray("classlesson");
                            int length2 = jSONArray.length();
                            for(int j = 0; j < length2; j++){
                                JSONObject lessonJson = jSONArray.getJSONObject(j);
                                LessonVo lessonVo = new LessonVo();
                                lessonVo.Id = lessonJson.getInt("Id");
                                lessonVo.Classid = lessonJson.getInt("Classid");
                                lessonVo.Subjectid = lessonJson.getInt("Subjectid");
                                lessonVo.Sortid = lessonJson.getInt("Sortid");
                                lessonVo.Title = lessonJson.getString("Title");
                                lessonVo.Cover = lessonJson.getString("Cover");
                                lessonVo.Video = lessonJson.getString("Video");
                                lessonVo.Times = lessonJson.getString("Times");
                                lessonVo.Courseware = lessonJson.getString("Courseware");
                                lessonVo.Homework = lessonJson.getString("Homework");
                                lessonVo.HomeworkAnswer = lessonJson.getString("HomeworkAnswer");
                                // 解锁步骤
                                if(catalogRootVo.recordVo == null){
                                    if(i == 0 && j == 0){
                                        lessonVo.Step = -1;
                                    }else{
                                        lessonVo.Step = 0;
                                    }
                                }else {
                                    // With a record at Subjectid 2, Lessonid 15 and Step 3: every
                                    // lesson of subject 1 gets 99; in subject 2, lesson 14 gets
                                    // 99, lesson 15 gets 3 and lesson 16 gets 0. A recorded Step
                                    // of 0 gives the current lesson -1 instead.
                                    if(catalogRootVo.recordVo.Subjectid > vo.subjectid){
                                        lessonVo.Step = 99;
                                    }else if(catalogRootVo.recordVo.Subjectid == vo.subjectid){
                                        if(catalogRootVo.recordVo.Lessonid > lessonVo.Id){
                                            lessonVo.Step = 99;
                                        }else if(catalogRootVo.recordVo.Lessonid == lessonVo.Id){
                                            if(catalogRootVo.recordVo.Step != 0){
                                                lessonVo.Step = catalogRootVo.recordVo.Step;
                                            }else{
                                                lessonVo.Step = -1;
                                            }
                                        }else if(catalogRootVo.recordVo.Lessonid < lessonVo.Id){
                                            lessonVo.Step = 0;
                                        }
                                    }else if(catalogRootVo.recordVo.Lessonid < lessonVo.Id){
                                        lessonVo.Step = 0;
                                    }
                                }
                                list.add(lessonVo);
                            }
                            // A subject is added to the catalog only when it has a classlesson
                            // array. catalogVoList is set to the same list each time, so if no
                            // subject has lessons it keeps CatalogRootVo's initial value.
                            vo.lessonVoList = list;
                            catalogList.add(vo);
                            catalogRootVo.catalogVoList = catalogList;
                        }
                        if(subjectJson.has("lessonfraction") && !subjectJson.isNull("lessonfraction")){
                            // 答题的成绩
                            JSONArray lessonfraction = subjectJson.getJSONArray("lessonfraction");
                            int length2 = lessonfraction.length();
                            for(int i2 = 0; i2 < length2; i2++) {
                                JSONObject fractionJson = lessonfraction.getJSONObject(i2);
                                // Scores are matched to lessons by position, not by lesson id, so
                                // the i2-th fraction goes to the i2-th parsed lesson. More
                                // fractions than lessons makes get throw an
                                // IndexOutOfBoundsException, which this method does not catch
                                // because it only handles JSONException.
                                vo.lessonVoList.get(i2).Points = fractionJson.getInt("Points");
                                vo.lessonVoList.get(i2).scoreTimes = fractionJson.getInt("Time");
                            }
                        }
                    }
                }
                return catalogRootVo;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 留言
     * @param object
     * @param commentRootVo
     * @param position
     */
    public void praseCommentData(Object object, CommentRootVo commentRootVo, int position){
        // Fills the comment data of the given CommentRootVo; position 0 also reads the rating
        // summary, while other positions only add comments.
        try {
            JSONObject obj = (JSONObject) object;
            int code = obj.getInt("code");
            if(code == 200){
                JSONObject body = new JSONObject(obj.getString("body"));
                // An object created here for a null argument lives only in this call, so the
                // caller sees results only through an object it passed in.
                if(commentRootVo == null)
                    commentRootVo = new CommentRootVo();
                // GoodRate and the LessonGood counts are read only for position 0, so later calls
                // leave the summary as the first call set it.
                if(position == 0){
                    if(body.has("GoodRate") && !body.isNull("GoodRate")){
                        commentRootVo.GoodRate = body.getString("GoodRate");
                    }
                    if(body.has("LessonGood") && !body.isNull("LessonGood")){
                        JSONObject LessonGood = body.getJSONObject("LessonGood");
                        commentRootVo.Classid = LessonGood.getInt("Classid");
                        commentRootVo.Id = LessonGood.getInt("Id");
                        commentRootVo.Highgood = LessonGood.getInt("Highgood");
                        commentRootVo.Modgood = LessonGood.getInt("Modgood");
                        commentRootVo.Lowgood = LessonGood.getInt("Lowgood");
                    }
                }
                if(body.has("LessonComent") && !body.isNull("LessonComent")){
                    /*评论数据列表*/
                    JSONArray LessonComent = body.getJSONArray("LessonComent");
                    int length = LessonComent.length();
                    List<CommentVo> list = new ArrayList<CommentVo>();
                    for(int i = 0; i < length; i ++){
                        CommentVo vo = new CommentVo();
                        JSONObject commentJson = LessonComent.getJSONObject(i);
                        vo.Avatar = commentJson.getString("Avatar");
                        vo.Content = commentJson.getString("Content");
                        vo.Nickname = commentJson.getString("Nickname");
                        vo.Cttime = commentJson.getInt("Cttime");
                        vo.GoodLevel = commentJson.getInt("GoodLevel");
                        list.add(vo);
                    }
                    // Comments are handed over as one batch with the same position, and only when
                    // LessonComent is present and not JSON null.
                    commentRootVo.addCommentData(list, position);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a new list of top records and returns null when the code is not 200, when TopList is
     * missing or JSON null, or on a JSON error. Unlike praseRankingList, it sets total and
     * userinfo but not myscore.
     */
    public List<TopRecordVo> parseRankData(Object object){
        try {
            JSONObject obj = (JSONObject) object;
            int code = obj.getInt("code");
            if(code == 200){
                JSONObject body = new JSONObject(obj.getString("body"));
                if(body.has("TopList") && !body.isNull("TopList")){
                    /*排行数据列表*/
                    JSONArray TopList = body.getJSONArray("TopList");
                    int length = TopList.length();
                    List<TopRecordVo> mList = new ArrayList<TopRecordVo>();
                    for(int i = 0; i < length; i ++){
                        TopRecordVo vo = new TopRecordVo();
                        JSONObject recordJson = TopList.getJSONObject(i);
                        vo.total = recordJson.getInt("total");
                        // get is used instead of getJSONObject, so userinfo is accepted as any
                        // JSON value; its toString text is what GsonUtil maps onto PersonInfoVo.
                        Object userinfoJson = recordJson.get("userinfo");
                        vo.userinfo = GsonUtil.json2Bean(userinfoJson.toString(), PersonInfoVo.class);
                        mList.add(vo);
                    }
                    return mList;
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return null;
    }
}
