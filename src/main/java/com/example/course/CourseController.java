/*
 * Turns server responses for course, article, video, image, college, contest and live screens into
 * model objects. Every parse method casts its response to a JSONObject, checks its integer "code"
 * and, on 200, reads "body" as a string of JSON that it parses a second time. Items are then
 * copied field by field or bound with GsonUtil. Many methods append into a list the caller passes
 * and return an int status: 200 for success and 500 for failure, including any JSONException, with
 * some passing other server codes through. The live methods return a fresh list or null instead.
 * parseChannelList and parseOrgs write into shared lists held by DataManager.
 */
package com.example.course;

import com.example.artapp.R;
import com.example.model.AdvertVo;
import com.example.model.DataManager;
import com.example.model.Live.LiveInfoItemVo;
import com.example.model.Live.LiveItemVo;
import com.example.model.course.ContestInfo;
import com.example.model.course.task.ArticleInfoVo;
import com.example.model.course.task.CollegeArticleVo;
import com.example.model.course.task.CollegesCateVo;
import com.example.model.course.task.CollegesVo;
import com.example.model.course.task.CourseItemVo;
import com.example.model.course.task.ImageTagsVo;
import com.example.model.course.task.ImageVo;
import com.example.model.course.task.ImgInfoVo;
import com.example.model.course.task.ImgVo;
import com.example.model.course.task.OrgInfo;
import com.example.model.course.task.VideoDetailsVo;
import com.example.model.course.task.VideoSubVo;
import com.example.utils.GsonUtil;
import com.example.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no parsing state of its own; the only field is the shared instance, so all results land in
 * the caller's objects or in DataManager.
 */
public class CourseController {

    /**
     * Private, so instances come only from getInstance.
     */
    private CourseController(){

    }

    /**
     * Null until the first getInstance call, then set once and never cleared.
     */
    private static CourseController controller;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CourseController getInstance(){
        if(controller == null){
            controller = new CourseController();
        }
        return controller;
    }

