/*
 * Parses mall server replies into value objects for the screens that show them. Every parser casts
 * the reply to a JSONObject, requires "code" 200, parses the "body" string as JSON a second time,
 * maps each element of one named array through GsonUtil.json2Bean, and returns 200 on success or
 * 500 on failure. Most parsers fill a list the caller passes in. getMallCourseData instead fills
 * DataManager's classMap, and getOtherRecord picks its nested product by Global.mallTypeFlag.
 * Typeid is set to 0 for courses, 1 for e-books, 2 for paintings and 3 for books, so later code
 * can tell products apart after they are mixed into one ProductInfoVo type.
 */
package com.example.mall;

import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.mallVo.AddressVo;
import com.example.model.mallVo.MallTagsVo;
import com.example.model.mallVo.MyCouponVo;
import com.example.model.mallVo.OtherInfoVo;
import com.example.model.mallVo.ProductInfoVo;
import com.example.model.mallVo.ProductRecordVo;
import com.example.model.mallVo.RechargeRecordVo;
import com.example.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallController {
    /**
     * Created on the first call to getInstance and shared after that; the class keeps no other
     * state, so all parsers are stateless apart from their targets.
     */
    public static MallController controller;

    // 单例模式
    public static MallController getInstance() {
        if (controller == null) {
            controller = new MallController();
        }
        return controller;
    }

    /**
     * 课程解析
     * @param classType 题材类型
     * @return 成功200 失败500
     */
    public int getMallCourseData(Object object, int classType) {
        // The list for classType is created or cleared before the code is checked, so a failed
        // reply still leaves an empty list in classMap for that type. Only JSONException is turned
        // into 500.
        try {
            List<ProductInfoVo> tempListVo = DataManager.getInstance().classMap.get(classType);
            if (tempListVo == null) {
                tempListVo = new ArrayList<>();
                DataManager.getInstance().classMap.put(classType, tempListVo);
            } else {
                tempListVo.clear();
            }

            JSONObject jsOb = (JSONObject) object;
            int code = jsOb.getInt("code");
            if (code == 200) {
                // The body is a JSON string inside the reply, so it goes through a second
                // JSONObject parse.
                JSONObject body = new JSONObject(jsOb.getString("body"));
                // A missing ClassInfo counts as success with an empty list, while an explicit null
                // returns 500; the other parsers treat a missing key as success in the same way.
                if (!body.has("ClassInfo"))
                    return 200;
                if (body.isNull("ClassInfo"))
                    return 500;
                JSONArray classInfo = body.getJSONArray("ClassInfo");

                int size = classInfo.length();
                for (int i = 0; i < size; i++) {
                    ProductInfoVo productVo = GsonUtil.json2Bean(classInfo.get(i).toString(), ProductInfoVo.class);
                    // Courses are Typeid 0; getClassRecord tags course records the same way.
                    productVo.Typeid = 0; // 课程
                    tempListVo.add(productVo);
                }
            } else {
                return 500;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 500;
        }
        return 200;
    }

    /**
     * 电子书解析
     * @return 成功200 失败500
     */
    public int getMallEbookData(Object object, List<ProductInfoVo> tempListVo) {
        // The caller's list is appended to, not cleared, so the caller must empty it before a
        // fresh load. The same holds for the painting, book and tag parsers.
        try {
            JSONObject jsOb = (JSONObject) object;

            int code = jsOb.getInt("code");
            if (code == 200) {
                JSONObject body = new JSONObject(jsOb.getString("body"));
                if (!body.has("EBookInfo")) {
                    return 200;
                }
                JSONArray eBookInfo = body.getJSONArray("EBookInfo");

                int size = eBookInfo.length();
                for (int i = 0; i < size; i++) {
                    ProductInfoVo productVo = GsonUtil.json2Bean(eBookInfo.get(i).toString(), ProductInfoVo.class);
                    productVo.Typeid = 1; // 电子书
                    tempListVo.add(productVo);
                }
            } else {
                return 500;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 500;
        }
        return 200;
    }

    /**
     * 画作解析
     * @return 成功200 失败500
     */
    public int getMallPaintData(Object object, List<ProductInfoVo> tempListVo) {
        try {
            JSONObject jsOb = (JSONObject) object;

            int code = jsOb.getInt("code");
            if (code == 200) {
                JSONObject body = new JSONObject(jsOb.getString("body"));
                if (!body.has("PaintInfo")) {
                    return 200;
                }
                JSONArray paintInfo = body.getJSONArray("PaintInfo");

                int size = paintInfo.length();
                for (int i = 0; i < size; i++) {
                    ProductInfoVo productVo = GsonUtil.json2Bean(paintInfo.get(i).toString(), ProductInfoVo.class);
                    productVo.Typeid = 2; // 画
                    JSONObject json = paintInfo.getJSONObject(i);
                    // If PaintInfoList is absent, the painting is added with no sub-items. If it
                    // is present but null, continue skips the painting entirely.
                    if(json.has("PaintInfoList")) {
                        if(json.isNull("PaintInfoList"))
                            continue;
                        JSONArray paintInfoList = json.getJSONArray("PaintInfoList");

                        int size2 = paintInfoList.length();
                        for(int j = 0; j < size2; j++){
                            OtherInfoVo otherInfoVo = GsonUtil.json2Bean(paintInfoList.get(j).toString(), OtherInfoVo.class);
                            productVo.paintInfos.add(otherInfoVo);
                        }
                    }

                    tempListVo.add(productVo);
                }
            } else {
                return 500;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 500;
        }
        return 200;
    }

    /**
     * 图书解析
     * @return 成功200 失败500
     */
    public int getMallBookData(Object object, List<ProductInfoVo> tempListVo) {
        try {
            JSONObject jsOb = (JSONObject) object;

            int code = jsOb.getInt("code");
            if (code == 200) {
                JSONObject body = new JSONObject(jsOb.getString("body"));
                if (!body.has("BookInfo")) {
                    return 200;
                }
                JSONArray bookInfo = body.getJSONArray("BookInfo");

                int size = bookInfo.length();
                for (int i = 0; i < size; i++) {
                    ProductInfoVo productVo = GsonUtil.json2Bean(bookInfo.get(i).toString(), ProductInfoVo.class);
                    productVo.Typeid = 3; // 书

                    JSONObject json = bookInfo.getJSONObject(i);
                    // Unlike paintings, a book with BookInfoList absent or null is never added, so
                    // only books that carry a sub-list reach tempListVo.
                    if (!json.has("BookInfoList"))
                        continue;
                    if (json.isNull("BookInfoList"))
                        continue;
                    JSONArray bookInfoList = json.getJSONArray("BookInfoList");

                    int size2 = bookInfoList.length();
                    for (int j = 0; j < size2; j++) {
                        OtherInfoVo otherInfoVo = GsonUtil.json2Bean(bookInfoList.get(j).toString(), OtherInfoVo.class);
                        productVo.bookInfos.add(otherInfoVo);
                    }

                    tempListVo.add(productVo);
                }
            } else {
                return 500;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 500;
        }
        return 200;
    }

    /**
     * 过滤栏数据
     */
    public int getFilterData(Object object, List<MallTagsVo> tempListVo) {
        try {
            JSONObject jsOb = (JSONObject) object;

            int code = jsOb.getInt("code");
            if (code == 200) {
                JSONObject body = new JSONObject(jsOb.getString("body"));
                // Returns before the "all" entry is added, so a reply without Tags leaves no such
                // entry.
                if (!body.has("Tags")) {
                    return 200;
                }
                JSONArray tags = body.getJSONArray("Tags");
                int size = tags.length();
                for (int i = 0; i < size; i++) {
                    MallTagsVo mallTagsVo = GsonUtil.json2Bean(tags.get(i).toString(), MallTagsVo.class);
                    tempListVo.add(mallTagsVo);
                }
                // A synthetic "all" tag with Id 0 is put at index 0 after the server tags. For
                // example, server tags [A, B] give [all, A, B].
                MallTagsVo mallTagsVo = new MallTagsVo();
                mallTagsVo.Name = "全部";
                mallTagsVo.Id = 0;
                tempListVo.add(0, mallTagsVo);
            } else {
                return 500;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 500;
        }
        return 200;
    }

    /**
     * 获取地址数据
     */
    public int getAdressData(Object object, List<AddressVo> tempList) {
        try {
            JSONObject jsOb = (JSONObject) object;

            int code = jsOb.getInt("code");
            if (code == 200) {
                // Cleared only after a 200 code, so a failed reply keeps the addresses already
                // shown. getClassRecord, getOtherRecord, praseRechargeRecord and praseCoupon
                // follow the same rule.
                tempList.clear();
                JSONObject body = new JSONObject(jsOb.getString("body"));
                if (!body.has("AddressInfo")) {
                    return 200;
                }
                JSONArray adressInfo = body.getJSONArray("AddressInfo");
                int size = adressInfo.length();
                for (int i = 0; i < size; i++) {
                    AddressVo addressVo = GsonUtil.json2Bean(adressInfo.get(i).toString(), AddressVo.class);
                    tempList.add(addressVo);
                }
            } else {
                return 500;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 500;
        }
        return 200;
    }

    /**
     * 课程购买记录(app端解析)
     */
    public int getClassRecord(Object object, List<ProductRecordVo> tempListVo) {
        try {
            JSONObject jsOb = (JSONObject) object;

            int code = jsOb.getInt("code");
            if (code == 200) {
                tempListVo.clear();
                JSONObject body = new JSONObject(jsOb.getString("body"));
                if (!body.has("ClassBuyRecord")) {
                    return 200;
                }
                JSONArray record = body.getJSONArray("ClassBuyRecord");
                int size = record.length();
                for (int i = 0; i < size; i++) {
                    JSONObject json = record.getJSONObject(i);
                    // isNull is true for both a missing key and JSON null, so either kind of entry
                    // is skipped.
                    if (json.isNull("ClassInfo"))
                        continue;
                    ProductRecordVo productRecordVo = GsonUtil.json2Bean(record.get(i).toString(), ProductRecordVo.class);
                    // The nested ClassInfo is copied into the shared productInfoVo slot so record
                    // lists of every product kind read the same field.
                    productRecordVo.productInfoVo = productRecordVo.ClassInfo;
                    productRecordVo.productInfoVo.Typeid = 0;
                    tempListVo.add(productRecordVo);
                }
            } else {
                return 500;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 500;
        }
        return 200;
    }

    /**
     * 除课程外购买记录(app端解析)
     */
    public int getOtherRecord(Object object, List<ProductRecordVo> tempListVo) {
        try {
            JSONObject jsOb = (JSONObject) object;

            int code = jsOb.getInt("code");
            if (code == 200) {
                tempListVo.clear();
                JSONObject body = new JSONObject(jsOb.getString("body"));
                if (!body.has("Record")) {
                    return 200;
                }
                JSONArray record = body.getJSONArray("Record");
                int size = record.length();
                for (int i = 0; i < size; i++) {
                    JSONObject json = record.getJSONObject(i);
                    // Every record is mapped before the type check, but it is only kept when the
                    // nested object for the current type is present.
                    ProductRecordVo productRecordVo = GsonUtil.json2Bean(record.get(i).toString(), ProductRecordVo.class);
                    // 电子书
                    if (Global.mallTypeFlag == 1) {
                        if (json.isNull("EBookInfo"))
                            continue;
                        productRecordVo.productInfoVo = productRecordVo.EBookInfo;
                        productRecordVo.productInfoVo.Typeid = 1;
                        tempListVo.add(productRecordVo);

                    } else if (Global.mallTypeFlag == 2) {    //画
                        if (json.isNull("PaintInfo"))
                            continue;
                        productRecordVo.productInfoVo = productRecordVo.PaintInfo;
                        productRecordVo.productInfoVo.Typeid = 2;
                        tempListVo.add(productRecordVo);

                    } else if (Global.mallTypeFlag == 3) {    //书
                        if (json.isNull("BookInfo"))
                            continue;
                        productRecordVo.productInfoVo = productRecordVo.BookInfo;
                        productRecordVo.productInfoVo.Typeid = 3;
                        tempListVo.add(productRecordVo);
                    }
                }
            } else {
                return 500;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 500;
        }
        return 200;
    }

    /**
     * 获取充值记录
     */
    public int praseRechargeRecord(Object object, List<RechargeRecordVo> tempListVo) {
        try {
            JSONObject jsOb = (JSONObject) object;

            int code = jsOb.getInt("code");
            if (code == 200) {
                tempListVo.clear();
                JSONObject body = new JSONObject(jsOb.getString("body"));
                // Without Payrecord the list is left empty after the clear above, and the result
                // is still 200.
                if (!body.has("Payrecord"))
                    return 200;
                JSONArray payRecord = body.getJSONArray("Payrecord");

                int size = payRecord.length();
                for (int i = 0; i < size; i++) {
                    RechargeRecordVo rechargeRecordVo = GsonUtil.json2Bean(payRecord.get(i).toString(), RechargeRecordVo.class);

                    tempListVo.add(rechargeRecordVo);
                }

            } else {
                return 500;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 500;
        }
        return 200;
    }

    /**
     * 获取优惠券信息
     */
    public int praseCoupon(Object object, List<MyCouponVo> tempListVo) {
        try {
            JSONObject jsOb = (JSONObject) object;

            int code = jsOb.getInt("code");
            if (code == 200) {
                tempListVo.clear();
                JSONObject body = new JSONObject(jsOb.getString("body"));
                // Without MyCouponList the list is left empty after the clear above, and the
                // result is still 200.
                if (!body.has("MyCouponList"))
                    return 200;
                JSONArray myCouponList = body.getJSONArray("MyCouponList");

                int size = myCouponList.length();
                for (int i = 0; i < size; i++) {
                    MyCouponVo myCouponVo = GsonUtil.json2Bean(myCouponList.get(i).toString(), MyCouponVo.class);
                    tempListVo.add(myCouponVo);
                }

            } else {
                return 500;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 500;
        }
        return 200;
    }
}
