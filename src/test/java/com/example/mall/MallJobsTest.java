/*
 * Exercises the shop and the profile screens through AppHost. The shop tests cover browsing and
 * filtering tabs, ordering with diamonds or coupons, delivery addresses and the wallet; the
 * profile tests cover pages, albums, follows, collections, sign-in by shaking, messages and
 * settings. Shop tests go through openMall and order, and order refreshes the tab so that stock
 * matches the server before a product opens. page() scopes text searches to the shown tab, and
 * row() finds the list row holding a text so that its own buttons can be tapped. seed writes rows
 * into the server's tables before the app asks for them, and Gallery serves one folder's files as
 * the phone's picture library.
 */
package com.example.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.artapp.AppHost;
import com.example.artapp.R;
import com.example.artapp.wxapi.PayActivity;
import com.example.constant.Global;
import com.example.course.page.CollegeDetailsActivity;
import com.example.course.page.CourseImageBigActivity;
import com.example.login.LoginActivity;
import com.example.mall.pageView.GoodsInfoWebViewActivity;
import com.example.mall.pageView.MallAddNewAddressActivity;
import com.example.mall.pageView.MallAddressMangerActivity;
import com.example.mall.pageView.MallAddressSelectedActivity;
import com.example.mall.pageView.MallOrderActivity;
import com.example.mall.pageView.MallRechargeActivity;
import com.example.mall.pageView.MallRechargeRecordActivity;
import com.example.mall.pageView.MallRecordActivity;
import com.example.me.page.MallActivity;
import com.example.model.AdvertVo;
import com.example.model.DataManager;
import com.example.model.course.task.ImgInfoVo;
import com.example.my.ImageFileList;
import com.example.my.page.*;
import com.example.page.ImagePageActivity;
import com.example.page.WebViewActivity;
import com.example.services.https.MyOss;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** The jobs of the shop and the profile (issue 18), each from where its user starts it, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MallJobsTest {

    /**
     * Each test has its own AppHost and so its own server data; nothing seeded carries over
     * between tests.
     */
    @Rule
    public final AppHost host = new AppHost();

    private MallActivity openMall() {
        host.signIn("13800000001", "123456");
        host.click(R.id.rl_me);
        host.click(R.id.rl_mall);
        MallActivity mall = host.runUntil(MallActivity.class, 3000);
        // 创作配色 sits on the first page of the opening tab, so its appearance shows that the shop's
        // first tab loaded.
        assertTrue(host.runUntil(() -> host.screenText().contains("创作配色"), 5000));
        return mall;
    }

    /** The current tab's page of the shop. */
    private View page() {
        android.support.v4.view.ViewPager pager = host.top().findViewById(R.id.pager);
        // Asks FragmentFactory for the fragment at the pager's current index and takes its root
        // view. Callers pass this to screenText and clickText so that the texts of other pages in
        // the pager are left out.
        return com.example.course.FragmentFactory.createMallFragment(pager.getCurrentItem()).getView();
    }

    /** The list row that shows that text. */
    private static View row(AppHost host, View root, String text) {
        // A view counts as a row when its parent is an AdapterView and one of its text lines
        // equals the text exactly. Matching whole lines keeps a short text from matching a longer
        // line that merely contains it. The search is depth first and returns the first match, or
        // null.
        if (root.getParent() instanceof AdapterView && java.util.Arrays.asList(host.screenText(root).split("\n")).contains(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = row(host, ((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What the server holds as bought, of one kind. */
    private JsonArray bought(String kind) {
        // Keeps the buyrecords rows whose Kind equals the argument, such as paint or book, in
        // server order.
        JsonArray out = new JsonArray();
        for (JsonElement e : host.rows("buyrecords")) {
            if (e.getAsJsonObject().get("Kind").getAsString().equals(kind)) {
                out.add(e);
            }
        }
        return out;
    }

    @Test
    public void browseTheShopByCategoryTab() {
        openMall();
        // the e-book tab: its banner and its first page, highest Sortid first
        assertTrue(host.screenText(page()).contains("透视基础"));
        // Only the first page loads, so an e-book sorted lower is missing until 查看更多 loads the
        // next page.
        assertFalse(host.screenText(page()).contains("石膏头像"));
        // The banner image carries its AdvertVo as the view tag, which findTagged looks for under
        // layout_picture.
        ImageView banner = (ImageView) findTagged(page().findViewById(R.id.layout_picture));
        assertEquals("电子书新上架", ((AdvertVo) banner.getTag()).getTitle());
        host.clickText(page(), "查看更多");
        assertTrue(host.runUntil(() -> host.screenText(page()).contains("石膏头像"), 5000));
        host.pullDown(page().findViewById(R.id.xScrollView));
        // A pull-down refresh reloads only the first page, so the e-book from the second page
        // disappears again.
        assertTrue(host.runUntil(() -> host.screenText(page()).contains("创作配色") && !host.screenText(page()).contains("石膏头像"), 5000));
        host.clickText("画材");
        assertTrue(host.runUntil(() -> host.screenText(page()).contains("水彩颜料"), 5000));
    }

    @Test
    public void filterAShopTabByTag() {
        openMall();
        host.clickText("全部");
        // The tag list opens in an overlay outside the page, so its texts are looked up in
        // host.overlay().
        assertTrue(host.runUntil(() -> host.overlay() != null && host.screenText(host.overlay()).contains("色彩"), 5000));
        host.clickText(host.overlay(), "色彩");
        // only the e-books tagged 色彩, on the tab that is shown, which now names its tag
        assertTrue(host.runUntil(() -> host.screenText(page()).contains("石膏头像"), 5000));
        assertFalse(host.screenText(page()).contains("创作配色"));
        assertEquals("色彩", ((TextView) host.top().findViewById(R.id.txt_type)).getText().toString());
        host.clickText("色彩");
        assertTrue(host.runUntil(() -> host.overlay() != null, 3000));
        host.clickText(host.overlay(), "全部");
        // Choosing 全部 in the overlay brings back the e-books outside the tag.
        assertTrue(host.runUntil(() -> host.screenText(page()).contains("创作配色"), 5000));
        host.clickText("画材");
        assertTrue(host.runUntil(() -> host.screenText(page()).contains("水彩颜料"), 5000));
        // After 全部, switching to another tab keeps the label at 全部 and shows that tab's full list.
        assertEquals("全部", ((TextView) host.top().findViewById(R.id.txt_type)).getText().toString());
    }

    @Test
    public void viewAProductPageAndShareIt() {
        openMall();
        host.clickText(page(), "创作配色");
        assertNotNull(host.runUntil(GoodsInfoWebViewActivity.class, 3000));
        String text = host.screenText();
        // The product page shows the title and the 75-diamond price together.
        assertTrue(text, text.contains("创作配色") && text.contains("75美钻"));
        host.click(R.id.iv_right);
        assertEquals("创作配色", OnekeyShare.lastShown.get("title"));
        // The right icon of the title bar shares the product with its title and its page address.
        assertEquals("http://m.demo.example/ebook/12", OnekeyShare.lastShown.get("url"));
    }

    /** From the shop to the order screen of a product on the given tab. */
    private MallOrderActivity order(String tab, String product) {
        openMall();
        host.clickText(tab);
        assertTrue(host.runUntil(() -> host.screenText(page()).contains(product), 5000));
        // the user refreshes the tab, so that it shows the server's stock
        int asked = host.server().log.size();
        host.pullDown(page().findViewById(R.id.xScrollView));
        // The request log must grow after the pull. This shows that the refresh actually reached
        // the server, not just redrew cached rows, before the product is opened.
        assertTrue(host.runUntil(() -> host.server().log.size() > asked && host.screenText(page()).contains(product), 5000));
        host.clickText(page(), product);
        host.runUntil(GoodsInfoWebViewActivity.class, 3000);
        host.click(R.id.layout_buy);
        // layout_buy on the product page leads to the order screen, which the helper returns once
        // it is shown.
        return host.runUntil(MallOrderActivity.class, 3000);
    }

    @Test
    public void buyAnEbookWithDiamonds() {
        order("电子书", "色彩风景");
        String text = host.screenText();
        // The order shows the 40-diamond price and the balance of 120 before paying.
        assertTrue(text, text.contains("现价：40美钻") && text.contains("120美钻"));
        host.click(R.id.layout_pay);
        assertTrue(host.runUntil(() -> host.overlay() != null && host.screenText(host.overlay()).contains("购买成功！"), 5000));
        // 120 less 40 leaves 80.
        assertEquals(80, host.user("10001").get("Money").getAsInt());
        // The success overlay links to the purchase records, where the bought e-book is listed.
        host.clickText(host.overlay(), "购买记录");
        assertNotNull(host.runUntil(MallRecordActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("色彩风景"), 5000));
    }

    @Test
    public void buyACourseWithACoupon() {
        host.signIn("13800000001", "123456");
        // rl_courses shows course products, and buying one opens the same order screen as shop
        // products.
        host.click(R.id.rl_courses);
        assertTrue(host.runUntil(() -> host.screenText().contains("速写人物网课"), 5000));
        host.clickText("速写人物网课");
        assertNotNull(host.runUntil(GoodsInfoWebViewActivity.class, 3000));
        host.click(R.id.layout_buy);
        assertNotNull(host.runUntil(MallOrderActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("网课券"), 3000));
        host.clickText("网课券");
        // With the course coupon chosen, paying costs no diamonds.
        host.click(R.id.layout_pay);
        assertTrue(host.runUntil(() -> host.overlay() != null && host.screenText(host.overlay()).contains("我的课程"), 5000));
        assertEquals(120, host.user("10001").get("Money").getAsInt());
        // The coupon is used up: the balance stays 120 and two coupon rows remain.
        assertEquals(2, host.rows("mycoupons").size());
        host.clickText(host.overlay(), "我的课程");
        // the study tab, with the course bought
        assertTrue(host.runUntil(() -> host.top() instanceof com.example.artapp.MainActivity && host.screenText().contains("速写人物网课"), 5000));
    }

    @Test
    public void orderPaintingMaterialsToTheDefaultAddress() {
        order("画材", "水彩颜料");
        // The default address fills the order before any choice is made.
        assertTrue(host.runUntil(() -> host.screenText().contains("北京市海淀区学院路1号"), 5000));
        View decor = host.top().getWindow().getDecorView();
        host.click(row(host, decor, "12色").findViewById(R.id.img_add));
        host.click(row(host, decor, "12色").findViewById(R.id.img_add));
        host.click(row(host, decor, "24色").findViewById(R.id.img_add));
        // Two of the 12色 variant and one of the 24色 variant total 110 diamonds on the pay line.
        assertEquals("110", ((TextView) host.top().findViewById(R.id.txt_pay)).getText().toString());
        host.click(R.id.layout_pay);
        assertTrue(host.runUntil(() -> host.overlay() != null && host.screenText(host.overlay()).contains("购买成功！"), 5000));
        // 120 less 110 leaves 10.
        assertEquals(10, host.user("10001").get("Money").getAsInt());
        JsonArray variants = host.rows("products/paintinfo").get(0).getAsJsonObject().getAsJsonArray("PaintInfoList");
        // Stock drops by variant: variant 0 ends at 3 after the two 12色 and variant 1 at 2 after
        // the one 24色.
        assertEquals(3, variants.get(0).getAsJsonObject().get("Stock").getAsInt());
        assertEquals(2, variants.get(1).getAsJsonObject().get("Stock").getAsInt());
        JsonArray bought = bought("paint");
        // Two records for three units means one record per variant, each carrying the delivery
        // address.
        assertEquals(2, bought.size());
        assertEquals("北京市海淀区学院路1号", bought.get(0).getAsJsonObject().get("Address").getAsString());
    }

    @Test
    public void chooseTheDeliveryAddressOfAnOrder() {
        order("画材", "水彩颜料");
        assertTrue(host.runUntil(() -> host.screenText().contains("北京市海淀区学院路1号"), 5000));
        host.click(R.id.layout_address);
        assertNotNull(host.runUntil(MallAddressSelectedActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("上海市徐汇区漕溪路2号"), 5000));
        host.clickText("上海市徐汇区漕溪路2号");
        assertNotNull(host.runUntil(MallOrderActivity.class, 3000));
        // The choice screen returns to the order screen, whose address view now shows the chosen
        // address.
        assertEquals("上海市徐汇区漕溪路2号", ((TextView) host.top().findViewById(R.id.txt_address)).getText().toString());
        host.click(row(host, host.top().getWindow().getDecorView(), "12色").findViewById(R.id.img_add));
        host.click(R.id.layout_pay);
        // The purchase record is polled because payment completes after the tap returns.
        assertTrue(host.runUntil(() -> bought("paint").size() == 1, 5000));
        assertEquals("上海市徐汇区漕溪路2号", bought("paint").get(0).getAsJsonObject().get("Address").getAsString());
    }

    private MallAddressMangerActivity addresses() {
        openMall();
        // 收货地址 is an entry on the shop's page, and the manager lists both seeded addresses once
        // loaded.
        host.clickText(page(), "收货地址");
        MallAddressMangerActivity manager = host.runUntil(MallAddressMangerActivity.class, 3000);
        assertTrue(host.runUntil(() -> host.screenText().contains("上海市徐汇区漕溪路2号"), 5000));
        return manager;
    }

    @Test
    public void manageDeliveryAddresses() {
        addresses();
        View decor = host.top().getWindow().getDecorView();
        // row() scopes the tap to the second address's row, so only that row's 默认地址 is pressed.
        host.clickText(row(host, decor, "上海市徐汇区漕溪路2号"), "默认地址");
        JsonArray saved = host.rows("products/address");
        // saved is read again after later steps, so the test relies on rows returning the server's
        // live array. The default flag moves to index 1 while index 0 loses it.
        assertTrue(host.runUntil(() -> saved.get(1).getAsJsonObject().get("Isdefault").getAsInt() == 1, 3000));
        assertEquals(0, saved.get(0).getAsJsonObject().get("Isdefault").getAsInt());
        host.clickText(row(host, decor, "北京市海淀区学院路1号"), "删除");
        // Deleting asks for confirmation in an overlay before anything is removed.
        host.clickText(host.overlay(), "确定");
        assertTrue(host.runUntil(() -> !host.screenText().contains("北京市海淀区学院路1号"), 3000));
        // With the first address deleted, one row is left, and the edited address becomes index 0.
        assertEquals(1, saved.size());
        host.clickText(row(host, decor, "上海市徐汇区漕溪路2号"), "编辑");
        assertNotNull(host.runUntil(MallAddNewAddressActivity.class, 3000));
        host.type(R.id.edit_details, "上海市徐汇区漕溪路3号");
        host.click(R.id.btn_submit);
        assertNotNull(host.runUntil(MallAddressMangerActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("上海市徐汇区漕溪路3号"), 3000));
        assertEquals("上海市徐汇区漕溪路3号", saved.get(0).getAsJsonObject().get("Address").getAsString());
        // Editing the details keeps the address's default flag set.
        assertEquals(1, saved.get(0).getAsJsonObject().get("Isdefault").getAsInt());
    }

    @Test
    public void addADeliveryAddress() {
        addresses();
        host.clickText("+ 添加新地址");
        assertNotNull(host.runUntil(MallAddNewAddressActivity.class, 3000));
        host.type(R.id.edit_name, "李四");
        host.type(R.id.edit_phone, "1390000");
        host.type(R.id.edit_details, "广州市天河区体育西路3号");
        host.click(R.id.btn_submit);
        // A seven-digit phone number fails the format check. The toast is read with no wait, so
        // the check happens before any request is sent.
        assertEquals("手机号码格式不正确", host.toast());
        host.type(R.id.edit_phone, "13900000000");
        host.click(R.id.btn_submit);
        assertNotNull(host.runUntil(MallAddressMangerActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("广州市天河区体育西路3号"), 3000));
        // The new address is appended at index 2 and is not made the default.
        JsonObject added = host.rows("products/address").get(2).getAsJsonObject();
        assertEquals("李四", added.get("Name").getAsString());
        assertEquals(0, added.get("Isdefault").getAsInt());
    }

    @Test
    public void seeThePurchaseRecordsOfAShopCategory() {
        // The seeded paint record has Status 1, which the record screen must show as 未签收.
        seed("buyrecords", "Record", "{\"Id\": 901, \"Uid\": \"10001\", \"Kind\": \"paint\", \"Productid\": 3, \"name\": \"狼毫画笔\", \"money\": 15, "
                + "\"time\": 1767225600, \"Productcount\": 1, \"Status\": 1}");
        openMall();
        host.clickText("画材");
        assertTrue(host.runUntil(() -> host.screenText(page()).contains("水彩颜料"), 5000));
        // 兑换记录 on the paint tab opens the records of that category.
        host.clickText(page(), "兑换记录");
        assertNotNull(host.runUntil(MallRecordActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("狼毫画笔"), 5000));
        assertTrue(host.screenText().contains("未签收"));
    }

    private MallRechargeActivity wallet() {
        host.signIn("13800000001", "123456");
        host.click(R.id.rl_me);
        // 我的美钻 on the Me tab opens the wallet, which shows the 120-diamond balance.
        host.clickText("我的美钻");
        return host.runUntil(MallRechargeActivity.class, 3000);
    }

    @Test
    public void topUpTheDiamondWallet() {
        wallet();
        assertTrue(host.screenText().contains("120美钻"));
        host.clickText("充20元获得200美钻");
        // Choosing the 20-yuan package puts its price into the order info.
        assertEquals("20元", ((TextView) host.top().findViewById(R.id.txt_order_info)).getText().toString());
        host.click(R.id.btn_submit);
        assertNotNull(host.runUntil(PayActivity.class, 3000));
        host.click(R.id.btn_pay);
        // the billing stand-in answers unpaid, so the diamonds stay as they were
        assertTrue(host.runUntil(() -> "支付失败".equals(host.toast()), 5000));
        // The server log still holds the order request with price=20.0, so the payment was
        // requested even though it failed.
        assertTrue(host.server().log.stream().anyMatch(l -> l.startsWith("POST") && l.contains("products/alipay/order") && l.contains("price=20.0")));
        assertEquals(120, host.user("10001").get("Money").getAsInt());
    }

    @Test
    public void seeTheRechargeHistory() {
        wallet();
        host.clickText("充值记录");
        assertNotNull(host.runUntil(MallRechargeRecordActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("2026-03-08 18:30"), 5000));
        String text = host.screenText();
        // The list is newest first.
        assertTrue(text, text.indexOf("2026-03-08 18:30") < text.indexOf("2026-01-05 10:20"));
        // A seeded date that never shows means the screen leaves some recharge rows out of its
        // list.
        assertFalse(text.contains("2026-02-01"));
    }

    @Test
    public void callCustomerServiceFromTheShop() {
        openMall();
        host.clickText(page(), "咨询客服");
        // The phone icon in the service overlay dials out. host.outside() holds the intent sent to
        // another app.
        host.click(host.overlay().findViewById(R.id.img_tel));
        assertEquals(Intent.ACTION_DIAL, host.outside().getAction());
        // The dial intent carries the service number as a tel: uri.
        assertEquals("tel:4000000000", host.outside().getData().toString());
    }

    /**
     * Depth-first search for the first ImageView tagged with an AdvertVo; returns null when there
     * is none.
     */
    private static View findTagged(View v) {
        if (v instanceof ImageView && v.getTag() instanceof AdvertVo) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findTagged(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The application context is used for intents and system services; it outlives each activity
     * the tests start.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Signs in and shows the Me tab, where most profile tests begin.
     */
    private void signIn(String phone) {
        host.signIn(phone, "123456");
        host.click(R.id.rl_me);
    }

    /** Taps a row of the profile's list, scrolled into view. */
    private void meRow(String name) {
        android.widget.ListView list = host.top().findViewById(R.id.mListView);
        // Selecting the last position scrolls the list to its end, so rows below the fold are laid
        // out. The 300 ms run lets the list settle before clickText looks for the name.
        list.setSelection(list.getCount() - 1);
        host.run(300);
        host.clickText(name);
    }

    /** Opens a screen of the profile as its callers do. */
    private Activity open(Class<? extends Activity> screen, Object... extras) {
        Intent intent = new Intent(app, screen);
        // extras are key and value pairs, so the count must be even. Boolean and Parcelable values
        // keep their type, and every other value must be a String or the cast throws.
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Boolean) {
                intent.putExtra((String) extras[i], (Boolean) extras[i + 1]);
            } else if (extras[i + 1] instanceof android.os.Parcelable) {
                intent.putExtra((String) extras[i], (android.os.Parcelable) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        // The screen is started through the host, so it becomes the top screen that later clicks
        // act on.
        return host.start(intent);
    }

    /** A row of the server's data, appended to its table (made when missing). */
    private void seed(String table, String key, String row) {
        // A missing table is created with its key name and an empty rows array. Rows are appended
        // after any seeded ones, so the app sees them on its next request.
        JsonObject tables = host.server().data.getAsJsonObject("tables");
        if (!tables.has(table)) {
            tables.add(table, JsonParser.parseString("{\"key\": \"" + key + "\", \"rows\": []}"));
        }
        tables.getAsJsonObject(table).getAsJsonArray("rows").add(JsonParser.parseString(row));
    }

    /** A picture file on the phone. */
    private static File picture(File file, int color) throws IOException {
        // Makes the parent folders, then writes a 60 by 40 PNG in a single colour, so each picture
        // is a real file that the app can decode.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void changeTheProfileBackground() throws Exception {
        signIn("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The picture goes under the external storage directory, so storage is mounted and
        // readable before the screen starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open(BackgroundActivity.class);
        host.click(R.id.layout_uploading);
        // the gallery, then the crop: the phone's apps, played here
        assertEquals(Intent.ACTION_PICK, host.outside().getAction());
        File picked = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/bg.png"), Color.BLUE);
        // The picked file is returned as the gallery's result, and the app answers with a crop
        // request.
        host.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = host.outside();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop's output path comes from the EXTRA_OUTPUT uri the app put in its request.
        // Writing a green picture there plays the crop's result.
        picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.GREEN);
        host.answer(Activity.RESULT_OK, null);
        // The screen closes once the upload and the profile update finish.
        assertTrue(host.runUntil(() -> !(host.top() instanceof BackgroundActivity), 5000));
        String key = host.user("10001").get("Bgimage").getAsString();
        assertTrue(key, key.startsWith("10001/user/image/"));
        assertEquals(key, DataManager.getInstance().userInfoVo.Bgimage);
        // The stored key sits under the user's id and user/image, the app's cached user holds the
        // same key, and the object store holds one object for it.
        assertEquals(1, new MyOss().getOpus(key).size());
    }

    @Test
    public void viewOrEditBasicInfo() {
        signIn("13800000001");
        // userinfo passes the cached user as a Parcelable. With the boolean extra set to true, the
        // fields can be edited, as the nickname change shows.
        open(BaseInfoActivity.class, "userinfo", DataManager.getInstance().userInfoVo, "boolean", true);
        assertTrue(host.screenText().contains("小画家"));
        host.clickText("昵称");
        ((EditText) host.overlay().findViewById(R.id.et_nickname)).setText("小画师");
        host.clickText(host.overlay(), "确定");
        assertTrue(host.runUntil(() -> host.screenText().contains("小画师"), 3000));
        assertEquals("小画师", host.user("10001").get("Nickname").getAsString());
        host.clickText("性别");
        host.clickText(host.overlay(), "男");
        // Choosing 男 stores Sex 1 on the server, and the screen shows the choice.
        assertTrue(host.runUntil(() -> host.user("10001").get("Sex").getAsInt() == 1, 3000));
        assertTrue(host.screenText().contains("男"));
    }

    @Test
    public void viewAnotherUsersProfile() {
        signIn("13800000001");
        // uid 10002 opens another user's profile, which labels the works section 他的作品.
        open(UserInfoActivity.class, "uid", "10002");
        assertTrue(host.runUntil(() -> host.screenText().contains("王老师"), 3000));
        assertTrue(host.screenText().contains("他的作品"));
        host.clickText("个人信息");
        assertNotNull(host.runUntil(BaseInfoActivity.class, 3000));
        String text = host.screenText();
        assertTrue(text, text.contains("王老师") && text.contains("男"));
    }

    /** A file the other user's phone put into the object store. */
    private static void store(String key) throws IOException {
        // PUTs three bytes at that key, as an upload from another phone would. The store must
        // answer 200 before the test goes on.
        HttpURLConnection put = (HttpURLConnection) new URL("http://img.demo.example/" + key).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(new byte[]{1, 2, 3});
        assertEquals(200, put.getResponseCode());
    }

    @Test
    public void browseAUsersPhotoAlbum() throws Exception {
        store("10002/picture/image/q1.jpg");
        signIn("13800000001");
        open(UserInfoActivity.class, "uid", "10002");
        assertTrue(host.runUntil(() -> host.screenText().contains("他的拍照题"), 3000));
        host.clickText("他的拍照题");
        assertNotNull(host.runUntil(MyPhotoActivity.class, 3000));
        GridView grid = host.top().findViewById(R.id.gridview);
        // The album lists the one stored file.
        assertEquals(1, grid.getAdapter().getCount());
        host.run(300);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertNotNull(host.runUntil(ImagePageActivity.class, 3000));
        // The large view receives the file's full resource address as the first entry of
        // photo_album.
        assertEquals("http://res.demo.example/10002/picture/image/q1.jpg",
                host.top().getIntent().getStringArrayListExtra("photo_album").get(0));
    }

    /** The phone's picture library: the files of one folder. */
    public static class Gallery extends ContentProvider {
        /**
         * The folder the provider lists; a test sets it before registering the provider, and it
         * must exist, or listFiles returns null.
         */
        static File folder;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query, whatever its uri, projection or selection, returns one DATA column
            // holding each file's absolute path, in listFiles order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (File f : folder.listFiles()) {
                cursor.addRow(new Object[]{f.getAbsolutePath()});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider started.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // The type and write methods do nothing; the provider only answers queries.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void browseUploadAndDeleteWorks() throws Exception {
        Gallery.folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        picture(new File(Gallery.folder, "a.png"), Color.RED);
        picture(new File(Gallery.folder, "b.png"), Color.YELLOW);
        // Registering under the media authority sends MediaStore image queries to this provider,
        // which lists the two pictures.
        Robolectric.setupContentProvider(Gallery.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn("13800000002");
        open(MyOpusActivity.class, "uid", "10002", "boolean", true);
        host.run(300);
        GridView works = host.top().findViewById(R.id.gridview);
        // The first cell of the works grid holds the upload button.
        host.click(works.getChildAt(0).findViewById(R.id.img_upload));
        assertNotNull(host.runUntil(ImageFileList.class, 3000));
        GridView photos = host.top().findViewById(R.id.gridview_photos);
        // Both camera pictures appear once the picker has read the provider.
        assertTrue(host.runUntil(() -> photos.getChildCount() == 2, 5000));
        host.click(photos.getChildAt(0).findViewById(R.id.img_item));
        host.click(R.id.txt_ok);
        // One picture picked and confirmed gives one object under the user's opuspic prefix.
        assertTrue(host.runUntil(() -> new MyOss().getOpus("10002/picture/opuspic/").size() == 1, 5000));
        host.back();
        assertNotNull(host.runUntil(MyOpusActivity.class, 3000));
        host.run(300);
        // The grid counts the upload cell plus the new work, so 2.
        assertEquals(2, works.getAdapter().getCount());
        // 编辑, choose the work, 删除
        host.click(R.id.tv_right);
        // In edit mode child 1, the new work, is selected, while child 0 stays the upload cell.
        host.click(works.getChildAt(1).findViewById(R.id.img_photoItem));
        host.click(R.id.tv_right);
        assertTrue(host.runUntil(() -> new MyOss().getOpus("10002/picture/opuspic/").isEmpty(), 5000));
        // Deleting empties the prefix and leaves only the upload cell.
        assertEquals(1, works.getAdapter().getCount());
    }

    @Test
    public void followBackAFanThenUnfollow() {
        signIn("13800000002");
        open(FansActivity.class, "uid", "10002");
        assertTrue(host.runUntil(() -> host.screenText().contains("小画家"), 3000));
        // The +关注 button of the fan's row follows back, which adds a second attentions row.
        host.clickText(row(host, host.top().getWindow().getDecorView(), "小画家"), "+关注");
        assertTrue(host.runUntil(() -> "关注成功".equals(host.toast()), 3000));
        assertEquals(2, host.rows("attentions").size());
        open(AttentionActivity.class, "uid", "10002");
        assertTrue(host.runUntil(() -> host.screenText().contains("小画家"), 3000));
        // In the attention list 已关注 unfollows, so the user leaves the list.
        host.clickText(row(host, host.top().getWindow().getDecorView(), "小画家"), "已关注");
        assertTrue(host.runUntil(() -> !host.screenText().contains("小画家"), 3000));
        assertEquals(1, host.rows("attentions").size());
        // Unfollowing also brings the follower's Attentioncount back to 0.
        assertEquals(0, host.user("10002").get("Attentioncount").getAsInt());
    }

    @Test
    public void collectedArticlesListOpenRemove() {
        seed("articles", "ActicleInfo", "{\"Id\": 901, \"Cover\": \"http://img.demo.example/images/advert1.png\", \"Icon\": \"\", \"Maintitle\": \"素描的明暗\", "
                + "\"Subtitle\": \"五大调子\", \"Time\": 1700000000, \"View\": 4, \"Url\": \"http://m.demo.example/article/901\"}");
        // A collected article needs both the article row and a collect row of Type 2 whose Content
        // is the article's Id.
        seed("collects", "CollectRecord", "{\"Id\": 901, \"Uid\": \"10001\", \"Type\": 2, \"Content\": 901, \"Time\": 1700000000}");
        signIn("13800000001");
        open(ArticleCollectActivity.class, "uid", "10001");
        assertTrue(host.runUntil(() -> host.screenText().contains("素描的明暗"), 3000));
        host.clickText("素描的明暗");
        assertNotNull(host.runUntil(ArticleInfoActivity.class, 3000));
        // Opened from the collected list, the article page's right icon takes the collection back
        // at once, with a toast, instead of opening a menu.
        host.click(R.id.iv_right);
        assertTrue(host.runUntil(() -> "已取消收藏".equals(host.toast()), 3000));
        assertEquals(0, host.rows("collects").size());
        host.back();
        assertNotNull(host.runUntil(ArticleCollectActivity.class, 3000));
        // The list reloads on return, so the removed article is gone.
        assertFalse(host.screenText().contains("素描的明暗"));
    }

    @Test
    public void collectedImagesWithTheirLikeFlags() {
        seed("images", "ImageInfos", "{\"Id\": 901, \"Listid\": 1, \"Image\": \"http://img.demo.example/images/advert2.png\", \"View\": 77, \"Goodcount\": 1, \"Collectcount\": 1}");
        seed("collects", "CollectRecord", "{\"Id\": 902, \"Uid\": \"10001\", \"Type\": 3, \"Content\": 901, \"Time\": 1700000000}");
        // The image, its collect row of Type 3 and the student's praise row together should set
        // both flags on the opened image.
        seed("images/good", "GoodRecord", "{\"Id\": 903, \"Imgid\": 901, \"Uid\": \"10001\"}");
        signIn("13800000001");
        host.clickText("我的收藏");
        assertNotNull(host.runUntil(ImageCollectActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("77"), 3000));
        // The seeded View count, 77, labels the image's cell, so tapping that text opens the
        // image.
        host.clickText("77");
        assertNotNull(host.runUntil(CourseImageBigActivity.class, 3000));
        @SuppressWarnings("unchecked")
        List<ImgInfoVo> shown = (List<ImgInfoVo>) host.top().getIntent().getSerializableExtra("imgList");
        assertTrue(shown.get(0).praiseFlag && shown.get(0).collectFlag);
        // The intent's imgList carries both flags and the praise row's id, 903.
        assertEquals(903, shown.get(0).praiseId);
    }

    private void shake() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // A reading at rest, then a large jump on every axis, each followed by 150 ms, so the
        // listener sees a change between two samples.
        for (float[] reading : new float[][]{{0, 0, 9.8f}, {30, -30, 40}}) {
            SensorEvent event = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), reading).build();
            shadowOf(sensors).sendSensorEventToListeners(event);
            host.run(150);
        }
    }

    @Test
    public void dailySignInByShakingThePhone() {
        signIn("13800000001");
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the screen starts, so that the screen finds one to
        // listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        open(MySignActivity.class);
        // 500 ms lets the screen register its listener before the shake.
        host.run(500);
        shake();
        assertTrue(host.runUntil(() -> host.screenText().contains("+10美钻"), 5000));
        assertTrue(host.screenText().contains("第1天签到"));
        assertEquals(130, host.user("10001").get("Money").getAsInt());
        // 10 diamonds added to 120 gives 130, both on the server and in the cached user.
        assertEquals(130, DataManager.getInstance().userInfoVo.Money);
    }

    @Test
    public void readSystemAndPersonalMessages() {
        signIn("13800000001");
        // The message icon on the Me tab opens the system messages.
        host.click(R.id.iv_message);
        assertNotNull(host.runUntil(SystemMessageActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("王老师回答了你的提问"), 3000));
        String text = host.screenText();
        // newest first; another user's message is not shown
        assertTrue(text, text.indexOf("王老师回答了你的提问") < text.indexOf("系统维护通知")
                && text.indexOf("系统维护通知") < text.indexOf("商城上新：水彩颜料") && !text.contains("你有新的粉丝"));
        host.clickText("系统维护通知");
        assertNotNull(host.runUntil(WebViewActivity.class, 3000));
        // A message opens its page with the address passed in shareUrl.
        assertEquals("http://m.demo.example/msg/2", host.top().getIntent().getStringExtra("shareUrl"));
    }

    @Test
    public void subscribedSchoolsListOpenCancel() {
        seed("schools", "SchoolInfos", "{\"Id\": 901, \"Typeid\": 1, \"Sortid\": 9, \"Subscribe\": true, \"View\": 1, \"SchoolUrl\": \"http://m.demo.example/school/901\", "
                + "\"Cover\": \"http://img.demo.example/images/advert1.png\", \"Name\": \"北方示例美院\", \"MainTitle\": \"北方示例美院\", \"SubTitle\": \"\", "
                + "\"Description\": \"\", \"EnrolUrl\": \"\", \"ShareUrl\": \"\"}");
        // Type 4 collect rows are subscriptions; this one points at the seeded school 901.
        seed("collects", "CollectRecord", "{\"Id\": 904, \"Uid\": \"10001\", \"Type\": 4, \"Content\": 901, \"Time\": 1700000000}");
        signIn("13800000001");
        // 我的订阅 sits low in the profile list, so meRow scrolls before tapping it.
        meRow("我的订阅");
        assertNotNull(host.runUntil(SubscribeActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("北方示例美院"), 3000));
        host.clickText("北方示例美院");
        assertNotNull(host.runUntil(CollegeDetailsActivity.class, 3000));
        host.back();
        assertNotNull(host.runUntil(SubscribeActivity.class, 3000));
        // 取消订阅 in that school's row removes the subscription and its collect row.
        host.clickText(row(host, host.top().getWindow().getDecorView(), "北方示例美院"), "取消订阅");
        assertTrue(host.runUntil(() -> !host.screenText().contains("北方示例美院"), 3000));
        assertEquals(0, host.rows("collects").size());
    }

    @Test
    public void listMyCoupons() {
        signIn("13800000001");
        open(CouponActivity.class);
        assertTrue(host.runUntil(() -> host.screenText().contains("电子书券"), 3000));
        String text = host.screenText();
        // Coupons show their kind and their expiry.
        assertTrue(text, text.contains("画材券") && text.contains("有效期至2030-01-01"));
    }

    @Test
    public void showMyInviteCode() {
        signIn("13800000001");
        open(InviteCodeActivity.class);
        // The shown code must be 13145210 plus 3800000001, which is 3813145211.
        assertTrue(host.screenText().contains(String.valueOf(13145210L + 3800000001L)));
    }

    @Test
    public void theFriendsScreen() {
        signIn("13800000001");
        open(MyFriendActivity.class);
        // The friends screen shows its fixed text.
        assertTrue(host.screenText().contains("hello..."));
    }

    @Test
    public void sendFeedback() {
        signIn("13800000001");
        meRow("意见反馈");
        assertNotNull(host.runUntil(OpinionActivity.class, 3000));
        host.clickText("发送");
        // An empty text is refused with a toast, read at once.
        assertEquals("请填写内容", host.toast());
        host.type(R.id.et, "希望多一些色彩课程");
        host.clickText("发送");
        assertTrue(host.runUntil(() -> "感谢您的反馈".equals(host.toast()), 3000));
        // A successful send closes the screen and stores the text as the first opinions row.
        assertFalse(host.top() instanceof OpinionActivity);
        assertEquals("希望多一些色彩课程", host.rows("opinions").get(0).getAsJsonObject().get("Content").getAsString());
    }

    @Test
    public void settingsClearTheCacheAboutUsLogOut() {
        signIn("13800000001");
        meRow("设置");
        assertNotNull(host.runUntil(SettingActivity.class, 3000));
        host.clickText("清除缓存");
        // The cache is cleared right away, and the toast is read with no wait.
        assertEquals("缓存已清除", host.toast());
        host.clickText("关于我们");
        assertNotNull(host.runUntil(AboutourActivity.class, 3000));
        host.clickText("拨打客服电话");
        // The about screen's call button dials the same service number as the shop.
        assertEquals("tel:4000000000", host.outside().getData().toString());
        host.back();
        host.clickText("退出登录");
        assertNotNull(host.runUntil(LoginActivity.class, 3000));
        // Logging out clears Global.isLogin and shows the login screen. Back from there returns to
        // the main activity.
        assertFalse(Global.isLogin);
        host.back();
        assertNotNull(host.runUntil(com.example.artapp.MainActivity.class, 3000));
    }

    @Test
    public void aCouponPaysWhatItCoversAndIsUsedUp() {
        order("电子书", "创作配色");
        assertTrue(host.runUntil(() -> host.screenText().contains("电子书券"), 3000));
        host.clickText("电子书券");
        host.click(R.id.layout_pay);
        // The e-book coupon does not cover the 75-diamond 创作配色, so payment is refused with a
        // toast.
        assertEquals("优惠券金额不足！", host.toast());
        host.back();
        // Two backs leave the order and the product page, returning to the e-book tab.
        host.back();
        host.clickText(page(), "色彩风景");
        host.runUntil(GoodsInfoWebViewActivity.class, 3000);
        host.click(R.id.layout_buy);
        assertNotNull(host.runUntil(MallOrderActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("电子书券"), 3000));
        host.clickText("电子书券");
        host.click(R.id.layout_pay);
        assertTrue(host.runUntil(() -> host.overlay() != null && host.screenText(host.overlay()).contains("购买成功！"), 5000));
        assertEquals(120, host.user("10001").get("Money").getAsInt());
        // The same coupon covers 色彩风景 at 40, so its value is at least 40 and below 75; the balance
        // stays 120 and two coupon rows remain.
        assertEquals(2, host.rows("mycoupons").size());
    }

    @Test
    public void tooFewDiamondsForAnOrderLeadToTheTopUp() {
        order("书籍", "名家画册");
        // no book coupons: the diamonds stay the way to pay
        host.click(R.id.rel_diamond);
        View decor = host.top().getWindow().getDecorView();
        // Two of the 精装 variant are added before paying.
        host.click(row(host, decor, "精装").findViewById(R.id.img_add));
        host.click(row(host, decor, "精装").findViewById(R.id.img_add));
        host.click(R.id.layout_pay);
        assertTrue(host.runUntil(() -> host.overlay() != null && host.screenText(host.overlay()).contains("美钻不足，请先充值"), 3000));
        host.clickText(host.overlay(), "去充值");
        assertNotNull(host.runUntil(MallRechargeActivity.class, 3000));
        // When diamonds fall short, no book record is written, and the overlay leads to the
        // wallet.
        assertEquals(0, bought("book").size());
    }

    @Test
    public void signInRunsSevenDaysThenAgainAndOnceADay() {
        // A run of 7 days ending yesterday, with Day counted in epoch days.
        seed("signs", "signs", "{\"Id\": 1, \"Uid\": \"10001\", \"Day\": " + (LocalDate.now().toEpochDay() - 1) + ", \"Count\": 7}");
        signIn("13800000001");
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        open(MySignActivity.class);
        host.run(500);
        shake();
        // the eighth day in a row starts a new run of seven
        assertTrue(host.runUntil(() -> host.screenText().contains("+10美钻"), 5000));
        // The new run pays the 10-diamond reward again, 120 to 130.
        assertEquals(130, host.user("10001").get("Money").getAsInt());
        host.click(R.id.btn_ok);
        // The dialog is closed and 2.5 s pass before the second shake, so that shake is taken as a
        // new attempt.
        host.run(2500);
        shake();
        assertTrue(host.runUntil(() -> host.screenText().contains("今天已经签到过了，明天再来吧"), 3000));
        // A second sign-in on the same day adds nothing.
        assertEquals(130, host.user("10001").get("Money").getAsInt());
    }

    @Test
    public void everyRolesProfileListsItsPages() {
        signIn("13800000001");
        // uid 10003 is a user of another role, and the profile still lists 他的作品.
        open(UserInfoActivity.class, "uid", "10003");
        assertTrue(host.runUntil(() -> host.screenText().contains("李班主任"), 3000));
        assertTrue(host.screenText().contains("他的作品"));
    }

    @Test
    public void aRechargeCardTopsUpTheWalletThatTheProfileShows() {
        wallet();
        // Submitting with no package tapped goes straight to the payment screen.
        host.click(R.id.btn_submit);
        assertNotNull(host.runUntil(PayActivity.class, 3000));
        host.clickText("充值卡充值");
        host.click(R.id.btn_pay);
        ((EditText) host.overlay().findViewById(R.id.editText1)).setText("ART100-0001");
        // Card payment asks for the card number in an overlay and confirms with 确定.
        host.clickText(host.overlay(), "确定");
        assertTrue(host.runUntil(() -> "充值成功".equals(host.toast()), 3000));
        host.back();
        assertNotNull(host.runUntil(MallRechargeActivity.class, 3000));
        // The card adds 100 diamonds: 120 becomes 220 in the wallet.
        assertTrue(host.screenText().contains("220美钻"));
        host.back();
        // Back on the main activity, the Me tab shows the new balance too.
        assertTrue(host.runUntil(() -> host.top() instanceof com.example.artapp.MainActivity && host.screenText().contains("220美钻"), 3000));
    }
}
