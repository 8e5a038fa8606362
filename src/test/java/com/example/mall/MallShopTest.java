package com.example.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.artapp.AppHost;
import com.example.artapp.R;
import com.example.artapp.wxapi.PayActivity;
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
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The shop's jobs, from the profile's 商城 on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MallShopTest {

    @Rule
    public final AppHost host = new AppHost();

    private MallActivity openMall() {
        host.signIn("13800000001", "123456");
        host.click(R.id.rl_me);
        host.click(R.id.rl_mall);
        MallActivity mall = host.runUntil(MallActivity.class, 3000);
        assertTrue(host.runUntil(() -> host.screenText().contains("创作配色"), 5000));
        return mall;
    }

    /** The current tab's page of the shop. */
    private View page() {
        android.support.v4.view.ViewPager pager = host.top().findViewById(R.id.pager);
        return com.example.course.FragmentFactory.createMallFragment(pager.getCurrentItem()).getView();
    }

    /** The list row that shows that text. */
    static View row(AppHost host, View root, String text) {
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

    static JsonObject user(AppHost host, String uid) {
        for (JsonElement e : host.server().data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("Uid").getAsString().equals(uid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonArray rows(AppHost host, String table) {
        JsonObject tables = host.server().data.getAsJsonObject("tables");
        return tables.has(table) ? tables.getAsJsonObject(table).getAsJsonArray("rows") : new JsonArray();
    }

    /** The painting materials bought (the purchase records hold the other areas' purchases too). */
    private JsonArray paintBought() {
        JsonArray paint = new JsonArray();
        for (com.google.gson.JsonElement e : rows(host, "buyrecords")) {
            if (e.getAsJsonObject().get("Kind").getAsString().equals("paint")) {
                paint.add(e);
            }
        }
        return paint;
    }

    @Test
    public void browseTheShopByCategoryTab() throws Exception {
        openMall();
        // the e-book tab: its banner and its first page, highest Sortid first
        assertTrue(host.screenText(page()).contains("透视基础"));
        assertFalse(host.screenText(page()).contains("石膏头像"));
        ImageView banner = (ImageView) findTagged(page().findViewById(R.id.layout_picture));
        assertEquals("电子书新上架", ((AdvertVo) banner.getTag()).getTitle());
        host.clickText(page(), "查看更多");
        assertTrue(host.runUntil(() -> host.screenText(page()).contains("石膏头像"), 5000));
        host.pullDown(page().findViewById(R.id.xScrollView));
        assertTrue(host.runUntil(() -> !host.screenText(page()).contains("石膏头像"), 5000));
        assertTrue(host.screenText(page()).contains("创作配色"));
        host.clickText("画材");
        assertTrue(host.runUntil(() -> host.screenText(page()).contains("水彩颜料"), 5000));
        host.screenshot(new File("target/mall-browse.png"));
    }

    @Test
    public void filterAShopTabByTag() {
        openMall();
        host.clickText("全部");
        assertTrue(host.runUntil(() -> host.overlay() != null && host.screenText(host.overlay()).contains("色彩"), 5000));
        host.clickText(host.overlay(), "色彩");
        // only the e-books tagged 色彩, on the tab that is shown, which now names its tag
        assertTrue(host.runUntil(() -> host.screenText(page()).contains("石膏头像"), 5000));
        assertFalse(host.screenText(page()).contains("创作配色"));
        assertEquals("色彩", ((TextView) host.top().findViewById(R.id.txt_type)).getText().toString());
        host.clickText("画材");
        assertTrue(host.runUntil(() -> host.screenText(page()).contains("水彩颜料"), 5000));
        assertEquals("全部", ((TextView) host.top().findViewById(R.id.txt_type)).getText().toString());
    }

    @Test
    public void viewAProductPageAndShareIt() {
        openMall();
        host.clickText(page(), "创作配色");
        assertNotNull(host.runUntil(GoodsInfoWebViewActivity.class, 3000));
        String text = host.screenText();
        assertTrue(text, text.contains("创作配色") && text.contains("75美钻"));
        host.click(R.id.iv_right);
        assertTrue(host.top() instanceof GoodsInfoWebViewActivity);
    }

    /** From the shop to the order screen of a product on the given tab. */
    private MallOrderActivity order(String tab, String product) {
        openMall();
        host.clickText(tab);
        assertTrue(host.runUntil(() -> host.screenText(page()).contains(product), 5000));
        host.clickText(page(), product);
        host.runUntil(GoodsInfoWebViewActivity.class, 3000);
        host.click(R.id.layout_buy);
        return host.runUntil(MallOrderActivity.class, 3000);
    }

    @Test
    public void buyAnEbookWithDiamonds() {
        order("电子书", "色彩风景");
        String text = host.screenText();
        assertTrue(text, text.contains("现价：40美钻") && text.contains("120美钻"));
        host.click(R.id.layout_pay);
        assertTrue(host.runUntil(() -> host.overlay() != null && host.screenText(host.overlay()).contains("购买成功！"), 5000));
        assertEquals(80, user(host, "10001").get("Money").getAsInt());
        host.clickText(host.overlay(), "购买记录");
        assertNotNull(host.runUntil(MallRecordActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("色彩风景"), 5000));
    }

    @Test
    public void orderPaintingMaterialsToTheDefaultAddress() {
        order("画材", "水彩颜料");
        assertTrue(host.runUntil(() -> host.screenText().contains("北京市海淀区学院路1号"), 5000));
        View decor = host.top().getWindow().getDecorView();
        host.click(row(host, decor, "12色").findViewById(R.id.img_add));
        host.click(row(host, decor, "12色").findViewById(R.id.img_add));
        host.click(row(host, decor, "24色").findViewById(R.id.img_add));
        assertEquals("110", ((TextView) host.top().findViewById(R.id.txt_pay)).getText().toString());
        host.click(R.id.layout_pay);
        assertTrue(host.runUntil(() -> host.overlay() != null && host.screenText(host.overlay()).contains("购买成功！"), 5000));
        assertEquals(10, user(host, "10001").get("Money").getAsInt());
        JsonArray variants = rows(host, "products/paintinfo").get(0).getAsJsonObject().getAsJsonArray("PaintInfoList");
        assertEquals(3, variants.get(0).getAsJsonObject().get("Stock").getAsInt());
        assertEquals(2, variants.get(1).getAsJsonObject().get("Stock").getAsInt());
        JsonArray bought = paintBought();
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
        assertEquals("上海市徐汇区漕溪路2号", ((TextView) host.top().findViewById(R.id.txt_address)).getText().toString());
        host.click(row(host, host.top().getWindow().getDecorView(), "12色").findViewById(R.id.img_add));
        host.click(R.id.layout_pay);
        assertTrue(host.runUntil(() -> paintBought().size() == 1, 5000));
        assertEquals("上海市徐汇区漕溪路2号", paintBought().get(0).getAsJsonObject().get("Address").getAsString());
    }

    private MallAddressMangerActivity addresses() {
        openMall();
        host.clickText(page(), "收货地址");
        MallAddressMangerActivity manager = host.runUntil(MallAddressMangerActivity.class, 3000);
        assertTrue(host.runUntil(() -> host.screenText().contains("上海市徐汇区漕溪路2号"), 5000));
        return manager;
    }

    @Test
    public void manageDeliveryAddresses() {
        addresses();
        View decor = host.top().getWindow().getDecorView();
        host.clickText(row(host, decor, "上海市徐汇区漕溪路2号"), "默认地址");
        JsonArray saved = rows(host, "products/address");
        assertTrue(host.runUntil(() -> saved.get(1).getAsJsonObject().get("Isdefault").getAsInt() == 1, 3000));
        assertEquals(0, saved.get(0).getAsJsonObject().get("Isdefault").getAsInt());
        host.clickText(row(host, decor, "北京市海淀区学院路1号"), "删除");
        host.clickText(host.overlay(), "确定");
        assertTrue(host.runUntil(() -> !host.screenText().contains("北京市海淀区学院路1号"), 3000));
        assertEquals(1, saved.size());
        host.clickText(row(host, decor, "上海市徐汇区漕溪路2号"), "编辑");
        assertNotNull(host.runUntil(MallAddNewAddressActivity.class, 3000));
        host.type(R.id.edit_details, "上海市徐汇区漕溪路3号");
        host.click(R.id.btn_submit);
        assertNotNull(host.runUntil(MallAddressMangerActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("上海市徐汇区漕溪路3号"), 3000));
        assertEquals("上海市徐汇区漕溪路3号", saved.get(0).getAsJsonObject().get("Address").getAsString());
        assertEquals(1, saved.get(0).getAsJsonObject().get("Isdefault").getAsInt());
    }

    @Test
    public void addADeliveryAddress() {
        addresses();
        host.clickText("+ 添加新地址");
        assertNotNull(host.runUntil(MallAddNewAddressActivity.class, 3000));
        host.type(R.id.edit_name, "李四");
        host.type(R.id.edit_phone, "13900000000");
        host.type(R.id.edit_details, "广州市天河区体育西路3号");
        host.click(R.id.btn_submit);
        assertNotNull(host.runUntil(MallAddressMangerActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("广州市天河区体育西路3号"), 3000));
        JsonObject added = rows(host, "products/address").get(2).getAsJsonObject();
        assertEquals("李四", added.get("Name").getAsString());
        assertEquals(0, added.get("Isdefault").getAsInt());
    }

    @Test
    public void seeThePurchaseRecordsOfAShopCategory() {
        JsonObject bought = new JsonObject();
        for (Object[] kv : new Object[][]{{"Id", 1}, {"Kind", "paint"}, {"Productid", 3}, {"name", "狼毫画笔"}, {"money", 15}, {"time", 1767225600}, {"Productcount", 1}, {"Status", 1}}) {
            bought.add((String) kv[0], new com.google.gson.Gson().toJsonTree(kv[1]));
        }
        bought.addProperty("Uid", "10001");
        JsonObject table = new JsonObject();
        table.addProperty("key", "buyrecords");
        table.add("rows", new JsonArray());
        table.getAsJsonArray("rows").add(bought);
        host.server().data.getAsJsonObject("tables").add("buyrecords", table);
        openMall();
        host.clickText("画材");
        assertTrue(host.runUntil(() -> host.screenText(page()).contains("水彩颜料"), 5000));
        host.clickText(page(), "兑换记录");
        assertNotNull(host.runUntil(MallRecordActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("狼毫画笔"), 5000));
        assertTrue(host.screenText().contains("未签收"));
    }

    private MallRechargeActivity wallet() {
        host.signIn("13800000001", "123456");
        host.click(R.id.rl_me);
        host.clickText("我的美钻");
        return host.runUntil(MallRechargeActivity.class, 3000);
    }

    @Test
    public void topUpTheDiamondWallet() {
        wallet();
        assertTrue(host.screenText().contains("120美钻"));
        host.clickText("充20元获得200美钻");
        assertEquals("20元", ((TextView) host.top().findViewById(R.id.txt_order_info)).getText().toString());
        host.click(R.id.btn_submit);
        assertNotNull(host.runUntil(PayActivity.class, 3000));
        host.click(R.id.btn_pay);
        // the billing stand-in answers unpaid, so the diamonds stay as they were
        assertTrue(host.runUntil(() -> "支付失败".equals(host.toast()), 5000));
        assertTrue(host.server().log.stream().anyMatch(l -> l.startsWith("POST") && l.contains("products/alipay/order") && l.contains("price=20.0")));
        assertEquals(120, user(host, "10001").get("Money").getAsInt());
    }

    @Test
    public void seeTheRechargeHistory() {
        wallet();
        host.clickText("充值记录");
        assertNotNull(host.runUntil(MallRechargeRecordActivity.class, 3000));
        assertTrue(host.runUntil(() -> host.screenText().contains("2026-03-08 18:30"), 5000));
        String text = host.screenText();
        assertTrue(text, text.indexOf("2026-03-08 18:30") < text.indexOf("2026-01-05 10:20"));
        assertFalse(text.contains("2026-02-01"));
    }

    @Test
    public void callCustomerServiceFromTheShop() {
        openMall();
        host.clickText(page(), "咨询客服");
        host.click(host.overlay().findViewById(R.id.img_tel));
        assertEquals(Intent.ACTION_DIAL, host.outside().getAction());
        assertEquals("tel:4000000000", host.outside().getData().toString());
    }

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
}
