/*
 * Builds the rows of an image grid from a list of OpusItemVo and handles clicks on them. getView
 * fills each row by its role: with hasUploadTile set, position 0 becomes an upload tile that opens
 * ImageFileList with the uid, and every other row loads a thumbnail of its image. Each row's
 * OpusItem holder is set as the tag of its views, so onClick can reach the item behind a click.
 * Tapping an image opens a pager over all image URLs while editer is false, and flips the item's
 * selected flag while it is true; the selection button also flips that flag.
 */
package com.example.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.constant.Constant;
import com.example.model.OpusItemVo;
import com.example.my.ImageFileList;
import com.example.page.ImagePageActivity;
import com.example.utils.BitmapUtil;
import com.example.utils.WordTool;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for an image grid. With hasUploadTile set, row 0 is an upload tile and the other rows are
 * images. While editer is true, each image row shows a toggle for its selected flag.
 */
public class OpusAdapater extends MyBaseAdapter<OpusItemVo> implements View.OnClickListener{
    private Context context;
    /**
     * Read on each getView and onClick, so rows only show or hide their buttons after getView runs
     * again for them.
     */
    public boolean editer;
    private String uid;
    private int curSelectedNum;//当前被选中的条目个数
    /**
     * When true, list entry 0 still counts as a row but is drawn as the upload tile, and
     * openBigMap also skips it, so that entry is never shown as an image.
     */
    private boolean hasUploadTile;

    /**
     * uid is passed on to the upload screen, and hasUploadTile decides whether row 0 is the upload tile.
     */
    public OpusAdapater(Context context, List<OpusItemVo> list, String uid, boolean hasUploadTile) {
        super(list);
        this.context = context;
        this.uid = uid;
        this.hasUploadTile = hasUploadTile;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OpusItemVo itemVo = (OpusItemVo) getItem(position);
        OpusItem opusItem = null;
        // A recycled row keeps its holder in the view tag; only a new row inflates the layout and
        // looks up the three ImageViews.
        if (convertView==null){
            convertView = View.inflate(context, R.layout.opus_item,null);
            opusItem = new OpusItem();
            opusItem.upLoadImage = (ImageView)convertView.findViewById(R.id.img_upload);
            opusItem.image = (ImageView)convertView.findViewById(R.id.img_photoItem);
            opusItem.opusBtn = (ImageView)convertView.findViewById(R.id.btn_draw);
            convertView.setTag(opusItem);
        }else {
            opusItem = (OpusItem) convertView.getTag();
        }
        opusItem.itemVo = itemVo;
        // Clears the bitmap left from whatever item this recycled view showed before, so an old
        // picture does not appear while the new one downloads.
        opusItem.image.setImageBitmap(null);
        if (hasUploadTile){
            if (position==0){
                opusItem.upLoadImage.setVisibility(View.VISIBLE);
                opusItem.upLoadImage.setOnClickListener(this);
                opusItem.image.setVisibility(View.GONE);
                opusItem.opusBtn.setVisibility(View.GONE);
            }else{
                opusItem.upLoadImage.setVisibility(View.GONE);
                opusItem.image.setVisibility(View.VISIBLE);

                if (editer){
                    if (opusItem.opusBtn.getVisibility()==View.GONE){
                        opusItem.opusBtn.setVisibility(View.VISIBLE);
                    }
                    if (itemVo.selected){
                        opusItem.opusBtn.setImageResource(R.mipmap.icon_drawselected);
                    }else {
                        opusItem.opusBtn.setImageResource(R.mipmap.icon_drawnormal);
                    }
                    // The holder is set as the tag on every bind because recycled views move
                    // between items, and onClick uses it to find this row's item and button.
                    opusItem.opusBtn.setTag(opusItem);
                    opusItem.opusBtn.setOnClickListener(this);
                    // Sets both background and src to match the selected flag, repeating the icon
                    // chosen just above.
                    updataState(itemVo.selected,opusItem.opusBtn);
                }else{
                    opusItem.opusBtn.setVisibility(View.GONE);
                }

                // The raw item URL is checked against the download base address; the full URL is
                // kept in the holder for the big-image pager, while only the smaller variant from
                // getMinImage is loaded into the grid cell.
                String url = WordTool.checkImageUrl(Constant.downImgResUrl, itemVo.url);
                String url_min = WordTool.getMinImage(url);
                opusItem.url = url;
                opusItem.image.setTag(opusItem);
                opusItem.image.setOnClickListener(this);
                BitmapUtil.downloadImage(opusItem.image, url_min);
            }
        }else {
            // Without an upload tile every row is an image row, bound exactly as the image rows
            // above.
            opusItem.upLoadImage.setVisibility(View.GONE);
            opusItem.image.setVisibility(View.VISIBLE);

            if (editer){
                if (opusItem.opusBtn.getVisibility()==View.GONE){
                    opusItem.opusBtn.setVisibility(View.VISIBLE);
                }
                if (itemVo.selected){
                    opusItem.opusBtn.setImageResource(R.mipmap.icon_drawselected);
                }else {
                    opusItem.opusBtn.setImageResource(R.mipmap.icon_drawnormal);
                }
                opusItem.opusBtn.setTag(opusItem);
                opusItem.opusBtn.setOnClickListener(this);
                updataState(itemVo.selected,opusItem.opusBtn);
            }else{
                opusItem.opusBtn.setVisibility(View.GONE);
            }

            String url = WordTool.checkImageUrl(Constant.downImgResUrl, itemVo.url);
            String url_min = WordTool.getMinImage(url);
            opusItem.url = url;
            opusItem.image.setTag(opusItem);
            opusItem.image.setOnClickListener(this);
            BitmapUtil.downloadImage(opusItem.image, url_min);
        }
        return convertView;
    }

