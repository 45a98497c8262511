/*
 * RecyclerView adapter for a grid of share targets. Each FuncGridItem binds a title and an icon,
 * and its platform id is stored as the tag of the row view. One click listener, this adapter,
 * reads that tag back and passes the view and the id to the OnShareGridItemClickListener. setData
 * only swaps the list reference, so the caller must notify the adapter itself.
 */
package com.youku.player2.plugin.screenshot2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.detail.data.FuncGridItem;
import com.youku.pad.R;
import com.youku.share.sdk.shareinterface.ShareInfo;

import java.util.List;

class ShareGridAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private LayoutInflater mInflater;

    public ShareGridAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    private OnShareGridItemClickListener itemClickListener;

    @Override
    public void onClick(View v) {
        // The cast relies on bindItem having tagged the row with its platform id; clicks are
        // dropped when no listener is set.
        if (itemClickListener != null)
            itemClickListener.onShareItemClick(v, (ShareInfo.SHARE_OPENPLATFORM_ID) v.getTag());
    }

    public static interface OnShareGridItemClickListener {
        public void onShareItemClick(View view, ShareInfo.SHARE_OPENPLATFORM_ID platformId);
    }

    public void setItemClickListener(OnShareGridItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private List<FuncGridItem> mList = null;

    /**
     * Keeps the caller's list by reference and does not refresh the view.
     */
    public void setData(List<FuncGridItem> value) {
        mList = value;
    }

    public ShareViewHolder createShareViewHolder(ViewGroup parent, int position) {
        View view = mInflater.inflate(R.layout.plugin_ss_share_grid_item_ly, parent, false);
        ShareViewHolder holder = new ShareViewHolder(view);
        // Every row shares this adapter as its click listener; the row's tag tells the rows apart.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    /**
     * Assumes setData has supplied a list at least position+1 long.
     */
    public void bindItem(ShareViewHolder holder, int position) {
        FuncGridItem item = mList.get(position);
        holder.titleView.setText(item.shareTitle);
        holder.iconView.setImageResource(item.img_id);
        holder.itemView.setTag(item.platformId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createShareViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ShareViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid.
        return mList != null ? mList.size() : 0;
    }

    class ShareViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView = null;
        private ImageView iconView = null;

        public ShareViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            iconView = (ImageView) itemView.findViewById(R.id.item_img);
        }
    }
}
