/*
 * Wraps one xUtils DbManager opened on rrms.db and offers save, lookup, update and delete helpers
 * for device ids, question ids, addresses, chat tips, products, status marks, adverts, course
 * items, push records and view-time dots. Several save methods share one pattern: when the table
 * is empty they save straight away, and otherwise they count rows that match a key through raw
 * SQL, then either insert a new row or update the existing one. Every DbException is caught and
 * printed, and the caller gets null, a partly filled or empty collection, or a 500 status instead.
 * Most methods lock the shared instance, and callers reach that instance through getInstance.
 */
package com.example.model.db;

import android.database.Cursor;

import com.example.artapp.MyApplication;
import com.example.constant.Global;
import com.example.model.AdvertVo;
import com.example.model.course.DotVo;
import com.example.model.course.task.CourseItemVo;
import com.example.model.mallVo.AddressVo;
import com.example.model.mallVo.ProductInfoVo;
import com.example.model.question.SortQidComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;
import org.xutils.x;

public class RrmsDbManager {
    /**
     * Created eagerly when the class loads, so the constructor, including its use of
     * MyApplication.applicationcontext and x.getDb, runs at that moment.
     */
    private static RrmsDbManager instance = new RrmsDbManager();
    private RrmsSQLiteOpenHelper rrmsSqliteHelper;
    private DbManager.DaoConfig daoConfig;
    private DbManager db;


