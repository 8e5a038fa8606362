/*
 * Binds article rows from MyBaseAdapter's mList, showing a cover image, a main and a sub title, a
 * count and an update date, and lets a signed-in user remove an article from their collection.
 * getView fills a ViewHolder for each row. Only when uid is non-empty does it make the collect
 * icon clickable, with that row's ArticleInfoVo as its tag. onClick stores the tapped item in the
 * vo field and sends a DELETE request to users/collect with its id. callback then reads the reply
 * code and, on 200, removes that stored item from the list and redraws.
 */
package com.example.course.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.MyBaseAdapter;
import com.example.course.CourseController;
import com.example.model.course.task.ArticleInfoVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFont;
import com.example.utils.TimeUtils;
import com.example.utils.UIUtils;

import java.util.List;

public class CourseArticleAdapter extends MyBaseAdapter<ArticleInfoVo> implements View.OnClickListener{

    /**
     * When this is null or empty, the collect icon is hidden on every row.
     */
    private String uid;

    public CourseArticleAdapter(List<ArticleInfoVo> list, String uid) {
        super(list);
        this.uid = uid;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArticleInfoVo vo = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(UIUtils.getContext(), R.layout.course_article_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Clears any picture left from a recycled row, so the previous article's cover is not
        // shown while the new one downloads.
        holder.iv_cover.setImageBitmap(null);

        String tmpImageUrl = vo.getCover();
        // The cover URL is stored in the view's tag and read back from there for the download.
        holder.iv_cover.setTag(tmpImageUrl);
        BitmapUtil.downloadImage((String) holder.iv_cover.getTag(), holder.iv_cover);

        // TextUtils.isEmpty is true for both null and "", so either value hides the icon.
        if(TextUtils.isEmpty(uid)){
            holder.iv_collect.setVisibility(View.GONE);
        }else{
            holder.iv_collect.setVisibility(View.VISIBLE);
            holder.iv_collect.setOnClickListener(this);
            // The row's item travels on the icon's tag, so the single shared click handler can
            // tell which article was tapped.
            holder.iv_collect.setTag(vo);
        }

        holder.tv_title.setText(vo.getMaintitle());
        holder.tv_subtitle.setText(vo.getSubtitle());
        holder.tv_count.setText(Integer.toString(vo.getCount()));
        // The time is formatted with a year-month-day pattern and then inserted into the
        // update_date string resource.
        String time = TimeUtils.getDate("yyyy-MM-dd", vo.getTime());
        holder.tv_date.setText(String.format(UIUtils.getString(R.string.update_date),time));
        return convertView;
    }

    public class ViewHolder {
        public final ImageView iv_cover;
        public final ImageView iv_collect;
        public final CustomFont tv_title;
        public final CustomFont tv_subtitle;
        public final CustomFont tv_count;
        public final CustomFont tv_date;

        public ViewHolder(View root) {
            iv_cover = (ImageView) root.findViewById(R.id.iv_cover);
            iv_collect = (ImageView) root.findViewById(R.id.iv_collect);
            tv_title = (CustomFont) root.findViewById(R.id.tv_title);
            tv_subtitle = (CustomFont) root.findViewById(R.id.tv_subtitle);
            tv_count = (CustomFont) root.findViewById(R.id.tv_count);
            tv_date = (CustomFont) root.findViewById(R.id.tv_date);
        }
    }
    /**
     * Holds the item from the most recent collect tap. callback removes this one, so it is state
     * shared between onClick and callback.
     */
    ArticleInfoVo vo;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_collect:
                vo = (ArticleInfoVo) v.getTag();
                // The string "callback" matches the name of the method below that handles the
                // reply. The item id is sent as text.
                ConnectionManager.getInstance().send("v1", "users/collect", String.valueOf(vo.getId()) , null, "DELETE","callback", this);
                break;
            default:
                break;
        }
    }

    public void callback(Object object) {
        // Codes other than 200 and 500 leave the list unchanged and show no message.
        int code = CourseController.getInstance().requestCollect(object);
        if (code == 200) {
            mList.remove(vo);
            notifyDataSetChanged();
        } else if (code == 500) {
            Toast.makeText(UIUtils.getContext(), UIUtils.getString(R.string.cancel_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
