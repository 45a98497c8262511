/*
 * Binds quality labels to rows, with a separate row type for the Dolby entry, the label equal to
 * DefinitionHelper.definition_text[6]. When the ad flag is set, the last list slot is drawn as an
 * ad footer instead of a label. Each row view is tagged with its position and the Dolby info
 * button with position + DOLBY; onClick reads that tag to tell ad, Dolby info and normal taps
 * apart. On a normal tap it redraws the old selected row, notifies the listener, stores the new
 * selection and redraws that row, so the highlight moves. The setters store values without
 * notifying, so callers must refresh the list themselves.
 */
package com.youku.pad.player.plugin.changequality;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.player2.util.DefinitionHelper;

import java.util.List;

public class QualityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context mContext = null;
    private List<String> mList = null;
    /**
     * Per-position local flags: a nonzero entry adds the local suffix to that row, and a null or
     * shorter array marks none.
     */
    private int[] mLocalArrary = null;

    /**
     * Position of the highlighted row; -1 means none is selected.
     */
    private int mSelection = -1;
    /**
     * When true, the last entry of mList is the ad footer slot rather than a quality label.
     */
    private boolean isShowOppoAdvInRecyclerView = false;
    private LayoutInflater inflater;
    /**
     * Shown in parentheses beside the "自动" row; an empty value hides that text.
     */
    private String mAutoRealQuality = "";
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnDolbyInfoClickListener mOnDolbyInfoClickListener = null;

    // 设置杜比点击事件
    public void setmOnDolbyInfoClickListener(OnDolbyInfoClickListener mOnDolbyInfoClickListener) {
        this.mOnDolbyInfoClickListener = mOnDolbyInfoClickListener;
    }

    /**
     * Serves both as the Dolby row's view type and as the offset added to the Dolby info button's
     * tag; any tag of 110 or more counts as Dolby info, so row positions must stay below 110.
     */
    public static final int DOLBY = 110;

    public QualityAdapter(Context c) {
        mContext = c;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * The list is kept by reference and nothing is notified here.
     */
    public void setData(List<String> mList) {
        this.mList = mList;
    }

    public void setLocal(int[] mLocalArrary) {
        this.mLocalArrary = mLocalArrary;
    }

    public void setAutoRealQuality(String quality) {
        mAutoRealQuality = quality;
    }

    public void setOppoAdvInRecyclerView(boolean isOppoAdv) {
        this.isShowOppoAdvInRecyclerView = isOppoAdv;
    }

    public void setSelection(int position) {
        mSelection = position;
    }

    public int getSelection() {
        return mSelection;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // 杜比清晰度使用单独的条目类型
        if (mList != null && mList.size() > 0) {
            // Any label other than the Dolby one falls back to the default view type.
            if (mList.get(position).equals(DefinitionHelper.definition_text[6]))
                return DOLBY;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both holder types register this adapter as the click listener, and the Dolby holder
        // registers its info button too.
        if (viewType == DOLBY) {
            DolbyViewHolder holder = new DolbyViewHolder(inflater.inflate(R.layout.quality_dolby_item, parent, false));
            holder.itemView.setOnClickListener(this);
            holder.dolbyInfoButton.setOnClickListener(this);
            return holder;
        } else {
            QualityViewHolder qualityViewHolder = new QualityViewHolder(inflater.inflate(R.layout.full_func_language_quality_item, parent, false));
            qualityViewHolder.itemView.setOnClickListener(this);
            return qualityViewHolder;
        }
    }

    @Override
    public void onClick(View view) {
        // Every tag is set in onBindViewHolder. With the ad flag on and 5 entries, tag 4 is the
        // footer and the tap is ignored.
        if (isAdvPosition((Integer) view.getTag())) {
            return;
        }
        // A Dolby row at position 2 tags its info button 112, which routes here; the row itself is
        // tagged 2 and falls through to a normal selection.
        if (isDolbyInfo((Integer) view.getTag())) {
            // Not null-checked, so a Dolby info tap requires setmOnDolbyInfoClickListener to have
            // been called.
            mOnDolbyInfoClickListener.onDolbyInfoClick(view);
            return;
        }
        if (null != mOnItemClickListener) {
            // The old row is redrawn first so it loses its highlight once mSelection moves.
            this.notifyItemChanged(mSelection);
            // The listener runs before mSelection is updated, so getSelection() inside the
            // callback still returns the previous row.
            mOnItemClickListener.onItemClick(view, (Integer) view.getTag());
            mSelection = (Integer) view.getTag();
            this.notifyItemChanged(mSelection);
        }
    }

    // 杜比信息按钮的 tag 为 position + DOLBY
    private boolean isDolbyInfo(int position) {
        return position >= DOLBY;
    }

    public boolean isAdvPosition(int viewPosition) {
        String message = "isShowOppoAdvInRecyclerView  :" + isShowOppoAdvInRecyclerView + ", viewPosition=" + viewPosition;
        // True only for the last slot while the ad flag is on; it reads mList.size(), so the list
        // must be set.
        if (isShowOppoAdvInRecyclerView && viewPosition == mList.size() - 1) {
            return true;
        }
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int position) {
        if (viewholder instanceof QualityViewHolder) {
            QualityViewHolder holder = (QualityViewHolder) viewholder;
            // Normal labels fill every position without the ad flag, and every position but the
            // last with it.
            if (mList != null && (!isShowOppoAdvInRecyclerView && position < mList.size() || isShowOppoAdvInRecyclerView && position < mList.size() - 1)) {
                String item = "";
                item = mList.get(position);
                holder.itemImage.setVisibility(View.GONE);
                holder.title.setVisibility(View.VISIBLE);
                // Only "1080p" is relabeled; the colour check further down matches this relabeled
                // text.
                switch (item) {
                    case "1080p":
                        item = "1080P VIP尊享";
                        break;
                    default:
                        break;
                }
                String localMessage = "mLocalArrary" + mLocalArrary;
                // The suffix is added after the relabel, so a local "1080p" becomes "1080P VIP尊享
                // (本地)", which no longer equals the text checked for the selection colour.
                if (mLocalArrary != null && mLocalArrary.length > position && mLocalArrary[position] != 0) {
                    item = item + "   (本地)";
                    String itemMessage = "item" + item;
                }
                holder.title.setText(item);
                // The comparison uses the text after the suffix is added, so only a non-local auto
                // row shows the real quality.
                if (item.equalsIgnoreCase("自动") && !TextUtils.isEmpty(mAutoRealQuality)) {
                    holder.autoRealQuality.setText("(" + mAutoRealQuality + ")");
                    holder.autoRealQuality.setVisibility(View.VISIBLE);
                } else {
                    holder.autoRealQuality.setVisibility(View.GONE);
                }

                // Holders are recycled, so the footer and ad logo are hidden again in case this
                // holder last showed the ad slot.
                holder.definition_list_footer.setVisibility(View.GONE);
                holder.advLogo.setVisibility(View.GONE);
                holder.itemView.setSelected(mSelection == position);

                // The selected row is drawn in bold; the 1080P label also gets the Dolby colour
                // when selected, and other labels keep the overlay colour.
                holder.title.getPaint().setFakeBoldText(mSelection == position);
                if (item.equals("1080P VIP尊享")) {
                    holder.title.setTextColor(mSelection == position ? mContext.getResources().getColor(R.color.player_dolby_quality) : mContext.getResources().getColor(R.color.series_item_font_normal_color));
                } else {
                    holder.title.setTextColor(mContext.getResources().getColor(R.color.player_overlay_text));
                }
                holder.itemView.setTag(position);
            } else if (mList != null && isShowOppoAdvInRecyclerView && position == mList.size() - 1) {
                holder.title.setVisibility(View.GONE);
                holder.itemImage.setVisibility(View.GONE);
                holder.itemDpi.setVisibility(View.GONE);
                holder.autoRealQuality.setVisibility(View.GONE);
                holder.definition_list_footer.setVisibility(View.VISIBLE);
                holder.advLogo.setImageResource(R.drawable.player_adv_quality_select_logo);
                holder.advLogo.setScaleType(ImageView.ScaleType.FIT_END);
                holder.advLogo.setVisibility(android.view.View.VISIBLE);
                holder.itemView.setTag(position);
            }
        } else if (viewholder instanceof DolbyViewHolder) {
            DolbyViewHolder holder = (DolbyViewHolder) viewholder;
            // Offsetting by DOLBY keeps the info button's tag apart from the row tag, which is the
            // plain position.
            holder.dolbyInfoButton.setTag(position + DOLBY);
            holder.itemView.setSelected(mSelection == position);
            holder.dolbyTitle.setTextColor(mSelection == position ? mContext.getResources().getColor(R.color.player_dolby_quality) : mContext.getResources().getColor(R.color.series_item_font_normal_color));
            holder.dolbyTitle.getPaint().setFakeBoldText(mSelection == position);
            holder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the ad slot, since that slot is an entry of mList.
        int size = 0;
        if (null != mList) {
            size = mList.size();
        }
        return size;
    }

    public interface OnRecyclerViewItemClickListener {

        void onItemClick(View view, int position);

    }

    /**
     * Holder for normal rows; the footer and ad logo are shown only for the ad slot.
     */
    class QualityViewHolder extends RecyclerView.ViewHolder {
        private TextView title = null;
        private ImageView itemImage = null;
        private TextView itemDpi = null;
        private TextView autoRealQuality = null;
        private View definition_list_footer = null;
        private ImageView advLogo = null;

        public QualityViewHolder(final View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            itemImage = (ImageView) itemView.findViewById(R.id.item_img);
            itemDpi = (TextView) itemView.findViewById(R.id.item_dpi);
            autoRealQuality = (TextView) itemView.findViewById(R.id.auto_real_quality);
            definition_list_footer = itemView.findViewById(R.id.definition_list_footer);
            advLogo = (ImageView) itemView.findViewById(R.id.adv_quality_logo);
        }
    }

    /**
     * Holder for the Dolby row: its title and the info button that has its own click path.
     */
    class DolbyViewHolder extends RecyclerView.ViewHolder {
        private TextView dolbyTitle = null;
        private ImageView dolbyInfoButton = null;

        public DolbyViewHolder(View itemView) {
            super(itemView);
            dolbyTitle = (TextView) itemView.findViewById(R.id.quality_dolby);
            dolbyInfoButton = (ImageView) itemView.findViewById(R.id.quality_dolby_info);
        }
    }

    public interface OnDolbyInfoClickListener {
        void onDolbyInfoClick(View view);
    }
}
