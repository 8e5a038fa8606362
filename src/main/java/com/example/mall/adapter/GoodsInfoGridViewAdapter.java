/*
 * Fills a grid of products, reading Global.mallTypeFlag on every getView to decide where a cell's
 * data comes from. Modes 0 and 1 use the ProductInfoVo's own name, image and prices; mode 2 uses
 * the first entry of paintInfos and mode 3 the first entry of bookInfos. Each filled cell shows a
 * flag icon when the sale price differs from the normal price, then the sale price, and the normal
 * price struck through.
 */
package com.example.mall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.constant.Global;
import com.example.model.mallVo.OtherInfoVo;
import com.example.model.mallVo.ProductInfoVo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;

import java.util.List;

public class GoodsInfoGridViewAdapter  extends BaseAdapter {

    private Context context;
    private List<ProductInfoVo> mallList;

    public GoodsInfoGridViewAdapter(Context context, List<ProductInfoVo> mallList){
        this.context = context;
        this.mallList = mallList;
    }

    /**
     * Replaces the list reference; getCount and getView use it from their next call on.
     */
    public void setData(List<ProductInfoVo> mallList){
        this.mallList = mallList;
    }

    @Override
    public int getCount() {
        return mallList.size();
    }

    @Override
    public Object getItem(int position) {
        return mallList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ProductInfoVo vo = mallList.get(position);
        MallHolder holder;
        // Views are looked up once per new cell and kept in a MallHolder tag.
        if(convertView == null){
            holder = new MallHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_mall_gv_goodsinfo_item, null);
            holder.txt_title = (CustomFont) convertView.findViewById(R.id.txt_title);
            holder.img_goods = (ImageView) convertView.findViewById(R.id.img_goods);
            holder.img_type = (ImageView) convertView.findViewById(R.id.img_flag);
            holder.txt_price = (CustomFont) convertView.findViewById(R.id.txt_price);
            holder.txt_normal_price = (CustomFont) convertView.findViewById(R.id.txt_normal_price);
            convertView.setTag(holder);
        }else{
            holder = (MallHolder) convertView.getTag();
        }
        switch (Global.mallTypeFlag)
        {
            case 0:
            case 1:
                // The flag shows only when the prices differ, and setImageResource(0) clears an
                // icon left by a recycled cell. For example, NormalMoney 100 with SaleMoney 80
                // shows the flag, while 100 and 100 show none.
                if(vo.NormalMoney != vo.SaleMoney){
                    holder.img_type.setImageResource(R.mipmap.mall_purchase);
                }else{
                    holder.img_type.setImageResource(0);
                }
                // The image URL is kept in the view's tag: a recycled cell that already holds the
                // same URL skips the download, and any other cell starts one and records the new
                // URL.
                if(holder.img_goods.getTag() == null || !holder.img_goods.getTag().equals(vo.Image)){
                    holder.img_goods.setTag(vo.Image);
                    BitmapUtil.downloadImage(holder.img_goods,vo.Image);
                }
                holder.txt_title.setText(vo.Name);
                // Prices are shown as the number followed by the unit 美钻, so SaleMoney 80 gives
                // "80美钻".
                holder.txt_price.setText(vo.SaleMoney +"美钻");
                holder.txt_normal_price.setText(vo.NormalMoney +"美钻");
                // The strike-through bit is OR-ed into the paint's existing flags so the other
                // flags stay set; setting it again on reuse changes nothing.
                holder.txt_normal_price.getPaint().setFlags(holder.txt_normal_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                break;
            case 2:
            case 3:
                OtherInfoVo infoVo = null;
                if(Global.mallTypeFlag == 2)
                {
                    // With an empty list infoVo stays null and the cell's views are
                    // cleared.
                    if(vo.paintInfos.size() > 0){
                        infoVo = vo.paintInfos.get(0);
                    }
                } else if(Global.mallTypeFlag == 3)
                {
                    if(vo.bookInfos.size() > 0){
                        infoVo = vo.bookInfos.get(0);
                    }
                }
                if(infoVo != null){
                    if(infoVo.NormalMoney != infoVo.SaleMoney){
                        holder.img_type.setImageResource(R.mipmap.mall_purchase);
                    }else{
                        holder.img_type.setImageResource(0);
                    }
                    if(holder.img_goods.getTag() == null || !holder.img_goods.getTag().equals(infoVo.Image)){
                        holder.img_goods.setTag(infoVo.Image);
                        BitmapUtil.downloadImage(holder.img_goods,infoVo.Image);
                    }
                    holder.txt_title.setText(infoVo.Name);
                    holder.txt_price.setText(infoVo.SaleMoney +"美钻");
                    holder.txt_normal_price.setText(infoVo.NormalMoney +"美钻");
                    holder.txt_normal_price.getPaint().setFlags(holder.txt_normal_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }else{
                    holder.img_type.setImageResource(0);
                    // Clearing the tag as well as the image means the next bind of this cell
                    // downloads its picture, even if the URL matches one it showed earlier.
                    holder.img_goods.setTag(null);
                    holder.img_goods.setImageDrawable(null);
                    holder.txt_title.setText("");
                    holder.txt_price.setText("");
                    holder.txt_normal_price.setText("");
                }
                break;
        }

        return convertView;
    }
}
