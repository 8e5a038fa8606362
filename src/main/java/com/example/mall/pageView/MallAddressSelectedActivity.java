/*
 * Lets the user pick one of their saved shipping addresses or go on to add a new one. Each time
 * the page resumes it sends a GET for the user's addresses. The reply reaches getAddress, which
 * has MallController fill addressList and then shows the list through the adapter, or shows the
 * empty-data text when there are no addresses. Tapping a row stores the choice in Global and
 * closes the page, and the add-address row opens MallAddNewAddressActivity.
 */
package com.example.mall.pageView;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Global;
import com.example.mall.MallController;
import com.example.mall.adapter.AddressSelectedListViewAdapter;
import com.example.model.DataManager;
import com.example.model.mallVo.AddressVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MallAddressSelectedActivity extends BaseTitleBarActivity {


    private ListView lv_address_selected;

    private LinearLayout layout_add_address;

    /**
     * The same list instance is filled by MallController.getAdressData, handed to the adapter, and
     * read by both the row click and the add-address click.
     */
    private List<AddressVo> addressList = new ArrayList<AddressVo>();

    /**
     * Stays null until the first non-empty reply, when updateAdapter creates it.
     */
    private AddressSelectedListViewAdapter adapter;

    private CustomFont txt_null_data;


    /**
     * 每次回到页面时重新请求地址列表
     */
    @Override
    protected void onResume() {
        // onResume also runs on return from MallAddNewAddressActivity, so a newly added address
        // shows without any extra refresh call.
        super.onResume();
        showLoading();
        // The query is URL-encoded "Uid:<uid>" and capped at 100 rows. The "getAddress" argument
        // matches the public getAddress(Object) below, which handles the reply.
        ConnectionManager.getInstance().send("v1",
                "products",
                "address?query=Uid%3A"+DataManager.getInstance().userInfoVo.Uid + "&limit=100",
                new JSONObject(), "GET", "getAddress", MallAddressSelectedActivity.this);
    }

    /**
     * 重载getContentView方法添加视图
     */
    @Override
    public View getContentView() {
        view = LayoutInflater.from(this).inflate(
                R.layout.activity_mall_address_selected, null);
        // initView must run first because initData and lvListener use the views it looks up.
        initView();
        initData();
        lvListener();
        return view;
    }


    /**
     * 功能描述：初始化所有控件变量
     */
    private void initView() {

        lv_address_selected = (ListView) view.findViewById(R.id.lv_address_selected);
        layout_add_address = (LinearLayout) view.findViewById(R.id.layout_add_address);
        txt_null_data = (CustomFont)view.findViewById(R.id.txt_null_data);



    }


    /**
     * 功能描述：初始化数据
     */
    private void initData() {

        setRightButtonVisibility(View.GONE);
        setTitle("选择地址");


    }


    /**
     * 功能描述：地址列表请求返回
     */
    public void getAddress(Object data) {
        MallController.getInstance().getAdressData(data, addressList);

        // hideLoading runs in both branches, so the loading indicator is cleared even when the
        // user has no addresses.
        if (addressList.size() == 0) {
            hideLoading();
            hideLvData();
        } else {
            // The adapter is updated before the list is made visible, so the list never appears
            // holding stale rows.
            updateAdapter();
            hideLoading();
            showLvData();
        }

    }


    /**
     * 功能描述：创建新的适配器或更新现有适配器
     */
    private void updateAdapter() {

        // The first call binds a new adapter to addressList. Later calls pass the list again with
        // setData and ask the list view to redraw.
        if (adapter==null){
            adapter = new AddressSelectedListViewAdapter(this,addressList);
            lv_address_selected.setAdapter(adapter);
        }else {

            adapter.setData(addressList);
            adapter.notifyDataSetChanged();
        }


    }


    /**
     * 隐藏列表，显示无数据提示
     */
    private void hideLvData() {
        lv_address_selected.setVisibility(View.GONE);
        txt_null_data.setVisibility(View.VISIBLE);
    }


    /**
     * 显示列表，隐藏无数据提示
     */
    private void showLvData() {
        lv_address_selected.setVisibility(View.VISIBLE);
        txt_null_data.setVisibility(View.GONE);
    }


    /**
     * 设置按钮操作
     */
    @Override
    public void onClickRightButton() {

    }


    /**
     * 设置按钮操作
     */
    @Override
    public void onClickLeftButton() {
        // Leaving this way does not touch Global.addressVo, so the previous selection stays as it
        // was.
        finish();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            case R.id.layout_add_address:
                Intent intent = new Intent(MallAddressSelectedActivity.this, MallAddNewAddressActivity.class);
                // Flag 0 and the current address count are passed on to the add-address page.
                intent.putExtra("flag",0);
                intent.putExtra("addressSize",addressList.size());
                startActivity(intent);
                break;

        }

    }


    /**
     * 功能描述：新增地址按钮与地址列表点击监听
     */
    private void lvListener() {
        layout_add_address.setOnClickListener(this);
        lv_address_selected.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is kept in static Global fields where other screens can read it,
                // and then the page closes.
                Global.mallAddressPosition = position;
                Global.addressVo = addressList.get(position);
                finish();
            }
        });

    }



}