    /**
     * Appends one CourseItemVo per ChannelList entry to itemList and returns 200. It never clears
     * itemList, so calling twice with the same list duplicates items. Returns 500 when code is not
     * 200, when ChannelList is absent, or when an entry lacks a field or holds the wrong type; in
     * that last case the items parsed before the failing entry stay in itemList. A response that
     * is not a JSONObject throws ClassCastException, which is not caught here.
     */
    public int parseCourseList(Object object, List<CourseItemVo> itemList, Map map ){
        try {
            JSONObject result =  (JSONObject)object;
            if(result.getInt("code") == 200){
                String body = result.getString("body");
                // The body arrives as JSON text, so it is parsed again into an object before any
                // array can be read from it.
                JSONObject bodyObj = new JSONObject(body);
                if(bodyObj.has("ChannelList")){
                    JSONArray  itemArr =  bodyObj.getJSONArray("ChannelList");
                    int length = itemArr.length();
                    for(int i = 0 ;i < length; i++){
                        CourseItemVo item = new CourseItemVo();
                        JSONObject iitem = itemArr.getJSONObject(i);
                        // Every field is required, because getInt and getString throw
                        // JSONException on a missing key, which ends the whole loop. Preview fills
                        // scanUrl, Price fills diamond, Public fills isFree and View fills count.
                        item.setId(iitem.getInt("Id"));
                        item.setCover(iitem.getString("Cover"));
                        item.setTitle(iitem.getString("Title"));
                        item.setDescription(iitem.getString("Description"));
                        item.setScanUrl(iitem.getString("Preview"));
                        item.setDiamond(iitem.getInt("Price"));
                        item.setIsFree( iitem.getInt("Public"));
                        item.setType(iitem.getInt("Type"));
                        item.setVipLevel(iitem.getInt("Viplevel"));
                        item.setCount(iitem.getInt("View"));
                        // Only the keys of map matter: an item is marked paid when its id is a
                        // key, whatever the value. With map holding key 7, an entry with Id 7 gets
                        // isPay true and Id 8 gets false. A null map marks every item unpaid.
                        if(map != null){
                            boolean ispay = map.containsKey(item.getId());
                            item.setIsPay(ispay);
                        }else {
                            item.setIsPay(false);
                        }

                        itemList.add(item);
                    }
                    return 200;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 500;
    }


    /**
     * Parses the same ChannelList shape as parseCourseList, but stores the items in the shared
     * DataManager channel map under cid instead of a caller's list. Because the stored list is
     * reused, each call for the same cid keeps appending to it, while other cids have separate
     * lists. Status codes follow parseCourseList.
     */
    public int parseChannelList( int cid, Object object, Map<Integer, Integer> payCidsMap){
        try {
            JSONObject result =  (JSONObject)object;
            if(result.getInt("code") == 200){
                String body = result.getString("body");
                JSONObject bodyObj = new JSONObject(body);
                if(bodyObj.has("ChannelList")){
                    JSONArray  itemArr =  bodyObj.getJSONArray("ChannelList");
                    int length = itemArr.length();
                    // The first call for a cid creates an empty list and registers it before the
                    // loop runs, so even an empty ChannelList leaves an entry for that cid in the
                    // map.
                    List<CourseItemVo> itemList = DataManager.getInstance().orgVo.channelMap.get(cid);
                    if(itemList == null){
                        itemList = new ArrayList<CourseItemVo>();
                        DataManager.getInstance().orgVo.channelMap.put(cid, itemList);
                    }
                    for(int i = 0 ;i < length; i++){
                        CourseItemVo item = new CourseItemVo();
                        JSONObject iitem = itemArr.getJSONObject(i);
                        item.setId(iitem.getInt("Id"));
                        item.setCover(iitem.getString("Cover"));
                        item.setTitle(iitem.getString("Title"));
                        item.setDescription(iitem.getString("Description"));
                        item.setScanUrl(iitem.getString("Preview"));
                        item.setDiamond(iitem.getInt("Price"));
                        item.setIsFree( iitem.getInt("Public"));
                        item.setType(iitem.getInt("Type"));
                        item.setVipLevel(iitem.getInt("Viplevel"));
                        item.setCount(iitem.getInt("View"));
                        // Time is read only here; parseCourseList leaves second unset.
                        item.setSecond(iitem.getInt("Time"));
                        // Paid status works as in parseCourseList: an id counts as paid when it is
                        // a key in payCidsMap, and every item is unpaid when the map is null.
                        if(payCidsMap != null){
                            boolean ispay = payCidsMap.containsKey(item.getId());
                            item.setIsPay(ispay);
                        }else {
                            item.setIsPay(false);
                        }

                        itemList.add(item);
                    }
                    return 200;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 500;
    }

    /**
     * Appends ArticleInfoVo entries from ActicleInfo to listData. It returns 200 after a full
     * parse and 602 when ActicleInfo is present but JSON null. The server codes 629, 642, 500 and
     * 602 are returned as they are. Any other code, a 200 without ActicleInfo, or a JSONException
     * gives 500. For example, code 629 returns 629 without touching listData, while code 404
     * returns 500.
     */
    public int parseArticleList(Object response, List listData){
        try {
            JSONObject result =  (JSONObject)response;
            int code = result.getInt("code");
            if(code == 200){
                String body = result.getString("body");
                JSONObject bodyObj = new JSONObject(body);
                // has is true even for a key whose value is JSON null, so the isNull check is what
                // turns a null value into 602 instead of a failed getJSONArray.
                if(bodyObj.has("ActicleInfo")){
                    if(bodyObj.isNull("ActicleInfo"))
                        return 602;
                    JSONArray  itemArr =  bodyObj.getJSONArray("ActicleInfo");
                    int length = itemArr.length();
                    for(int i = 0 ;i < length; i++){
                        ArticleInfoVo item = new ArticleInfoVo();
                        JSONObject iitem = itemArr.getJSONObject(i);
                        item.setCover(iitem.getString("Cover"));
                        item.setId(iitem.getInt("Id"));
                        item.setCommentCount(iitem.getInt("Commentcount"));
                        item.setGoodGount(iitem.getInt("Goodcount"));
                        item.setIcon(iitem.getString("Icon"));
                        item.setMaintitle(iitem.getString("Maintitle"));
                        item.setSubtitle(iitem.getString("Subtitle"));
                        item.setTime(iitem.getInt("Time"));
                        item.setCount(iitem.getInt("View"));
                        item.setUrl(iitem.getString("Url"));
                        // Entries are appended, so a failing entry returns 500 but leaves the
                        // entries before it in listData.
                        listData.add(item);
                    }
                    return 200;
                }
            }else if(code == 629){
                return 629;
            }else if(code == 642){
                return 642;
            }else if(code == 500){
                return 500;
            }else if(code == 602){
                return 602;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 500;
    }


    /**
     * Fills the caller's vo in place. VideoInfo sets its detail fields, and each VideoList entry
     * is appended to vo.VideoList as a VideoSubVo, so vo.VideoList must already hold a list. Both
     * keys are optional, so a 200 response with neither returns 200 and leaves vo unchanged.
     * Non-200 codes follow the same rules as parseArticleList: 629, 642, 500 and 602 pass through,
     * and any other code becomes 500.
     */
    public int parseVideoList(Object response, VideoDetailsVo vo){
        try {
            JSONObject result =  (JSONObject)response;
            int code = result.getInt("code");
            if(code == 200){
                String body = result.getString("body");
                JSONObject bodyObj = new JSONObject(body);
                if(bodyObj.has("VideoInfo")){
                    // VideoInfo is read as text and parsed into its own object before its fields
                    // are copied, so each of the ten keys read below must be present.
                    String videoInfo = bodyObj.getString("VideoInfo");
                    JSONObject item = new JSONObject(videoInfo);
                    vo.Bgimage = item.getString("Bgimage");
                    vo.Brief = item.getString("Brief");
                    vo.Channelid = item.getInt("Channelid");
                    vo.Details = item.getString("Details");
                    vo.Id = item.getInt("Id");
                    vo.Org = item.getString("Org");
                    vo.Screenshota = item.getString("Screenshota");
                    vo.Screenshotb = item.getString("Screenshotb");
                    vo.Screenshotc = item.getString("Screenshotc");
                    vo.Screenshotd = item.getString("Screenshotd");
                }
                // A JSON-null VideoList returns 602 after VideoInfo has already been copied into
                // vo, so the caller can hold details without any sub-videos.
                if(bodyObj.has("VideoList")){
                    if(bodyObj.isNull("VideoList"))
                        return 602;
                    String video  =  bodyObj.getString("VideoList");
                    // Each element needs Channelid, Id, Url, Runs and Title; if one is missing,
                    // 500 is returned and the earlier sub-videos stay in vo.VideoList.
                    JSONArray array = new JSONArray(video);
                    int len = array.length();
                    for(int i = 0; i < len; i++){
                        VideoSubVo subVo = new VideoSubVo();
                        JSONObject obj = array.getJSONObject(i);
                        subVo.Channelid = obj.getInt("Channelid");
                        subVo.Id = obj.getInt("Id");
                        subVo.Url = obj.getString("Url");
                        // Derived from Url, so Url must be read first. A Url without a path after
                        // the host yields "/".
                        subVo.hostUrl = praseHostUrl(subVo.Url);
                        subVo.Runs = obj.getString("Runs");
                        subVo.Title = obj.getString("Title");
                        // Appending means that reusing the same vo across calls adds each
                        // response's sub-videos after the earlier ones.
                        vo.VideoList.add(subVo);
                    }
                }
                return 200;
            }else if(code == 629){
                return 629;
            }else if(code == 642){
                return 642;
            }else if(code == 500){
                return 500;
            }else if(code == 602){
                return 602;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 500;
    }

    /**
     * Strips the scheme and host from a URL and keeps the path.
     * @param url   full video URL
     * @return         path part of the URL, starting with "/"
     */
    private String praseHostUrl(String url){
        String conUrl = url.replace("//", "");
        // If no "/" is left after the host, the path is empty and "/" is returned.
        int slash = conUrl.indexOf("/");
        if(slash < 0){
            return "/";
        }
        // Taking everything from the slash to the end keeps any query string in the returned path.
        return conUrl.substring(slash, conUrl.length());
    }

    /**
     * Binds each ImageList element to an ImageVo through GsonUtil and appends it to list. A
     * JSON-null ImageList returns 602, while a missing one still returns 200 with nothing added.
     * Non-200 codes follow the parseArticleList rules.
     */
    public int parseImageList( Object response , List list){

        try {
            JSONObject result =  (JSONObject)response;
            int code = result.getInt("code");
            if(code == 200){
                String body = result.getString("body");
                JSONObject bodyObj = new JSONObject(body);
                if(bodyObj.has("ImageList")){
                    if(bodyObj.isNull("ImageList"))
                        return 602;
                    String images  =  bodyObj.getString("ImageList");
                    JSONArray array = new JSONArray(images);
                    int len = array.length();
                    for(int i = 0; i < len; i++){
                        // Elements are read as plain objects and turned back into JSON text so
                        // that GsonUtil can bind them to the model class.
                        Object obj =  array.get(i);
                        ImageVo vo = GsonUtil.json2Bean(obj.toString(), ImageVo.class);
                        list.add(vo);
                    }
                }
                return 200;
            }else if(code == 629){
                return 629;
            }else if(code == 642){
                return 642;
            }else if(code == 500){
                return 500;
            }else if(code == 602){
                return 602;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 500;
    }

    /**
     * Appends one AdvertVo per AdvertInfo entry. Only code 200 succeeds; every other code,
     * including 500, returns 500. A missing AdvertInfo still counts as success, with nothing
     * added.
     */
    public int parseAdvertList(Object response , List list){
        try {
            JSONObject result =  (JSONObject)response;
            int code = result.getInt("code");
            if(code == 200){

                String body = result.getString("body");
                JSONObject jsonObj = new JSONObject(body);

                if (jsonObj.has("AdvertInfo")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("AdvertInfo");
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        AdvertVo vo = new AdvertVo();
                        JSONObject obj = jsonArray.getJSONObject(i);
                        // Server names differ from the model: Maintitle fills title, Url fills
                        // html, Cover fills picture, Classid fills type and View fills readNumber.
                        vo.setId(obj.getInt("Id"));
                        vo.setTitle(obj.getString("Maintitle"));
                        vo.setSubTitle(obj.getString("Subtitle"));
                        vo.setHtml(obj.getString("Url"));
                        vo.setPicture(obj.getString("Cover"));
                        vo.setType(obj.getInt("Classid"));
                        vo.setReadNumber(obj.getInt("View"));
                        list.add(vo);
                    }
                }
                return 200;
            }else if(code == 500){
                return 500;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 500;
    }

    /**
     * Returns the server's code itself for any response with an integer code; the 200, 500 and 644
     * branches give the same value as the final return. 500 comes back without a server 500 only
     * when code is absent or not an integer, and callers get the same number in both cases.
     */
    public int requestCollect(Object response){
        try {

            JSONObject obj = (JSONObject)response;
            int code = obj.getInt("code");
            if(code == 200){
                return 200;
            }else if(code == 500){
                return 500;
            }else if(code == 644){
                return 644;
            }
            return code;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 500;
    }

    /**
     * Appends each ChannelTags entry's Tagsname string to list, then inserts the localized "all"
     * label at index 0. The insert happens on every 200 response, even without ChannelTags, and
     * goes ahead of anything already in list. For example, tags Oil and Ink give all, Oil, Ink.
     * Non-200 codes and parse errors return 500 without adding the label.
     */
    public int parseStudioClassify(Object response, List list){

        try {
            JSONObject result =  (JSONObject)response;
            int code = result.getInt("code");
            if(code == 200){
                String body = result.getString("body");
                JSONObject jsonObj = new JSONObject(body);

                if (jsonObj.has("ChannelTags")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("ChannelTags");
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        list.add(obj.getString("Tagsname"));
                    }
                }
               // Nothing is removed first, so calling again on the same list adds a second label.
               list.add(0, UIUtils.getString(R.string.all));
                return 200;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 500;
    }


    /**
     * Binds each TypeList element to a CollegesCateVo through GsonUtil and appends it. Only code
     * 200 returns 200, even when TypeList is missing; any other code or a JSONException returns
     * 500.
     */
    public int parseCollegesType(Object response,  List list){
        try {
            JSONObject object  = (JSONObject)response;
            int code =object.getInt("code");
            if(code == 200){
                String body  =  object.getString("body");
                JSONObject bodyObj = new JSONObject(body);
                if(bodyObj.has("TypeList")){
                    JSONArray  itemArr =  bodyObj.getJSONArray("TypeList");
                    int length = itemArr.length();
                    for(int i = 0 ;i < length; i++){
                        Object obj = itemArr.get(i);
                        CollegesCateVo vo = GsonUtil.json2Bean(obj.toString(), CollegesCateVo.class);
                        list.add(vo);
                    }
                }
                return 200;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 500;
    }

    /**
     * Same flow as parseCollegesType, reading SchoolInfos into CollegesVo entries.
     */
    public int parseCollegesByType(Object response, List list){
        try {
            JSONObject object  = (JSONObject)response;
            int code =object.getInt("code");
            if(code == 200){
                String body  =  object.getString("body");
                JSONObject bodyObj = new JSONObject(body);
                if(bodyObj.has("SchoolInfos")){
                    JSONArray  itemArr =  bodyObj.getJSONArray("SchoolInfos");
                    int length = itemArr.length();
                    for(int i = 0 ;i < length; i++){
                        Object obj = itemArr.get(i);
                        CollegesVo vo = GsonUtil.json2Bean(obj.toString(), CollegesVo.class);
                        list.add(vo);
                    }
                }
                return 200;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 500;
    }


    /**
     * Same flow again, reading Infos into CollegeArticleVo entries.
     */
    public int parseArticleByType(Object response, List list){
        try {
            JSONObject object  = (JSONObject)response;
            int code =object.getInt("code");
            if(code == 200){
                String body  =  object.getString("body");
                JSONObject bodyObj = new JSONObject(body);
                if(bodyObj.has("Infos")){
                    JSONArray  itemArr =  bodyObj.getJSONArray("Infos");
                    int length = itemArr.length();
                    for(int i = 0 ;i < length; i++){
                        Object obj = itemArr.get(i);
                        CollegeArticleVo vo = GsonUtil.json2Bean(obj.toString(), CollegeArticleVo.class);
                        list.add(vo);
                    }
                }
                return 200;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 500;
    }

    /**
     * 获取我的收藏
     */
    public int parseCollegeRecord(Object response, List collegesList){
        // Unlike the other college parsers, this one replaces the list's contents: the list is
        // cleared once CollectRecord is found, before its entries are read. A 200 without
        // CollectRecord keeps the old contents, and an error partway through leaves only the
        // entries read so far.
        try {
            JSONObject object  = (JSONObject)response;
            int code =object.getInt("code");
            if(code == 200){
                String body  =  object.getString("body");
                JSONObject bodyObj = new JSONObject(body);
                if(bodyObj.has("CollectRecord")){
                    collegesList.clear();
                    JSONArray  itemArr =  bodyObj.getJSONArray("CollectRecord");
                    int length = itemArr.length();
                    for(int i = 0 ;i < length; i++){
                        Object obj = itemArr.get(i);
                        CollegesVo vo = GsonUtil.json2Bean(obj.toString(), CollegesVo.class);
                        collegesList.add(vo);
                    }
                }
                return 200;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 500;
    }

    /**
     * Rebuilds the shared DataManager org list from the List entries. Each OrgInfo gets the
     * localized "all" label as its class text.
     */
    public int parseOrgs(Object response){
        try {
            // The clear runs before code is checked. A non-200 response leaves the shared list
            // empty, and a parse error leaves it holding only the entries read so far.
            DataManager.getInstance().orgVo.orgList.clear();
            JSONObject object  = (JSONObject)response;
            int code =object.getInt("code");
            if(code == 200){
                String body  =  object.getString("body");
                JSONObject bodyObj = new JSONObject(body);
                if(bodyObj.has("List")){
                    JSONArray  itemArr =  bodyObj.getJSONArray("List");
                    int length = itemArr.length();
                    for(int i = 0 ;i < length; i++){
                        JSONObject obj = itemArr.getJSONObject(i);
                        OrgInfo vo = new OrgInfo();
                        vo.setName(obj.getString("Name"));
                        vo.setId(obj.getInt("Id"));
                        vo.setTime(obj.getInt("Time"));
                        vo.setClassText(UIUtils.getString(R.string.all));
                        DataManager.getInstance().orgVo.orgList.add(vo);
                    }
                }
                return 200;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 500;
    }

    /**
     * Binds each ImageInfos element to an ImgInfoVo and fills two lists in step: list gets the
     * object and imgUrlList gets its Image field. Index i in both lists therefore refers to the
     * same image. Neither list is cleared, so both grow across calls and stay aligned only if they
     * start aligned.
     */
    public int parseImagesByType(Object response, List list, List imgUrlList){
        try {
            JSONObject object  = (JSONObject)response;
            int code =object.getInt("code");
            if(code == 200){
                String body  =  object.getString("body");
                JSONObject bodyObj = new JSONObject(body);
                if(bodyObj.has("ImageInfos")){
                    JSONArray  itemArr =  bodyObj.getJSONArray("ImageInfos");
                    int length = itemArr.length();
                    for(int i = 0 ;i < length; i++){
                        Object obj = itemArr.get(i);
                        ImgInfoVo vo = GsonUtil.json2Bean(obj.toString(), ImgInfoVo.class);
                        imgUrlList.add(vo.Image);
                        list.add(vo);
                    }
                }
                return 200;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 500;

    }

    /**
     * Like parseImagesByType, but each ImageInfos element binds to an ImgVo that wraps the image.
     * The inner ImgInfo goes into list and its Image into imgUrlList.
     */
    public int parseImagesByTags(Object response, List list, List imgUrlList){
        try {
            JSONObject object  = (JSONObject)response;
            int code =object.getInt("code");
            if(code == 200){
                String body  =  object.getString("body");
                JSONObject bodyObj = new JSONObject(body);
                if(bodyObj.has("ImageInfos")){
                    JSONArray  itemArr =  bodyObj.getJSONArray("ImageInfos");
                    int length = itemArr.length();
                    for(int i = 0 ;i < length; i++){
                        Object obj = itemArr.get(i);
                        ImgVo vo = GsonUtil.json2Bean(obj.toString(), ImgVo.class);
                        imgUrlList.add(vo.ImgInfo.Image);
                        list.add(vo.ImgInfo);
                    }
                }
                return 200;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 500;
    }

    /**
     * Replaces tags with the ImageTagsList entries, then puts first a placeholder ImageTagsVo
     * whose only set field is Tagsname. The clear happens only when the key is present. A 200
     * without it keeps the old tags and still puts another placeholder in front.
     */
    public int parseImagesTags(Object response, List tags){
        try {
            JSONObject object  = (JSONObject)response;
            int code =object.getInt("code");
            if(code == 200){
                String body  =  object.getString("body");
                JSONObject bodyObj = new JSONObject(body);
                if(bodyObj.has("ImageTagsList")){
                    tags.clear();
                    JSONArray  itemArr =  bodyObj.getJSONArray("ImageTagsList");
                    int length = itemArr.length();
                    for(int i = 0 ;i < length; i++){
                        Object obj = itemArr.get(i);
                        ImageTagsVo vo = GsonUtil.json2Bean(obj.toString(), ImageTagsVo.class);
                        tags.add(vo);
                    }
                }
                ImageTagsVo vo = new ImageTagsVo();
                vo.Tagsname = "全部";
                tags.add(0,vo);
                return 200;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 500;
    }

    /**
     * Appends one ContestInfo per ContestInfo entry, copying 17 fields, each one required. The
     * check and submit start and end times, and ReleaseTime, are read as ints. Only code 200
     * succeeds, even when the ContestInfo key is missing; other codes and parse errors return 500.
     */
    public int parseContestInfo(Object response, List list){
        try {
            JSONObject result =  (JSONObject)response;
            int code = result.getInt("code");
            if(code == 200){
                String body = result.getString("body");
                JSONObject jbody = new JSONObject(body);
                if(jbody.has("ContestInfo")){
                    JSONArray itemArr = jbody.getJSONArray("ContestInfo");
                    int length = itemArr.length();
                    for(int i=0; i < length; i++){
                        ContestInfo contestInfo = new ContestInfo();
                        JSONObject jitem = itemArr.getJSONObject(i);
                        contestInfo.setActive(jitem.getInt("Active"));
                        contestInfo.setCheckEndtime(jitem.getInt("CheckEndtime"));
                        contestInfo.setCheckStarttime(jitem.getInt("CheckStarttime"));
                        contestInfo.setDescript(jitem.getString("Descript"));
                        contestInfo.setId(jitem.getInt("Id"));
                        contestInfo.setImage(jitem.getString("Image"));
                        contestInfo.setMaintitle(jitem.getString("Maintitle"));
                        contestInfo.setName(jitem.getString("Name"));
                        contestInfo.setReleaseTime(jitem.getInt("ReleaseTime"));
                        contestInfo.setScore(jitem.getInt("Score"));
                        contestInfo.setSortid(jitem.getInt("Sortid"));
                        contestInfo.setSubmitEndtime(jitem.getInt("SubmitEndtime"));
                        contestInfo.setSubmitStarttime(jitem.getInt("SubmitStarttime"));
                        contestInfo.setSubtitle(jitem.getString("Subtitle"));
                        contestInfo.setTeacher(jitem.getString("Teacher"));
                        contestInfo.setType(jitem.getInt("Type"));
                        contestInfo.setUrl(jitem.getString("Url"));
                        list.add(contestInfo);
                    }
                }

                return 200;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 500;
    }

    /**
     * Appends AdvertVo entries built from ContestAd. It has no return value and catches
     * JSONException itself, so the caller can only inspect contestList. Non-200 codes leave the
     * list untouched, and a failing entry leaves the earlier ones added.
     */
    public void parseContestList(Object response , List contestList){
        try {
        JSONObject result =  (JSONObject)response;
        int code = result.getInt("code");
        if(code == 200){
            String body = result.getString("body");
            JSONObject jbody = new JSONObject(body);
            if(jbody.has("ContestAd")){
                JSONArray itemArr = jbody.getJSONArray("ContestAd");
                int length = itemArr.length();
                for(int i = 0; i < length; i++){
                    AdvertVo vo = new AdvertVo();
                    JSONObject jitem = itemArr.getJSONObject(i);
                    vo.setId(jitem.getInt("Id"));
                    vo.setReadNumber(jitem.getInt("View"));
                    vo.setPicture(jitem.getString("Image"));
                    vo.setTitle(jitem.getString("Maintitle"));
                    vo.setSubTitle(jitem.getString("Subtitle"));
                    // Sortid fills position, Image fills picture, Url fills html, and Time is
                    // stored in the type field.
                    vo.setPosition(jitem.getInt("Sortid"));
                    vo.setHtml(jitem.getString("Url"));
                    vo.setType(jitem.getInt("Time"));
                    contestList.add(vo);
                }
            }

        }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new list of LiveItemVo built from LiveList. It returns null for a non-200 code, a
     * missing LiveList or any parse error, while an empty array gives an empty list, so callers
     * must handle both. No caller state is modified.
     */
    public List parseLiveList(Object object){
        try {
            JSONObject result =  (JSONObject)object;
            if(result.getInt("code") == 200){
                String body = result.getString("body");
                JSONObject bodyObj = new JSONObject(body);
                if(bodyObj.has("LiveList")){
                    JSONArray  itemArr =  bodyObj.getJSONArray("LiveList");
                    List<LiveItemVo> list = new ArrayList<>();
                    int length = itemArr.length();
                    for(int i = 0 ;i < length; i++){
                        LiveItemVo itemVo = new LiveItemVo();
                        JSONObject item = itemArr.getJSONObject(i);
                        itemVo.active = item.getInt("Active");
                        itemVo.id = item.getInt("Id");
                        itemVo.normalMoney = item.getInt("NormalMoney");
                        itemVo.saleMoney = item.getInt("SaleMoney");
                        itemVo.buyTimes = item.getInt("BuyTimes");
                        itemVo.total = item.getInt("Total");
                        itemVo.stock = item.getInt("Stock");
                        itemVo.sortid = item.getInt("Sortid");
                        itemVo.tags = item.getInt("Tags");
                        // Public fills free. The money, buy count, total, stock and status fields
                        // are all required ints.
                        itemVo.free = item.getInt("Public");
                        itemVo.livestatus = item.getInt("Livestatus");
                        itemVo.liveid = item.getInt("Liveid");
                        itemVo.name = item.getString("Name");
                        itemVo.mainTitle = item.getString("Maintitle");
                        itemVo.subtitle = item.getString("Subtitle");
                        itemVo.decript = item.getString("Decript");
                        itemVo.image = item.getString("Image");
                        itemVo.url = item.getString("Url");
                        itemVo.realUrl = item.getString("RealUrl");
                        itemVo.appleid = item.getString("Appleid");
                        itemVo.livetime = item.getString("Livetime");
                        itemVo.liveteacher = item.getString("Liveteacher");
                        list.add(itemVo);
                    }
                    return list;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Same contract as parseLiveList: a new list, or null on any failure. It reads the same
     * LiveList key into the fuller LiveInfoItemVo, which adds teacher details, a channel id and
     * HLS and RTMP addresses.
     */
    public List parseLiveInfo(Object object){
        try {
            JSONObject result =  (JSONObject)object;
            if(result.getInt("code") == 200){
                String body = result.getString("body");
                JSONObject bodyObj = new JSONObject(body);
                if(bodyObj.has("LiveList")){
                    JSONArray  itemArr =  bodyObj.getJSONArray("LiveList");
                    List<LiveInfoItemVo> list = new ArrayList<>();
                    int length = itemArr.length();
                    for(int i = 0 ;i < length; i++){
                        LiveInfoItemVo itemVo = new LiveInfoItemVo();
                        JSONObject item = itemArr.getJSONObject(i);
                        itemVo.id = item.getInt("Id");
                        itemVo.name = item.getString("Name");
                        itemVo.maintitle = item.getString("Maintitle");
                        itemVo.subtitle = item.getString("Subtitle");
                        itemVo.decript = item.getString("Decript");
                        itemVo.image = item.getString("Image");
                        itemVo.sortid = item.getInt("Sortid");
                        itemVo.url = item.getString("Url");
                        itemVo.realUrl = item.getString("RealUrl");
                        itemVo.videoUrl = item.getString("VideoUrl");
                        itemVo.active = item.getInt("Active");
                        itemVo.courseid = item.getInt("Courseid");
                        itemVo.livestatus = item.getInt("Livestatus");
                        itemVo.livetime = item.getString("Livetime");
                        itemVo.liveteacherName = item.getString("LiveteacherName");
                        itemVo.liveteacherInfo = item.getString("LiveteacherInfo");
                        itemVo.liveteacherUid = item.getString("LiveteacherUid");
                        itemVo.livechannelid = item.getString("Livechannelid");
                        itemVo.liveHlsAddress = item.getString("LiveHlsAddress");
                        itemVo.liveRtmpAddress = item.getString("LiveRtmpAddress");
                        itemVo.imid = item.getString("Imid");
                        list.add(itemVo);
                    }
                    return list;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Collects the Courseid of each Record entry into a new Integer list, keeping any repeats in
     * server order. It returns null for a non-200 code, a missing Record or a parse error, and an
     * empty list when Record is empty.
     */
    public List parsebuyLiveList(Object object){
        try {
            JSONObject result =  (JSONObject)object;
            if(result.getInt("code") == 200){
                String body = result.getString("body");
                JSONObject bodyObj = new JSONObject(body);
                if(bodyObj.has("Record")){
                    JSONArray  itemArr =  bodyObj.getJSONArray("Record");
                    List<Integer> list = new ArrayList<>();
                    int length = itemArr.length();
                    for(int i = 0 ;i < length; i++){
                        Integer itemVo = 0;
                        JSONObject item = itemArr.getJSONObject(i);
                        itemVo = item.getInt("Courseid");
                        list.add(itemVo);
                    }
                    return list;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
