/*
 * Adapts a list of language names to RecyclerView rows with one highlighted choice. Each row
 * stores its position as a tag when bound, and the adapter itself is the click listener of every
 * row. A click forwards that position to the registered listener and moves the highlight, which is
 * drawn as the row's selected state plus fake-bold title text.
 */
package com.youku.player2.plugin.language;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.pad.R;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> implements View.OnClickListener {

    class LanguageViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView = null;
        private ImageView iconView = null;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            iconView = (ImageView) itemView.findViewById(R.id.item_img);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    private Context mContext = null;
    private List<String> mList = null;
    private LayoutInflater inflater;
    /**
     * -1 means no row is highlighted.
     */
    private int mSelection = -1;

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public LanguageAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * The list is kept by reference and no refresh is triggered; the caller must notify, as
     * LanguageView does with notifyDataSetChanged.
     */
    public void setData(List<String> list) {
        mList = list;
    }

    /**
     * Only records the index; the rows are redrawn at the next bind.
     */
    public void setSelection(int position) {
        mSelection = position;
    }

    public int getSelection() {
        return mSelection;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.full_func_language_quality_item, parent, false);
        LanguageViewHolder viewHolder = new LanguageViewHolder(view);
        // All rows share this adapter as their click listener, and onClick tells rows apart by the
        // position tag.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks neither notify anyone nor move the highlight. The old row is
        // refreshed first, then the listener runs while mSelection still holds the old index, then
        // the new row is refreshed.
        if (mOnItemClickListener != null) {
            notifyItemChanged(mSelection);
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
            mSelection = (Integer) v.getTag();
            notifyItemChanged(mSelection);
        }
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {
        String language = mList.get(position);
        holder.titleView.setVisibility(View.VISIBLE);
        holder.titleView.setText(language);
        // The tag is rewritten on every bind, so a recycled view always reports the position it
        // currently shows.
        holder.itemView.setTag(position);
        holder.iconView.setVisibility(View.GONE);
        holder.itemView.setSelected(mSelection == position);
        holder.titleView.getPaint().setFakeBoldText(mSelection == position);
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows, so onBindViewHolder never reads it.
        return mList != null ? mList.size() : 0;
    }

}
