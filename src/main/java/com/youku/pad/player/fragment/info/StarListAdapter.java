/*
 * RecyclerView adapter for StarInfo cards. Each card shows the name, an optional identity line, a
 * marker when is_new_star is "1", and a head image loaded from thumburl with a default fallback.
 * The constructor reads the screen width once and derives a left margin, which is applied to cards
 * only for widths between 225 and 420. Taps reach StarViewHolder, which passes the layout position
 * to the StarCardItemClick given by the caller.
 */
package com.youku.pad.player.fragment.info;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralor.utils.Logger2;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.pad.R;
import com.youku.phone.detail.data.StarInfo;
import com.youku.phone.detail.util.DetailTipsUtil;

import java.util.ArrayList;

public class StarListAdapter extends RecyclerView.Adapter{
    private ArrayList<StarInfo> starList;

    private Activity mActivity;

    private LayoutInflater inflater;

    private int screenWidth;

    /**
     * Computed once in the constructor. A value of 0 or less leaves each card's layout params from
     * the XML untouched.
     */
    private int itemOffset;//若干item左右有空的间隔

    /**
     * Public, so a caller can replace the listener after construction. A null value makes taps do
     * nothing.
     */
    public StarCardItemClick starCardItemClick;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always creates holders through
        // createStarViewHolder.
        bindStarViewHolder((StarViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStarViewHolder(parent, viewType);
    }

    public interface StarCardItemClick{
        void OnItemClick(View view, int position);
    }

    public StarListAdapter(Activity activity, StarCardItemClick starCardItemClick, ArrayList<StarInfo> stars) {
        mActivity = activity;
        this.starCardItemClick = starCardItemClick;
        starList = stars;
        inflater = LayoutInflater.from(activity);

        screenWidth = DetailTipsUtil.getScreenWidth(mActivity);
        if(screenWidth > 225 && screenWidth < 420){
            // Integer division: a width of 400 gives (400 - 360) / 5 = 8, later converted as 8 dp.
            // A width of 364 gives 0 and 300 gives -12, and both skip the margin in
            // bindStarViewHolder.
            int intoNum = (screenWidth - 360) / 5;
            itemOffset = intoNum;
        }else{
            //小屏幕和大屏不需要 我们认为左右间隔stroke认为是没有的。靠边就靠边
            itemOffset = 0;
        }
    }

    public StarViewHolder createStarViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.player_card_star_item_core
                , parent, false);
        StarViewHolder holder = new StarViewHolder(view);
        return holder;
    }

    public void bindStarViewHolder(StarViewHolder holder, int position) {
        // position indexes starList directly; getItemCount keeps it within the list size.
        StarInfo starInfo = starList.get(position);
        if(itemOffset > 0){
            // The new params replace the item's own: width and height become wrap_content and only
            // the left margin is set. The branch depends only on itemOffset, so every card gets
            // the same params.
            ConstraintLayout.LayoutParams ll = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            ll.setMargins(DetailTipsUtil.dpToPx(mActivity, itemOffset), 0, 0, 0);
            holder.rl_item.setLayoutParams(ll);
        }
        holder.tv_name.setText(starInfo.name);
        // 身份
        if (!TextUtils.isEmpty(starInfo.identity)) {
            holder.tv_identity.setVisibility(View.VISIBLE);
            holder.tv_identity.setText(starInfo.identity);
        }else{
            holder.tv_identity.setVisibility(View.GONE);
        }

        // 是否有头像权益
        if("1".equals(starInfo.is_new_star)) {
            holder.tv_name.setMaxWidth(mActivity.getResources().getDimensionPixelOffset(R.dimen.detail_star_card_item_name_with_quanzi_width));
            holder.star_quanzi.setVisibility(View.VISIBLE);
        } else {
            holder.tv_name.setMaxWidth(mActivity.getResources().getDimensionPixelOffset(R.dimen.detail_star_card_item_name_width));
            holder.star_quanzi.setVisibility(View.GONE);
        }
        try{
            // An empty thumbnail URL shows the default head directly; otherwise the default serves
            // as the placeholder while the URL loads. Any exception here is logged so that binding
            // still completes.
            if (TextUtils.isEmpty(starInfo.thumburl)) {
                holder.iv_head.setImageResource(R.drawable.detail_star_card_default_head);
            } else {
                holder.iv_head.setPlaceHoldImageResId(R.drawable.detail_star_card_default_head);
                holder.iv_head.setImageUrl(starInfo.thumburl);
            }
        }catch (Exception e){
            Logger2.e("StarListAdapter", e);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        int ret = 0;
        if (null != starList)
            ret = starList.size();
        return ret;
    }

    public class StarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ConstraintLayout rl_item;
        private TUrlImageView iv_head;
        private TextView tv_name;
        private TextView tv_identity;
        private ImageView star_quanzi;

        public StarViewHolder(View view) {
            super(view);
            // The whole item view forwards its clicks to this holder.
            view.setOnClickListener(this);
            rl_item = (ConstraintLayout) view.findViewById(R.id.rl_item);
            iv_head = (TUrlImageView) view.findViewById(R.id.iv_head);
            star_quanzi = (ImageView) view.findViewById(R.id.star_quanzi_img);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_identity = (TextView) view.findViewById(R.id.tv_identity);
        }

        @Override
        public void onClick(View v) {
            try{
                // The click is forwarded only when the position is below the item count and a
                // listener is set. Any exception from the listener is logged.
                if(getItemCount() > getLayoutPosition() && null != starCardItemClick){
                    starCardItemClick.OnItemClick(v, getLayoutPosition());
                }
            }catch (Exception e){
                String err = "starCardClick:" + e;
                Logger2.e("StarListAdapter", e);
            }

        }
    }
}
