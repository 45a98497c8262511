/*
 * Backs a list view of star danmaku entries, each row showing a round user avatar and the text
 * content prefixed by the user name. Taps on the avatar and on the text both forward the row
 * position to IStarDanmakuItemClick. The adapter reads the list it was given directly; setData
 * swaps in a new list reference and refreshes.
 */
package com.youku.danmaku.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.phenix.intf.Phenix;
import com.youku.danmaku.dao.StarDanmaItem;
import com.youku.pad.R;
import com.youku.widget.CircleImageView;

import java.util.List;

public class StarDanmaListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<StarDanmaItem> mData;
    private Context mContext;
    private IStarDanmakuItemClick mIStarDanmakuItemClick;

    public StarDanmaListAdapter(Context ctx, List<StarDanmaItem> data, IStarDanmakuItemClick ci) {
        mContext = ctx;
        inflater = LayoutInflater.from(ctx);
        mData = data;
        mIStarDanmakuItemClick = ci;
    }

    @Override
    public int getCount() {
        // mData must not be null, since the count comes straight from its size.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StarDanmaViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new StarDanmaViewHolder();
            convertView = inflater.inflate(R.layout.item_star_danmu_view, null);
            viewHolder.userIconView = (CircleImageView) convertView.findViewById(R.id.iv_user_icon);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StarDanmaViewHolder) convertView.getTag();
        }

        // Set on every bind so a recycled row always crops the avatar to fill the circle.
        viewHolder.userIconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // An empty icon URL shows the default avatar right away, and a failed load falls back to
        // the same drawable through error().
        if (!TextUtils.isEmpty(mData.get(position).userIcon)) {
            Phenix.instance().load(mData.get(position).userIcon)
                    .error(R.drawable.detail_card_comment_touxiang)
                    .into(viewHolder.userIconView);
        } else {
            viewHolder.userIconView.setImageResource(R.drawable.detail_card_comment_touxiang);
        }
        // Listeners are replaced on every bind so each one carries this row's current position.
        viewHolder.userIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIStarDanmakuItemClick != null) {
                    mIStarDanmakuItemClick.onItemClick(position);
                }
            }
        });

        // Without a user name, the content is shown as plain text, and empty content leaves the
        // row blank.
        if(TextUtils.isEmpty(mData.get(position).userName)){
            if (!TextUtils.isEmpty(mData.get(position).content)) {
                viewHolder.contentView.setText(mData.get(position).content);
            } else {
                viewHolder.contentView.setText("");
            }
        }else{
            // The name ends with a full-width colon. For name "A" and content "hi", the text is
            // "A：hi" and the span covers indices 0 to 2.
            String name = mData.get(position).userName +"：";
            String text = "";
            if (!TextUtils.isEmpty(mData.get(position).content)) {
                text = name + mData.get(position).content;
            }else{
                text = name;
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#B59143"));
            // The text begins with the name prefix, so indexOf returns 0 and only that prefix gets
            // colored.
            int start = text.indexOf(name);
            int end = start + name.length();
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the name from taking the
            // color.
            builder.setSpan(greenSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.contentView.setText(builder);
        }

        viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIStarDanmakuItemClick != null) {
                    mIStarDanmakuItemClick.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Replaces the list reference outright and refreshes every row.
     */
    public void setData(List<StarDanmaItem> data) {
        this.mData = data;
        this.notifyDataSetChanged();
    }

    private static class StarDanmaViewHolder {
        CircleImageView userIconView;
        TextView contentView;
    }

    public interface IStarDanmakuItemClick {
        void onItemClick(int position);
    }
}