    private RrmsDbManager() {
        rrmsSqliteHelper = new RrmsSQLiteOpenHelper(MyApplication.applicationcontext);
        // Names the database rrms.db at version 1, in the directory data/com.example.artapp/cache.
        daoConfig = new DbManager.DaoConfig()
                .setDbName("rrms.db")
                .setDbVersion(1)
                .setDbDir(new File("data/com.example.artapp/cache"))
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    // The body is empty, so raising the version runs no migration code here.
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    }
                });
        // Every method below reads and writes through this single DbManager.
        db = x.getDb(daoConfig);
    }


    /**
     * Returns the one shared manager; the null branch builds a new one only if the field is empty.
     */
    public static synchronized RrmsDbManager getInstance() {
        if (instance == null) {
            instance = new RrmsDbManager();
        }
        return instance;
    }

    /**
     * Inserts the row as given; errors are only printed, so the caller gets no signal that the
     * save failed.
     */
    public synchronized void saveDeviceid(DeviceIdDbVo idVo) {
        try {
            db.save(idVo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first deviceid row, or null when the query throws.
     */
    public synchronized DeviceIdDbVo getDeviceId() {
        DeviceIdDbVo idVo = null;
        try {
            idVo = db.findFirst(DeviceIdDbVo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return idVo;
    }


    /**
     * When the table is empty the row is saved without a lookup. Otherwise rows with the same qid
     * are counted: with none, the row is inserted; with one or more, a REPLACE INTO statement that
     * carries only qid runs instead. For example, saving qid 57 when 57 is absent inserts the row,
     * and saving it again takes the REPLACE branch.
     */
    public synchronized void saveQuestionID(QuestionIdDBVo questionIdDBVo) {
        try {
            if (db.findFirst(QuestionIdDBVo.class) == null) {
                db.save(questionIdDBVo);
            } else {
                SqlInfo info = new SqlInfo();
                String sql_search = "select * from questionid where qid=" + questionIdDBVo.getQid() + ";";
                info.setSql(sql_search);
                Cursor cursor = db.execQuery(info);
                int count = cursor.getCount();
                // The count is read first and the cursor is closed before either write runs.
                cursor.close();
                if (count == 0) {
                    db.save(questionIdDBVo);
                } else {
                    String sql = "REPLACE INTO questionid(qid) VALUES(" + String.valueOf(questionIdDBVo.getQid()) + ");";
                    info.setSql(sql);
                    db.execNonQuery(info);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Two deletes run in turn: first by primary key using qid as the id, then by the qid column.
     * Calling it with 12 removes the row whose id is 12 and every row whose qid is 12.
     */
    public synchronized void deleteQuestionId(int qid) {
        try {
            db.deleteById(QuestionIdDBVo.class, qid);
            String sql_delete = "delete from questionid where qid"
                    + "=" + qid + ";";
            SqlInfo info = new SqlInfo();
            info.setSql(sql_delete);
            db.execNonQuery(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row of the questionid table.
     */
    public synchronized void clearQuestionId() {
        try {
            db.delete(QuestionIdDBVo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * A row is keyed on the pair of id and uid. A new pair is inserted, while an existing pair has
     * its address, name, phone, isdefault and isselect values rewritten.
     */
    public synchronized void saveAddress(AddressVo addressVo) {
        try {
            if (db.findFirst(AddressVo.class) == null) {
                db.save(addressVo);
            } else {
                SqlInfo info = new SqlInfo();
                String sql_search = "select * from address_info where id=" + addressVo.Id + " and uid=?;";
                info.setSql(sql_search);
                // uid goes through a placeholder, while id is written into the SQL as a number.
                info.addBindArg(new KeyValue("uid", String.valueOf(addressVo.Uid)));
                Cursor cursor = db.execQuery(info);
                int count = cursor.getCount();
                cursor.close();
                if (count == 0) {
                    db.save(addressVo);
                } else {
                    // Placeholders are filled by position, so the four addBindArg calls below must
                    // stay in the order address, name, phone, uid. String.valueOf turns a null
                    // object reference into the text null.
                    String sql = "update address_info set address=?,name=?,phone=?,isdefault=" + addressVo.Isdefault + ",isselect=" + addressVo.IsSelect + " where id=" + addressVo.Id + " and uid=?;";
                    // A fresh SqlInfo is used so that the uid bound for the count query is not
                    // added again ahead of the update's own arguments.
                    info = new SqlInfo();
                    info.setSql(sql);
                    info.addBindArg(new KeyValue("address", String.valueOf(addressVo.Address)));
                    info.addBindArg(new KeyValue("name", String.valueOf(addressVo.Name)));
                    info.addBindArg(new KeyValue("phone", String.valueOf(addressVo.Phone)));
                    info.addBindArg(new KeyValue("uid", String.valueOf(addressVo.Uid)));
                    db.execNonQuery(info);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
            // Any failure empties the whole address_info table, dropping the addresses of every
            // uid and not just this one.
            clearTable("address_info");
        }
    }


    /**
     * Returns every stored address, or null when the query throws.
     */
    public synchronized List<AddressVo> getAddrssAll() {
        List<AddressVo> list = null;
        try {
            list = db.findAll(AddressVo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Deletes every row mapped by AddressVo.
     */
    public synchronized void clearAddress() {
        try {
            db.delete(AddressVo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes address rows by id alone, whatever their uid.
     */
    public synchronized void deleteById(int id) {
        try {
            String sql_delete = "delete from address_info where id"
                    + "=" + id + ";";
            SqlInfo info = new SqlInfo();
            info.setSql(sql_delete);
            db.execNonQuery(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * Rows are keyed on classId. A classId that is not yet stored is inserted; a stored one takes
     * the update branch.
     */
    public synchronized void saveChatTips(ChatTipsVo chatTipsVo) {
        try {
            if (db.findFirst(ChatTipsVo.class) == null) {
                db.save(chatTipsVo);
            } else {
                SqlInfo info = new SqlInfo();
                // SQLite compares column names without regard to case, so classId here reaches the
                // column declared as classid.
                String sql_search = "select * from chat_info where classId=" + chatTipsVo.classId;
                info.setSql(sql_search);
                Cursor cursor = db.execQuery(info);
                int count = cursor.getCount();
                cursor.close();
                if (count == 0) {
                    db.save(chatTipsVo);
                } else {
                    // The same SqlInfo is reused. The count query added no bind arguments, so the
                    // single argument added below is the only one and fills the WHERE placeholder.
                    String sql = "update chat_info set classId=" + chatTipsVo.classId + " where classId=?";
                    info.setSql(sql);
                    info.addBindArg(new KeyValue("classId", chatTipsVo.classId));
                    db.execNonQuery(info);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns all chat_info rows, or null when the query throws.
     */
    public synchronized List<ChatTipsVo> getChatTipsData() {
        List<ChatTipsVo> list = null;
        try {
            list = db.findAll(ChatTipsVo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Matches rows on the classId column, not on the index key.
     */
    public synchronized void deleteChatTipsById(int id) {
        try {
            String sql_delete = "delete from chat_info where classId=" + id
                    + ";";
            SqlInfo info = new SqlInfo();
            info.setSql(sql_delete);
            db.execNonQuery(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * Rows are keyed on id. A new id is inserted; an existing id has its text fields and its
     * sortid, normalMoney and saleMoney values rewritten. A failure empties product_info.
     */
    public synchronized void saveProductInfo(ProductInfoVo productInfoVo) {
        try {
            if (db.findFirst(ProductInfoVo.class) == null) {
                db.save(productInfoVo);
            } else {
                SqlInfo info = new SqlInfo();
                String sql_search = "select * from product_info where id=" + productInfoVo.Id;
                info.setSql(sql_search);
                Cursor cursor = db.execQuery(info);
                int count = cursor.getCount();
                cursor.close();
                if (count == 0) {
                    db.save(productInfoVo);
                } else {
                    // The three numeric fields are written into the SQL directly. The five text
                    // fields go through placeholders bound below in the order name, decript, url,
                    // image, title, and title takes its value from Maintitle.
                    String sql = "update product_info set name=?,decript=?,sortid=" + productInfoVo.Sortid + ",normalMoney=" + productInfoVo.NormalMoney + ",saleMoney=" + productInfoVo.SaleMoney + ",url=?,image=?,title=? where id=" + productInfoVo.Id + ";";
                    info = new SqlInfo();
                    info.setSql(sql);
                    info.addBindArg(new KeyValue("name", String.valueOf(productInfoVo.Name)));
                    info.addBindArg(new KeyValue("decript", String.valueOf(productInfoVo.Decript)));
                    info.addBindArg(new KeyValue("url", String.valueOf(productInfoVo.Url)));
                    info.addBindArg(new KeyValue("image", String.valueOf(productInfoVo.Image)));
                    info.addBindArg(new KeyValue("title", String.valueOf(productInfoVo.Maintitle)));
                    db.execNonQuery(info);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
            clearTable("product_info");
        }
    }

    /**
     * Returns every stored product, or null when the query throws.
     */
    public synchronized List<ProductInfoVo> getProductAll() {
        List<ProductInfoVo> list = null;
        try {
            list = db.findAll(ProductInfoVo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Has two modes. When qid is 0, it loads every stored row, sorts the rows with
     * SortQidComparator and keeps the first num qids. Otherwise it selects up to num rows whose
     * qid is at most the given qid; the query has no ORDER BY, so SQLite decides which rows come
     * back. With num 10 and three rows stored, both modes return at most three qids.
     */
    public synchronized List<Integer> getQuestionAllId(int qid, int num) {
        List<Integer> qidList = new ArrayList<>();
        try {
            if (qid == 0) {
                List<QuestionIdDBVo> list = db.findAll(QuestionIdDBVo.class);
                if (list != null && list.size() > 0) {
                    SortQidComparator sortQid = new SortQidComparator();
                    Collections.sort(list, sortQid);
                    int size = list.size();
                    for (int i = 0; i < size && i < num; i++) {
                        qidList.add(list.get(i).getQid());
                    }
                }
                // Records the total stored count, not the number returned, and only in the qid 0
                // mode; an empty table gives 0. A thrown exception skips this line.
                Global.curNoCommentNum = list == null ? 0 : list.size();
            } else {
                // Returns an empty list when num is 0.
                String sql = "select * from questionid where qid<=" + qid + " limit " + num + ";";
                SqlInfo info = new SqlInfo();
                info.setSql(sql);
                List<DbModel> _list = db.findDbModelAll(info);
                int size = _list.size();
                for (int i = 0; i < size; i++) {
                    int _qid = _list.get(i).getInt("qid");
                    qidList.add(_qid);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return qidList;
    }

    /**
     * Returns 200 when the row is saved, and 500 when a row with the same no, uid and type already
     * exists or when an error occurs. For example, the first save of no 5, uid a, type 1 returns
     * 200, and a repeat returns 500 without writing. An empty table saves without this check.
     */
    public synchronized int saveStatus(StatusDbVo statusVo) {
        int status = 200;
        try {
            if (db.findFirst(StatusDbVo.class) == null) {
                db.save(statusVo);
            } else {
                SqlInfo info = new SqlInfo();
                // no and type are written into the SQL as numbers, while uid is bound as text.
                String sql_search = "select * from status_info where no=" + statusVo.no + " and uid=? and type=" + statusVo.type + ";";
                info.setSql(sql_search);
                info.addBindArg(new KeyValue("uid", String.valueOf(statusVo.uid)));
                Cursor cursor = db.execQuery(info);
                int count = cursor.getCount();
                cursor.close();
                if (count == 0) {
                    db.save(statusVo);
                } else {
                    status = 500;
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
            status = 500;
        }
        return status;
    }


    /**
     * Builds a lookup of the status numbers stored for one uid and type. Each key is a no value
     * read as a string, and every value is 0, so only the presence of a key carries meaning. The
     * map is empty when no rows match.
     */
    public synchronized Map<String, Integer> getStatusAll(String uid, int type) {
        Map<String, Integer> map = new HashMap<>();
        SqlInfo sqlInfo = new SqlInfo();
        String sql_search = "select * from status_info where uid=? and type=" + type + ";";
        sqlInfo.setSql(sql_search);
        sqlInfo.addBindArg(new KeyValue("uid", String.valueOf(uid)));
        try {
            List<DbModel> _list = db.findDbModelAll(sqlInfo);
            int size = _list.size();
            for (int i = 0; i < size; i++) {
                map.put(_list.get(i).getString("no"), 0);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Works like getStatusAll, but reads each no value as an integer key.
     */
    public synchronized Map<Integer, Integer> getUserStatus(String uid, int type) {
        Map<Integer, Integer> map = new HashMap<>();
        SqlInfo sqlInfo = new SqlInfo();
        String sql_search = "select * from status_info where uid=? and type=" + type + ";";
        sqlInfo.setSql(sql_search);
        sqlInfo.addBindArg(new KeyValue("uid", String.valueOf(uid)));
        try {
            List<DbModel> _list = db.findDbModelAll(sqlInfo);
            int size = _list.size();
            for (int i = 0; i < size; i++) {
                map.put(_list.get(i).getInt("no"), 0);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Deletes only the rows that match uid, type and no together.
     */
    public synchronized void deleteStatus(StatusDbVo statusDbVo) {
        try {
            SqlInfo sqlInfo = new SqlInfo();
            String sql_delete = "delete from status_info where uid"
                    + "=? and type=" + statusDbVo.type + " and no=" + statusDbVo.no + ";";
            sqlInfo.setSql(sql_delete);
            sqlInfo.addBindArg(new KeyValue("uid", String.valueOf(statusDbVo.uid)));
            db.execNonQuery(sqlInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first advert row of the given type, or null when none exists or the query
     * throws. The type itself is not copied onto the result.
     */
    public synchronized AdvertVo getAdvert(int type) {
        AdvertVo vo = null;
        try {
            String sql = "select * from advert where type=" + type + ";";
            SqlInfo info = new SqlInfo();
            info.setSql(sql);
            DbModel model = db.findDbModelFirst(info);
            if (model != null) {
                vo = new AdvertVo();
                vo.setTitle(model.getString("title"));
                vo.setSubTitle(model.getString("subTitle"));
                vo.setId(model.getInt("id"));
                vo.setHtml(model.getString("html"));
                vo.setPicture(model.getString("picture"));
                vo.setPosition(model.getInt("position"));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return vo;
    }


    /**
     * Inserts a new advert row without checking for one already stored; updateAdvert changes rows
     * that exist.
     */
    public synchronized void saveAdvert(AdvertVo vo) {
        try {
            db.save(vo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The advert row of vo's type takes these values, id included. Bind order is title, subTitle,
     * html, picture, type.
     */
    public synchronized void updateAdvert(AdvertVo vo) {
        try {
            String sql = "update advert set "
                    + "id=" + vo.getId()
                    + ",title=?"
                    + ",subTitle=?"
                    + ",html=?"
                    + ",picture=?"
                    + ",position=" + vo.getPosition()
                    + " where type=?;";
            SqlInfo info = new SqlInfo();
            info.setSql(sql);
            info.addBindArg(new KeyValue("title", String.valueOf(vo.getTitle())));
            info.addBindArg(new KeyValue("subTitle", String.valueOf(vo.getSubTitle())));
            info.addBindArg(new KeyValue("html", String.valueOf(vo.getHtml())));
            info.addBindArg(new KeyValue("picture", String.valueOf(vo.getPicture())));
            info.addBindArg(new KeyValue("type", vo.getType()));
            db.execNonQuery(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first course_item row that matches uid, code and id, or null. uid is the only
     * column not copied onto the result.
     */
    public synchronized CourseItemVo queryChannel(String uid, int code, int id) {
        CourseItemVo vo = null;
        try {
            String sql = "select * from course_item where uid=? and code=" + code + " and id=" + id + ";";
            SqlInfo info = new SqlInfo();
            info.setSql(sql);
            info.addBindArg(new KeyValue("uid", String.valueOf(uid)));
            DbModel model = db.findDbModelFirst(info);
            if (model != null) {
                vo = new CourseItemVo();
                vo.setIndex(model.getInt("index"));
                vo.setId(model.getInt("id"));
                vo.setVipLevel(model.getInt("vipLevel"));
                vo.setType(model.getInt("type"));
                vo.setTitle(model.getString("title"));
                vo.setIsFree(model.getInt("isFree"));
                vo.setDescription(model.getString("description"));
                vo.setCode(model.getInt("code"));
                vo.setCount(model.getInt("count"));
                vo.setCover(model.getString("cover"));
                vo.setDiamond(model.getInt("diamond"));
                vo.setIsPay(model.getBoolean("isPay"));
                vo.setScanUrl(model.getString("scanUrl"));
                vo.setTime(model.getLong("time"));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return vo;
    }

    /**
     * Inserts a new course_item row as given.
     */
    public synchronized void saveChannel(CourseItemVo vo) {
        try {
            db.save(vo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one page of a uid's course items to the list the caller passes in and returns that
     * same list. SQLite reads LIMIT offset,limit as skip then take, so offset 20 and limit 10 give
     * the 21st to the 30th matching rows, in an order the query does not fix. When rows are found
     * the passed list must not be null. After an error, the list holds whatever was added before
     * it.
     */
    public synchronized List getChannelLog(String uid, int code, int limit, int offset, List list) {
        try {
            String sql = "select * from course_item where uid=? and code=" + code + " limit " + offset + "," + limit;
            SqlInfo info = new SqlInfo();
            info.setSql(sql);
            info.addBindArg(new KeyValue("uid", String.valueOf(uid)));
            List<DbModel> mList = db.findDbModelAll(info);
            if (mList != null && mList.size() > 0) {
                for (int i = 0; i < mList.size(); i++) {
                    DbModel model = mList.get(i);
                    CourseItemVo vo = new CourseItemVo();
                    vo.setIndex(model.getInt("index"));
                    vo.setId(model.getInt("id"));
                    vo.setVipLevel(model.getInt("vipLevel"));
                    vo.setType(model.getInt("type"));
                    vo.setTitle(model.getString("title"));
                    vo.setIsFree(model.getInt("isFree"));
                    vo.setDescription(model.getString("description"));
                    vo.setCode(model.getInt("code"));
                    vo.setCount(model.getInt("count"));
                    vo.setCover(model.getString("cover"));
                    vo.setDiamond(model.getInt("diamond"));
                    vo.setIsPay(model.getBoolean("isPay"));
                    vo.setScanUrl(model.getString("scanUrl"));
                    vo.setTime(model.getLong("time"));
                    list.add(vo);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Changes only the time column of rows that match uid, code and id.
     */
    public void updateChannel(String uid, int code, int id, long time) {
        try {
            String sql = "update course_item set time=" + time + " where uid=? and code=" + code + " and id=" + id;
            SqlInfo info = new SqlInfo();
            info.setSql(sql);
            info.addBindArg(new KeyValue("uid", String.valueOf(uid)));
            db.execNonQuery(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a new push row as given.
     */
    public synchronized void savePush(PushVo vo) {
        try {
            db.save(vo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes by page, type and classid rather than by id, so every push that shares those three
     * values is removed.
     */
    public synchronized void deletePush(PushVo vo) {
        try {
            SqlInfo sqlInfo = new SqlInfo();
            String sql_delete = "delete from push_vo where page"
                    + "='" + vo.getPage() + "' and type=" + vo.getType() + " and classid=" + vo.getClassid() + ";";
            sqlInfo.setSql(sql_delete);
            db.execNonQuery(sqlInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public synchronized List<PushVo> getPushAll() {
        List<PushVo> list = null;
        try {
            list = db.findAll(PushVo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns null, not an empty list, when the page has no rows or the query throws, so callers
     * must check for null.
     */
    public synchronized List<PushVo> getPushList(int page) {
        List<PushVo> list = null;
        try {
            String sql = "select * from push_vo where page=" + page + ";";
            SqlInfo info = new SqlInfo();
            info.setSql(sql);
            List<DbModel> mList = db.findDbModelAll(info);
            if (mList != null && mList.size() > 0) {
                list = new ArrayList<>();
                for (int i = 0; i < mList.size(); i++) {
                    DbModel model = mList.get(i);
                    PushVo vo = new PushVo();
                    vo.setId(model.getInt("id"));
                    vo.setPage(model.getInt("page"));
                    vo.setType(model.getInt("type"));
                    vo.setClassid(model.getInt("classid"));
                    vo.setUrl(model.getString("url"));
                    list.add(vo);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Matches on uid, type (0 organisation, 1 course) and id, as updateDotVo does; uid is not
     * copied into the result.
     */
    public synchronized DotVo getDotVo(int id, int type, String uid) {
        // Stays null when no row matches or the query throws.
        DotVo vo = null;
        try {
            String sql = "select * from dot_view where uid=? and type=" + type + " and id=" + id + ";";
            SqlInfo info = new SqlInfo();
            info.setSql(sql);
            info.addBindArg(new KeyValue("uid", String.valueOf(uid)));
            DbModel model = db.findDbModelFirst(info);
            if (model != null) {
                vo = new DotVo();
                vo.setId(model.getInt("id"));
                vo.setTime(model.getInt("time"));
                vo.setType(model.getInt("type"));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return vo;
    }

    /**
     * Always inserts a new row, with uid set, and never looks for an existing one; updateDotVo is
     * what changes the time of a stored row.
     */
    public void saveDotVo(int id, int second, int type, String uid) {
        DotVo vo = new DotVo();
        vo.setTime(second);
        vo.setId(id);
        vo.setType(type);
        vo.setUid(uid);
        try {
            db.save(vo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters on type as getDotVo does.
     */
    public synchronized void updateDotVo(int id, int second, int type, String uid) {
        try {
            // Only the time column changes; second is stored there, just as saveDotVo stores it.
            String sql = "update dot_view set time=" + second + " where uid=? and type=" + type + " and id=" + id;
            SqlInfo info = new SqlInfo();
            info.setSql(sql);
            info.addBindArg(new KeyValue("uid", String.valueOf(uid)));
            db.execNonQuery(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row of the named table but keeps the table itself; in this class it is called
     * with address_info and product_info.
     */
    public synchronized void clearTable(String name) {
        try {
            db.execNonQuery("delete from " + name);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    // Returns 200 on success, 500 on failure.
    public synchronized int clearTable(Class<?> clazz) {
        int status = 200;
        try {
            // Called with no condition, so every row mapped by clazz is removed.
            db.delete(clazz);
        } catch (DbException e) {
            e.printStackTrace();
            status = 500;
        }
        return status;
    }
}
