/*
 * Holds the avatar, type icon, name and mask views of one cos-play grid cell, and turns taps on
 * the name or avatar into adapter callbacks. The item, the usable flag and the listener are public
 * fields that are assigned after construction. A tap goes to onCosItemClick when mIsCanUse is true
 * and to onLockedCosItemClick otherwise.
 */
package com.youku.danmaku.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.danmaku.adapter.DanmakuCosPlayAdapter;
import com.youku.danmaku.dao.CosPlayerResult;
import com.youku.pad.R;

public class CosPlayerItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public CosPlayerResult.CosPlayerItem mCosPlayerItem;

    public boolean mIsCanUse;

    public ImageView mCosPlayIcon;
    public ImageView mCosType;
    public TextView mCosPlayName;
    public ImageView mPlayMask;

    public DanmakuCosPlayAdapter.ICosPlayItemClick mICosPlayItemClick;


    public CosPlayerItemHolder(View itemView,DanmakuCosPlayAdapter.ICosPlayItemClick click,int spanCount) {
        super(itemView);
        // Only the name and avatar get this holder as click listener; taps on the mask or type
        // icon do nothing here.
        mPlayMask = (ImageView) itemView.findViewById(R.id.player_mask);
        mCosPlayIcon = (ImageView) itemView.findViewById(R.id.player_avatar);
        mCosType = (ImageView) itemView.findViewById(R.id.iv_type);
        mCosPlayName = (TextView) itemView.findViewById(R.id.player_name);
        mCosPlayName.setOnClickListener(this);
        mCosPlayIcon.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before both the item and the listener are assigned are dropped
        // silently.
        if(mCosPlayerItem !=null && mICosPlayItemClick != null){
            if(mIsCanUse){
                mICosPlayItemClick.onCosItemClick(mCosPlayerItem);
            }else{
                mICosPlayItemClick.onLockedCosItemClick(mCosPlayerItem);
            }
        }

    }
}