    /**
     * Sets both the background and the src image, so a toggle in onClick shows at once.
     */
    private void updataState(boolean selected,ImageView img){
        if (selected){
            img.setBackgroundResource(R.mipmap.icon_drawselected);
            img.setImageResource(R.mipmap.icon_drawselected);
        }else{
            img.setBackgroundResource(R.mipmap.icon_drawnormal);
            img.setImageResource(R.mipmap.icon_drawnormal);
        }
    }

    @Override
    public void onClick(View v) {
        // The id of the clicked view picks the action; all three ids belong to views in the row
        // layout.
        switch (v.getId()){
            case R.id.img_upload:
                openImageFileList();
                break;
            case R.id.img_photoItem:
                // 打开大图
                OpusItem tmp1 = (OpusItem)v.getTag();
                // Outside edit mode a tap opens the pager; in edit mode it flips the selected flag
                // and redraws only the toggle button, with no full list refresh.
                if (!editer){
                    openBigMap(mList,tmp1);
                }else{
                    tmp1.itemVo.selected = tmp1.itemVo.selected?false:true;
                    updataState(tmp1.itemVo.selected,tmp1.opusBtn);
                }

                break;
            case R.id.btn_draw:
                //这里的btn是所选择的图片是否编辑
                OpusItem tmp = (OpusItem)v.getTag();
                // Same flip as an image tap in edit mode, so the image and the button toggle one
                // shared flag.
                tmp.itemVo.selected = tmp.itemVo.selected?false:true;
                updataState(tmp.itemVo.selected,tmp.opusBtn);
                break;
        }
    }

    /**
     * Starts ImageFileList with the uid extra; nothing is returned to this adapter.
     */
    private void openImageFileList() {
        Intent intent = new Intent(context, ImageFileList.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }


    /**
     * 打开大图
     * @param data 数据集
     * @param tmp 当前点击的条目
     */
    private void openBigMap(List<OpusItemVo> data,OpusItem tmp) {
        // position stays 0 and seeBigImage stays false unless the tapped URL matches one built in
        // the loop.
        int position = 0;
        boolean seeBigImage = false;
        List<String> list = new ArrayList<String>();
        int length = data.size();
        // With hasUploadTile set, entry 0 is the upload tile and is skipped, so the list index is i - 1. For
        // example, item 3 opens at position 2.
        for (int i = hasUploadTile ? 1:0; i < length; i++) {
            String url = data.get(i).url;
            url = WordTool.checkImageUrl(Constant.downImgResUrl, url);// 检查图片地址
            list.add(url);
            // The tapped holder's URL went through the same checkImageUrl call in getView, so
            // equal strings mean the same image; if two entries share a URL, the last one sets
            // position.
            if (tmp.url.equals(url)){
                if (hasUploadTile){
                    if (i-1<0){
                        position = 0;
                    }else{
                        position = i-1;
                    }
                }else {
                    position = i;
                }
                seeBigImage = true;
            }
        }
        if (seeBigImage){
            Intent intent = new Intent(context, ImagePageActivity.class);
            Bundle bundle = new Bundle();
            // The cast holds because list is created as an ArrayList above; the pager gets every
            // image URL plus the index to start on.
            bundle.putStringArrayList("photo_album", (ArrayList<String>) list);
            bundle.putInt("position", position); // 大图张数的position
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Per-row holder: the three views, the full image URL that openBigMap matches to find the
     * start index, and the item whose selected flag clicks flip.
     */
    class OpusItem{
        public ImageView upLoadImage, image,opusBtn;
        public String url;
        public OpusItemVo itemVo;
    }
}
