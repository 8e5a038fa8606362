/*
 * Lists items with a description, a stock and a chosen count, and lets the user raise or lower the
 * count between 0 and the item's Stock. Every tap first posts MSG_UPDATE_PRODUCTINFO to handler.
 * An allowed change then posts MSG_UPDATE_PRICEREDUCE or MSG_UPDATE_PRICEADD before the count
 * changes, while a blocked one shows a tip instead. Each message carries the OtherInfoVo itself,
 * and handler must be set before any tap.
 */
package com.example.mall.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.mall.pageView.MallOrderActivity;
import com.example.model.mallVo.OtherInfoVo;
import com.example.utils.CustomFont;
import com.example.utils.TipsUtils;

import java.util.List;

public class MallRemarkAdapter extends BaseAdapter{
    private Context context;
    private List<OtherInfoVo> otherList;
    /**
     * Public with no setter; the three post methods below send every message through it.
     */
    public Handler handler;

    public MallRemarkAdapter(Context context , List<OtherInfoVo> otherList)
    {
        this.context = context;
        this.otherList = otherList;
    }

    @Override
    public int getCount()
    {
        return otherList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return otherList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position , View convertView , ViewGroup parent){
        final OtherInfoVo vo = otherList.get(position);
        RemarkHolder holder ;
        if(convertView == null)
        {
            holder = new RemarkHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_mall_remark_item , null);
            holder.img_reduce = (ImageView) convertView.findViewById(R.id.img_reduce);
            holder.img_add = (ImageView) convertView.findViewById(R.id.img_add);
            holder.txt_name = (CustomFont) convertView.findViewById(R.id.txt_name);
            holder.txt_number = (CustomFont) convertView.findViewById(R.id.txt_number);
            holder.txt_stock = (CustomFont) convertView.findViewById(R.id.txt_stock);
            convertView.setTag(holder);
        }else
        {
            holder = (RemarkHolder)convertView.getTag();
        }
        // A final copy so the click listeners can update this row's count text.
        final RemarkHolder remarkHolder = holder;
        holder.txt_name.setText(vo.Decript);
        holder.txt_stock.setText("库存量:"+vo.Stock);
        holder.txt_number.setText(""+vo.productNumber);
        // The buttons' tags hold the item now bound to the row, so a listener reads the item from
        // the clicked view rather than from a captured variable.
        holder.img_reduce.setTag(vo);
        holder.img_add.setTag(vo);
        holder.img_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherInfoVo item = (OtherInfoVo)v.getTag();
                // Sent even when the count is at its limit and no change follows.
                updateProductInfo(item);
                // The lower bound is 0: at productNumber 1 a tap posts the reduce message and
                // leaves the count at 0, and a tap at 0 only shows the tip.
                if(item.productNumber > 0)
                {
                    reduceProductInfo(item);
                    item.productNumber -- ;
                    remarkHolder.txt_number.setText(""+item.productNumber);
                }else{
                    TipsUtils.getInstance().showTips("数量不能小于0");
                }
            }
        });
        holder.img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherInfoVo item = (OtherInfoVo)v.getTag();
                updateProductInfo(item);
                // The upper bound is Stock: with Stock 3, taps raise the count from 0 to 1, 2 and
                // 3, and the fourth tap shows the tip.
                if(item.productNumber < item.Stock)
                {
                    addProductInfo(item);
                    item.productNumber ++;
                    remarkHolder.txt_number.setText(""+item.productNumber);
                }else{
                    TipsUtils.getInstance().showTips("大于库存量");
                }
            }
        });
        return convertView;
    }

    private void updateProductInfo(OtherInfoVo vo)
    {
        Message msg = new Message();
        msg.what = MallOrderActivity.MSG_UPDATE_PRODUCTINFO;
        // msg.obj holds the same object, not a copy, so the handler sees productNumber as it is
        // when the message is handled, which may already include the change made right after
        // posting.
        msg.obj = vo;
        handler.sendMessage(msg);
    }

    private void reduceProductInfo(OtherInfoVo vo)
    {
        Message msg = new Message();
        msg.what = MallOrderActivity.MSG_UPDATE_PRICEREDUCE;
        msg.obj = vo;
        handler.sendMessage(msg);
    }

    private void addProductInfo(OtherInfoVo vo)
    {
        Message msg = new Message();
        msg.what = MallOrderActivity.MSG_UPDATE_PRICEADD;
        msg.obj = vo;
        handler.sendMessage(msg);
    }
}
