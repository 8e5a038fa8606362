/*
 * Lists saved addresses for choosing one: the row whose index equals Global.mallAddressPosition
 * shows the check mark and all others hide it. Each row's edit area opens
 * MallAddNewAddressActivity with that row's AddressVo. The adapter keeps no selection of its own,
 * so changing the selection means updating Global.mallAddressPosition and redrawing the list.
 */
package com.example.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.constant.Global;
import com.example.mall.pageView.MallAddNewAddressActivity;
import com.example.model.mallVo.AddressVo;
import com.example.utils.CustomFont;

import java.util.List;

/**
 * Description:地址选择
 */
public class AddressSelectedListViewAdapter extends BaseAdapter{
    private Context context;
    private List<AddressVo> addressVoList;

    public AddressSelectedListViewAdapter(Context context , List<AddressVo> addressVoList)
    {
        this.context = context;
        this.addressVoList = addressVoList;
    }

    /**
     * Swaps the list reference only; getCount and getView read it on each call.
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
        final AddressVo vo = addressVoList.get(position);

        AddressSelected address;
        // The row's views are found once and kept in an AddressSelected tag; recycled rows read
        // them back from the tag.
        if(convertView == null)
        {
            address = new AddressSelected();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_mall_address_selested_lv_item , null);
            address.txt_name = (CustomFont)convertView.findViewById(R.id.txt_name);
            address.txt_tel = (CustomFont)convertView.findViewById(R.id.txt_tel);
            address.txt_address = (CustomFont)convertView.findViewById(R.id.txt_address);
            address.img_selected = (ImageView)convertView.findViewById(R.id.img_selected);
            address.layout_edit = (RelativeLayout)convertView.findViewById(R.id.layout_edit);
            convertView.setTag(address);
        }else
        {
            address = (AddressSelected)convertView.getTag();
        }

        // Compares the row index, not the address Id, so the mark follows whatever address sits at
        // that position; if mallAddressPosition is 2, only the third row shows it. Both branches
        // set visibility, so a recycled row never keeps a stale mark.
        if(position == Global.mallAddressPosition)
        {
            address.img_selected.setVisibility(View.VISIBLE);
        }else
        {
            address.img_selected.setVisibility(View.GONE);
        }
        address.txt_name.setText(vo.Name);
        address.txt_tel.setText(vo.Phone);
        address.txt_address.setText(vo.Address);
        // the row position is kept in the view id so the click handler can find its item
        address.layout_edit.setId(position);
        address.layout_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context , MallAddNewAddressActivity.class);
                new AddressVo();
                Bundle data = new Bundle();
                // The item is found from the index stored as the view id; the extras below pass
                // flag 1, the address Id under "position", and its Isdefault value.
                data.putSerializable("addressVo" , addressVoList.get(v.getId()));
                intent.putExtras(data);
                intent.putExtra("flag" , 1);
                intent.putExtra("position" , vo.Id);
                intent.putExtra("isDefault" , vo.Isdefault);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
