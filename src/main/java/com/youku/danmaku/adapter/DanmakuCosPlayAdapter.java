/*
 * Lists cos play options in a RecyclerView, showing each item's avatar, an optional tip icon and
 * its name in the item's color. Items the user may not use get a visible mask. Usability comes
 * from comparing each item's role list with the adapter's role list. For VIP users, as reported by
 * IYoukuDataSource, that list has "101" added in the constructor, and updateRoles adds or removes
 * it. Each bind hands the holder its item, the usability flag and the ICosPlayItemClick callback,
 * so the holder can send taps to the unlocked or the locked handler.
 */
package com.youku.danmaku.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.phenix.intf.Phenix;
import com.youku.danmaku.dao.CosPlayerResult.CosItemInfo;
import com.youku.danmaku.dao.CosPlayerResult.CosPlayerItem;
import com.youku.danmaku.holders.CosPlayerItemHolder;
import com.youku.danmaku.util.DanmakuUtils2;
import com.youku.pad.R;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * cos play 适配器
 */
public class DanmakuCosPlayAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private ICosPlayItemClick mICosPlayItemClick = null;
    private List<CosPlayerItem> mCosPlayers;
    private List<String> roles;
    private boolean isVip;
    /**
     * Pixel size used both for the holder and as the width and height of the requested square
     * avatar image.
     */
    private int mItemWidth;

    public DanmakuCosPlayAdapter(Context ctx,
                                 ICosPlayItemClick iCosPlayItemClick,
                                 List<CosPlayerItem> mCosPlayers,
                                 List<String> roles) {
        mContext = ctx;
        mICosPlayItemClick = iCosPlayItemClick;
        this.mCosPlayers = mCosPlayers;
        mItemWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.danmaku_cosplay_item_icon_user_width);
        this.roles = roles;
        // A null role list becomes an empty list so that the later contains and add calls work.
        if (this.roles == null) {
            this.roles = new ArrayList<>();
        }

        IYoukuDataSource youkuDataSource = ServiceLocator.getService(
                IYoukuDataSource.class);
        isVip = youkuDataSource.isVIP();

        // A non-null list passed in is changed in place, and "101" is added only once.
        if (isVip && !(this.roles.contains("101"))) {
            this.roles.add("101");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCosPlayHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCosPlayHolder((CosPlayerItemHolder) holder, position);
    }

    public CosPlayerItemHolder createCosPlayHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(mContext)
                .inflate(R.layout.item_danmaku_cos_play, parent, false);
        return new CosPlayerItemHolder(view, mICosPlayItemClick, mItemWidth);
    }

    public void bindCosPlayHolder(CosPlayerItemHolder holder, int position) {
        // A null entry returns early and leaves whatever the recycled holder last showed.
        CosPlayerItem cosPlayerItem = mCosPlayers.get(position);
        if (cosPlayerItem == null) {
            return;
        }

        CosItemInfo cosItemInfo = cosPlayerItem.mItemInfo;
        if (cosItemInfo != null && !TextUtils.isEmpty(cosItemInfo.mImgCircle)) {
            // Asks for a square image mItemWidth by mItemWidth in size. An empty URL result falls
            // back to the default avatar, and the placeholder and error drawables cover loading
            // and failure.
            String url = DanmakuUtils2.buildImageUrl(cosItemInfo.mImgCircle, "m_fill", mItemWidth, mItemWidth, "");
            if (TextUtils.isEmpty(url)) {
                holder.mCosPlayIcon.setImageResource(R.drawable.danmu_cosplay_default_avatar);
            } else {
                Phenix.instance().load(url)
                        .placeholder(R.drawable.danmu_cosplay_default_avatar)
                        .error(R.drawable.danmu_cosplay_default_avatar)
                        .into(holder.mCosPlayIcon);
            }
        } else {
            holder.mCosPlayIcon.setImageResource(R.drawable.danmu_cosplay_default_avatar);
        }

        // The tip icon is shown only when the item has a non-empty icon URL. Otherwise GONE
        // removes it from the layout.
        if (cosItemInfo != null && cosItemInfo.mTips != null
                && !TextUtils.isEmpty(cosItemInfo.mTips.icon)) {

            holder.mCosType.setVisibility(View.VISIBLE);
            Phenix.instance().load(cosItemInfo.mTips.icon).into(holder.mCosType);
        } else {
            holder.mCosType.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(cosPlayerItem.mName)) {
            holder.mCosPlayName.setText("");
        } else {
            holder.mCosPlayName.setText(cosPlayerItem.mName);
        }

        // Items with no roles are always usable. An item with roles is locked when the adapter has
        // no roles. Otherwise it needs one shared role: item roles ["101"] are usable for a VIP
        // user, because "101" was added, and masked for others.
        boolean canUse = false;
        if (DanmakuUtils2.isListEmpty(cosPlayerItem.mRoles)) {
            canUse = true;
        } else if (DanmakuUtils2.isListEmpty(roles)) {
            canUse = false;
        } else {
            for (String role : cosPlayerItem.mRoles) {
                if (roles.contains(role)) {
                    canUse = true;
                    break;
                }
            }
        }

        // These fields are rewritten on every bind because holders are recycled across positions.
        holder.mCosPlayerItem = cosPlayerItem;
        holder.mIsCanUse = canUse;
        holder.mICosPlayItemClick = mICosPlayItemClick;

        if (canUse) {
            // INVISIBLE hides the mask but keeps its space in the layout.
            holder.mPlayMask.setVisibility(View.INVISIBLE);
        } else {
            holder.mPlayMask.setVisibility(View.VISIBLE);
        }

        if (cosItemInfo != null) {
            int argbColor = cosItemInfo.mColor;
            // Forces full alpha: a stored 0x00FF8800 becomes 0xFFFF8800, so a color saved without
            // alpha still shows.
            argbColor = argbColor | 0xff000000;
            holder.mCosPlayName.setTextColor(argbColor);
        }
    }

    @Override
    public int getItemCount() {
        return mCosPlayers.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null list is ignored. Otherwise the given list becomes the adapter's list, is changed in
     * place to match the current VIP state, and every row is rebound.
     */
    public void updateRoles(List<String> roles) {
        if (roles != null) {
            this.roles = roles;

            IYoukuDataSource youkuDataSource = ServiceLocator.getService(
                    IYoukuDataSource.class);
            isVip = youkuDataSource.isVIP();

            if (isVip) {
                if (this.roles.isEmpty() || !this.roles.contains("101")) {
                    this.roles.add("101");
                }
            } else {
                if (this.roles.contains("101")) {
                    // The argument is a String, so this removes the first "101" element by value,
                    // not by index.
                    this.roles.remove("101");
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * cos play 点击回调
     */
    public interface ICosPlayItemClick {
        /**
         * 未锁定状态的点击
         */
        void onCosItemClick(CosPlayerItem cosPlayerItem);

        /**
         * 锁定状态的cosplay item点击
         */
        void onLockedCosItemClick(CosPlayerItem cosPlayerItem);
    }
}
