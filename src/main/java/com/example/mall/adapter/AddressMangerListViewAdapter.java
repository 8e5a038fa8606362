/*
 * Lists a user's saved addresses and lets each row mark its address as default, open it for
 * editing, or delete it after a confirmation dialog. Default and delete requests go through
 * ConnectionManager.send with a name that matches defaultAddress or deleteAddress in this adapter.
 * Each of those two methods posts a Message carrying the chosen address id to handler, so handler
 * must be assigned before a request completes. The edit action opens MallAddNewAddressActivity
 * with the row's AddressVo.
 */
package com.example.mall.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.mall.pageView.MallAddNewAddressActivity;
import com.example.mall.pageView.MallAddressMangerActivity;
import com.example.model.DataManager;
import com.example.model.mallVo.AddressVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;
import com.example.utils.TipsUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressMangerListViewAdapter extends BaseAdapter{
    private Context context;
    private List<AddressVo> addressVoList;
    /**
     * Id of the address last sent to the server as the default; defaultAddress copies it into msg.arg1.
     */
    private int defaultId;
    /**
     * Id of the address last sent to the server for deletion; deleteAddress copies it into msg.arg1.
     */
    private int deleteId;
    /**
     * Public with no setter, so whoever creates the adapter assigns it; defaultAddress and
     * deleteAddress both dereference it.
     */
    public Handler handler;

    public AddressMangerListViewAdapter(Context context , List<AddressVo> addressVoList)
    {
        this.context = context;
        this.addressVoList = addressVoList;
    }

    /**
     * Replaces the list reference only; getCount and getView read the field on each call, so the
     * new data appears once the list is redrawn.
     */
    public void setData(List<AddressVo> addressVoList)
    {
        this.addressVoList = addressVoList;
    }

    @Override
    public int getCount()
    {
        return addressVoList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return addressVoList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Final so the click listeners below can capture it; every call installs fresh listeners,
        // so a recycled row never acts on the item it showed before.
        final AddressVo vo = addressVoList.get(position);

        AddressManger address ;
        // Views are inflated and looked up once per new row and kept in an AddressManger tag;
        // recycled rows read them back from the tag instead of calling findViewById again.
        if(convertView == null)
        {
            address = new AddressManger();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_mall_address_manger_lv_item, null);
            address.txt_name = (CustomFont)convertView.findViewById(R.id.txt_name);
            address.txt_tel = (CustomFont)convertView.findViewById(R.id.txt_tel);
            address.txt_address = (CustomFont)convertView.findViewById(R.id.txt_address);
            address.layout_set_default = (RelativeLayout)convertView.findViewById(R.id.layout_set_default);
            address.layout_edit = (LinearLayout)convertView.findViewById(R.id.layout_edit);
            address.layout_delete = (LinearLayout)convertView.findViewById(R.id.layout_delete);
            address.img_selected = (ImageView)convertView.findViewById(R.id.img_selected);
            convertView.setTag(address);
        }else
        {
            address = (AddressManger) convertView.getTag();
        }
        address.txt_tel.setText(vo.Phone);
        address.txt_name.setText(vo.Name);
        address.txt_address.setText(vo.Address);
        // Isdefault 1 shows the selected mark and 0 the unselected one.
        if(vo.Isdefault == 1)
        {
            address.img_selected.setBackgroundResource(R.mipmap.mall_selected);
        }else if(vo.Isdefault == 0)
        {
            address.img_selected.setBackgroundResource(R.mipmap.mall_unselected);
        }
        address.layout_set_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already the default sends no request.
                if(vo.Isdefault == 1)
                {
                    return;
                }
                defaultId = vo.Id;
                JSONObject object = new JSONObject();
                try {
                    // The body sets Isdefault to 1 with the logged-in user's Uid; the address id
                    // goes as a string in the third argument, next to the "PUT" method.
                    object.put("Isdefault",1);
                    object.put("Uid", DataManager.getInstance().userInfoVo.Uid);
                    // The string "defaultAddress" and this adapter are passed together, matching
                    // the public defaultAddress(Object) method below.
                    ConnectionManager.getInstance().send("v1" , "products" , vo.Id + "", object ,
                            "PUT" , "defaultAddress" , AddressMangerListViewAdapter.this);
                }catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
        // the row position is kept in the view id so the click handler can find its item
        address.layout_edit.setId(position);
        address.layout_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context , MallAddNewAddressActivity.class);
                new AddressVo();
                Bundle data = new Bundle();
                // The item is found from the index stored as the view id rather than through vo;
                // both refer to the same row because setId and the listener are both renewed on
                // every bind.
                data.putSerializable("addressVo" , addressVoList.get(v.getId()));
                intent.putExtras(data);
                // Extras for the edit screen: flag 1, the address's Id under the key "position"
                // (not the row index), and its Isdefault value.
                intent.putExtra("flag" , 1);
                intent.putExtra("position" , vo.Id);
                intent.putExtra("isDefault" , vo.Isdefault);
                context.startActivity(intent);
            }
        });
        address.layout_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog uses a custom layout; show() runs before its buttons are
                // looked up in viewSignOut, and both buttons dismiss it.
                AlertDialog.Builder buildeSignOut = new AlertDialog.Builder(context);
                View viewSignOut = LayoutInflater.from(context).inflate(R.layout.mall_address_delte_dialog, null);
                buildeSignOut.setView(viewSignOut);
                final AlertDialog dialogSignOut = buildeSignOut.create();
                dialogSignOut.show();

                CustomFont txt_tip = (CustomFont) viewSignOut.findViewById(R.id.txt_tip);
                CustomFont txt_cancel = (CustomFont) viewSignOut.findViewById(R.id.txt_cancel);
                CustomFont txt_submit = (CustomFont) viewSignOut.findViewById(R.id.txt_submit);
                txt_tip.setText("你确定要删除此地址吗？");
                txt_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the submit button sends the DELETE request, with an empty JSON body
                        // and the address id in the third argument; the dialog closes at once
                        // without waiting for the reply.
                        deleteId = vo.Id;
                        ConnectionManager.getInstance().send("v1", "products", vo.Id + "",
                                new JSONObject(), "DELETE", "deleteAddress", AddressMangerListViewAdapter.this);
                        dialogSignOut.dismiss();
                    }
                });
                txt_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSignOut.dismiss();
                    }
                });
            }
        });
        return convertView;
    }

    /**
     * 设置默认地址
     */
    public void defaultAddress(Object obj)
    {
        // obj is not read; only the stored defaultId goes out in arg1, so the handler learns which
        // address became the default.
        Message msg = new Message();
        msg.what = MallAddressMangerActivity.MSG_TYPE_DEFAULT;
        msg.arg1 = defaultId;
        handler.sendMessage(msg);
    }

    /**
     * 删除地址
     */
    public void deleteAddress(Object obj)
    {
        // 提示删除成功
        TipsUtils.getInstance().showTips(context.getResources().getString(R.string.mall_address_delete_tip));
        // The tip is shown before the message is posted; arg1 carries deleteId so the handler
        // receives the id of the deleted address.
        Message msg = new Message();
        msg.what = MallAddressMangerActivity.MSG_TYPE_DELTE;
        msg.arg1 = deleteId;
        handler.sendMessage(msg);
    }
}
