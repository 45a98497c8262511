package com.youku.detail.adapter;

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

/**
 * The grid of the player's function buttons (type 0) or share platforms (type 1): icon and title
 * each. A click on a share item reports its platform, a click on a function item its position;
 * a disabled function item is dimmed and takes no clicks.
 */
public class FuncGridAdapter extends RecyclerView.Adapter<FuncGridAdapter.FuncViewHolder> {

    public static final int TYPE_FUNC = 0;
    public static final int TYPE_SHARE = 1;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);

        void onShareItemClick(View view, ShareInfo.SHARE_OPENPLATFORM_ID type);
    }

    private final LayoutInflater mInflater;
    private final int mType;
    private List<FuncGridItem> mList;
    private OnRecyclerViewItemClickListener mListener;

    public FuncGridAdapter(Context context, int type) {
        mInflater = LayoutInflater.from(context);
        mType = type;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mListener = listener;
    }

    /** Does not notify; the caller refreshes after changing data. */
    public void setData(List<FuncGridItem> list) {
        mList = list;
    }

    @Override
    public FuncViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FuncViewHolder(mInflater.inflate(R.layout.plugin_ss_share_grid_item_ly, parent, false));
    }

    @Override
    public void onBindViewHolder(final FuncViewHolder holder, int position) {
        final FuncGridItem item = mList.get(position);
        holder.iconView.setImageResource(item.img_id);
        if (mType == TYPE_SHARE || item.platformId != null) {
            holder.titleView.setText(item.shareTitle);
        } else if (item.title_id != 0) {
            holder.titleView.setText(item.title_id);
        }
        holder.itemView.setEnabled(item.enable);
        holder.itemView.setAlpha(item.enable ? 1f : 0.4f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null || !item.enable) {
                    return;
                }
                if (item.platformId != null) {
                    mListener.onShareItemClick(v, item.platformId);
                } else {
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class FuncViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final ImageView iconView;

        FuncViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            iconView = (ImageView) itemView.findViewById(R.id.item_img);
        }
    }
}
