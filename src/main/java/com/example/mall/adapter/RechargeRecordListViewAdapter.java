/*
 * Displays past recharges, one row per RechargeRecordVo showing its Orderdt, Price and Money. Rows
 * are recycled through a RecharageRecord view holder kept in each row's tag.
 */
package com.example.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.artapp.R;
import com.example.model.mallVo.RechargeRecordVo;
import com.example.utils.CustomFont;

import java.util.List;

/**
 * 充值记录
 */
public class RechargeRecordListViewAdapter extends BaseAdapter {
    private Context context;
    private List<RechargeRecordVo> recordVoList;

    public RechargeRecordListViewAdapter(Context context, List<RechargeRecordVo> recordVoList)
    {
        this.context = context;
        this.recordVoList = recordVoList;
    }

    @Override
    public int getCount()
    {
        return recordVoList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return recordVoList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final RechargeRecordVo vo = recordVoList.get(position);

        RecharageRecord record ;
        // Views are looked up once per new row and reused from the tag afterwards.
        if(convertView == null)
        {
            record = new RecharageRecord();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_mall_recharge_record_lv_item, null);
            record.txt_time = (CustomFont)convertView.findViewById(R.id.txt_time);
            record.txt_rmb = (CustomFont)convertView.findViewById(R.id.txt_rmb);
            record.txt_diamonds = (CustomFont)convertView.findViewById(R.id.txt_diamonds);
            convertView.setTag(record);
        }else
        {
            record = (RecharageRecord)convertView.getTag();
        }
        // Every field is set on each bind, so a recycled row shows only the current record's
        // values.
        record.txt_time.setText(vo.Orderdt);
        // Prefixing "" turns the numbers into Strings before they reach setText.
        record.txt_rmb.setText(""+vo.Price);
        record.txt_diamonds.setText(""+vo.Money);
        return convertView;
    }
}
