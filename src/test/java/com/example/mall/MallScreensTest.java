package com.example.mall;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.example.artapp.AppHost;
import com.example.constant.Global;
import com.example.mall.pageView.*;
import com.example.me.page.MallActivity;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.model.course.task.ArticleInfoVo;
import com.example.model.mallVo.AddressVo;
import com.example.model.mallVo.OtherInfoVo;
import com.example.model.mallVo.ProductInfoVo;
import com.example.my.ImageFileList;
import com.example.my.page.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MallScreensTest {

    @Rule
    public final AppHost host = new AppHost();

    private static Intent to(Class<?> cls, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            String k = (String) extras[i];
            if (v instanceof String) intent.putExtra(k, (String) v);
            else if (v instanceof Integer) intent.putExtra(k, (Integer) v);
            else if (v instanceof Boolean) intent.putExtra(k, (Boolean) v);
            else if (v instanceof android.os.Parcelable) intent.putExtra(k, (android.os.Parcelable) v);
            else intent.putExtra(k, (java.io.Serializable) v);
        }
        return intent;
    }

    @Test
    public void everyScreenOfMyAndMallOpensWithItsCallersExtras() {
        host.signIn("13800000001", "123456");
        UserInfoVo me = DataManager.getInstance().userInfoVo;
        String uid = me.Uid;
        ArticleInfoVo article = new ArticleInfoVo();
        article.setId(1);
        article.setMaintitle("素描入门");
        article.setUrl("http://app.demo.example/article/1.html");
        ProductInfoVo ebook = new ProductInfoVo();
        ebook.Id = 1;
        ebook.Name = ebook.Maintitle = "色彩基础";
        ebook.SaleMoney = 20;
        ebook.NormalMoney = 30;
        ebook.Typeid = 1;
        ebook.Url = "http://app.demo.example/ebook/1.html";
        AddressVo address = new AddressVo();
        address.Id = 1;
        address.Name = "张三";
        address.Phone = "13800000001";
        address.Address = "北京市海淀区";
        address.Uid = uid;
        ProductInfoVo paint = new ProductInfoVo();
        OtherInfoVo brush = new OtherInfoVo();
        brush.Id = 5;
        brush.Name = brush.Maintitle = paint.Name = "水彩颜料";
        brush.Decript = "24色";
        brush.SaleMoney = brush.NormalMoney = 60;
        brush.Stock = 9;
        brush.Url = "http://app.demo.example/paint/5.html";
        paint.Typeid = 2;
        paint.paintInfos.add(brush);
        Intent[] intents = {
            to(ImageFileList.class, "uid", uid),
            to(AboutourActivity.class),
            to(ArticleCollectActivity.class, "uid", uid),
            to(ArticleInfoActivity.class, "uid", uid, "ArticleInfoVo", article),
            to(AttentionActivity.class, "uid", uid),
            to(BackgroundActivity.class),
            to(BaseInfoActivity.class, "userinfo", me, "boolean", true),
            to(CouponActivity.class),
            to(FansActivity.class, "uid", uid),
            to(HeadActivity.class),
            to(ImageCollectActivity.class, "uid", uid),
            to(InviteCodeActivity.class),
            to(MyFriendActivity.class),
            to(MyOpusActivity.class, "uid", uid, "boolean", true),
            to(MyPhotoActivity.class, "uid", uid),
            to(MySignActivity.class),
            to(OpinionActivity.class),
            to(SettingActivity.class),
            to(SubscribeActivity.class, "uid", uid),
            to(SystemMessageActivity.class, "uid", uid),
            to(UserInfoActivity.class, "uid", "10002"),
            to(UserInfoActivity.class, "userinfo", me),
            to(GoodsInfoWebViewActivity.class, "goodsInfoVo", ebook),
            to(GoodsInfoWebViewActivity.class, "goodsInfoVo", paint),
            to(MallOrderActivity.class, "productInfoVo", paint),
            to(MallAddNewAddressActivity.class, "flag", 0, "addressSize", 0),
            to(MallAddNewAddressActivity.class, "addressVo", address, "flag", 1, "position", 1, "isDefault", 1),
            to(MallAddressMangerActivity.class),
            to(MallAddressSelectedActivity.class),
            to(MallOrderActivity.class, "productInfoVo", ebook),
            to(MallRechargeActivity.class),
            to(MallRechargeRecordActivity.class),
            to(MallRecordActivity.class),
            to(MallActivity.class),
        };
        for (Intent intent : intents) {
            // the shop sets the category of the product it opens: 1 e-book, 2 painting materials
            ProductInfoVo product = (ProductInfoVo) (intent.hasExtra("goodsInfoVo")
                    ? intent.getSerializableExtra("goodsInfoVo") : intent.getSerializableExtra("productInfoVo"));
            if (product != null) {
                Global.mallTypeFlag = product.Typeid;
            }
            host.start(intent);
            host.run(500);
            Activity top = host.top();
            String name = intent.getComponent().getShortClassName();
            assertTrue(name + " is shown", top.getComponentName().equals(intent.getComponent()) && !top.isFinishing());
            if (top instanceof MallActivity) {
                // MallFragment with its seeded category tabs
                String text = host.screenText();
                assertTrue(text, text.contains("电子书") && text.contains("画材") && text.contains("书籍"));
            }
            top.finish();
            host.run(100);
        }
    }
}
