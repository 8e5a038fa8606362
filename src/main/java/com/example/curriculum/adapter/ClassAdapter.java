/*
 * Binds a list of ProductInfoVo items to rows inflated from class_item, each showing a cover
 * image, the name, the sale price and a struck-through normal price. Rows are recycled through a
 * ViewHolder kept in the view tag, so findViewById runs only when a row is first inflated.
 */
package com.example.curriculum.adapter;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.model.mallVo.ProductInfoVo;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;
import com.example.utils.UIUtils;

import java.util.List;

public class ClassAdapter extends MyBaseAdapter<ProductInfoVo> {
    public ClassAdapter(List<ProductInfoVo> list) {
        super(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductInfoVo infoVo = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(UIUtils.getContext(), R.layout.class_item, null);
            holder.cover = (ImageView) convertView.findViewById(R.id.cover);
            holder.title = (CustomFont) convertView.findViewById(R.id.title);
            holder.newMoney = (CustomFont) convertView.findViewById(R.id.new_money);
            holder.usedMoney = (CustomFont) convertView.findViewById(R.id.used_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All four views are set on every call, recycled rows included, so nothing from the item a
        // reused row last showed stays visible.
        BitmapUtil.downloadImage(holder.cover, infoVo.Image);
        holder.title.setText(infoVo.Name);
        holder.newMoney.setText(infoVo.SaleMoney + "美钻");
        holder.usedMoney.setText(infoVo.NormalMoney + "美钻");
        // The strike-through bit is OR-ed into the existing paint flags, so other flags already on
        // the paint are kept. Repeating this on a recycled row changes nothing, because OR-ing a
        // bit that is already set leaves it set.
        holder.usedMoney.getPaint().setFlags(holder.usedMoney.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        return convertView;
    }

    public class ViewHolder {
        ImageView cover;
        CustomFont title, newMoney, usedMoney;
    }
}
