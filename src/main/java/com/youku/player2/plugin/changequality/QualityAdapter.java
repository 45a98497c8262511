/*
 * Adapts a list of quality labels to rows for the quality picker and turns row taps into selection
 * changes. Labels equal to DefinitionHelper.definition_text[6] use the DOLBY view type with its
 * own layout and an info icon. Other labels, and an optional trailing ad row, use the regular
 * layout. Binding stores each row's position in its view tag, and the single onClick reads it back
 * to tell ad rows, Dolby info taps and ordinary picks apart. mSelection is shared: clicks move it
 * and rebind the old and new rows, binding draws the matching row selected and bold.
 */
package com.youku.player2.plugin.changequality;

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

/**
 * 清晰度列表RecyclerView的适配器
 */

public class QualityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    /**
     * Used both as the Dolby view type and as the tag offset for the info icon: the icon on row 3
     * is tagged 113, and any tag of 110 or more counts as an info tap, so plain row tags stay
     * below it only while the list has fewer than 110 entries.
     */
    public static final int DOLBY = 110;

    private Context mContext = null;
    /**
     * Labels in display order; with the ad flag on, the last entry stands for the ad row instead
     * of a quality.
     */
    private List<String> mList = null;
    /**
     * Parallel to mList by index; a non-zero value marks that quality as stored locally, and a
     * shorter array leaves the remaining rows unmarked.
     */
    private int[] mLocalArrary = null;
    private int mSelection = -1;
    private boolean isShowOppoAdvInRecyclerView = false;//ADV
    private String mAutoRealQuality = "";//自动清晰度时，显示真实清晰度
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnDolbyInfoClickListener mOnDolbyInfoClickListener = null;
    private LayoutInflater inflater;

    public QualityAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public void setmOnDolbyInfoClickListener(OnDolbyInfoClickListener l) {
        this.mOnDolbyInfoClickListener = l;
    }

    /**
     * Only stores the reference; nothing is notified, so callers must refresh the list themselves.
     */
    public void setData(List<String> list) {
        this.mList = list;
    }

    public void setLocal(int[] local) {
        mLocalArrary = local;
    }

    public void setAutoRealQuality(String autoRealQuality) {
        mAutoRealQuality = autoRealQuality;
    }

    public void setOppoAdvInRecyclerView(boolean isShow) {
        isShowOppoAdvInRecyclerView = isShow;
    }

    /**
     * 设置选中项
     */
    public void setSelection(int position) {
        mSelection = position;
    }

    public int getSelection() {
        return mSelection;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The size check covers an empty list; the Dolby label yields DOLBY, every other row the
        // default type 0.
        if (mList != null && mList.size() > 0 && mList.get(position).equals(DefinitionHelper.definition_text[6])) {
            return DOLBY;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == DOLBY) {
            // Both the whole Dolby row and its info icon report here; the different tag ranges set
            // in binding let onClick tell them apart.
            holder = new DolbyViewHolder(inflater.inflate(R.layout.quality_dolby_item, parent, false));
            holder.itemView.setOnClickListener(this);
            ((DolbyViewHolder) holder).dolbyInfoIcon.setOnClickListener(this);
        } else {
            holder = new QualityViewHolder(inflater.inflate(R.layout.full_func_language_quality_item, parent, false));
            holder.itemView.setOnClickListener(this);
        }
        return holder;
    }

    @Override
    public void onClick(View v) {
        // The tag is the position set in onBindViewHolder, or position + DOLBY for the info icon;
        // taps on the ad row do nothing.
        if (!isAdvPosition((int) v.getTag())) {
            if (isDolbyInfo((int) v.getTag())) {
                mOnDolbyInfoClickListener.onDolbyInfoClick(v);
                return;
            }
            // The old row is notified before mSelection moves so it rebinds unselected, and the
            // listener runs before the update, so getSelection() there still returns the old row.
            // Example: selection 2 and a tap on 4 notify 2, call onItemClick(4), set 4, then
            // notify 4.
            if (mOnItemClickListener != null) {
                //刷新上次的选中项
                notifyItemChanged(mSelection);
                mOnItemClickListener.onItemClick(v, (int) v.getTag());
                //记录当前选中的位置
                mSelection = (int) v.getTag();
                //更新当前的位置！
                notifyItemChanged(mSelection);
            }
        }
    }

    private boolean isDolbyInfo(int pos) {
        return pos >= DOLBY;
    }

    /**
     * With the ad flag on, the ad takes the last index, e.g. index 4 of a five-entry list; with it
     * off, no position counts.
     */
    public boolean isAdvPosition(int viewPosition) {
        String log = "isShowOppoAdvInRecyclerView  :" + isShowOppoAdvInRecyclerView + ", viewPosition=" + viewPosition;
        //是否展示ADV，如果展示，ADV占用RecyclerView数据源的最后一项
        return isShowOppoAdvInRecyclerView && viewPosition == (mList.size() - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //position从0开始
        if (holder instanceof QualityViewHolder) {
            QualityViewHolder qholder = ((QualityViewHolder) holder);
            // As getItemCount equals mList.size(), only the last index can pass here, and only
            // with the ad flag on; that row becomes the ad footer. Example: five entries with ads
            // on give qualities at 0 to 3 and the footer at 4.
            if (mList == null || (!isShowOppoAdvInRecyclerView && position >= mList.size())
                    || (isShowOppoAdvInRecyclerView && position >= (mList.size() - 1))) {//非广告逻辑 position < data.size; 有广告逻辑，position < (data.size - 1)
                if (mList == null || !isShowOppoAdvInRecyclerView || position != (mList.size() - 1)) {//非广告逻辑 position != data.size; 有广告逻辑，position != (data.size - 1)
                    return;
                }
                // Quality widgets are hidden and the footer shown explicitly because a recycled
                // holder may still show a quality row.
                qholder.title.setVisibility(View.GONE);
                qholder.itemImage.setVisibility(View.GONE);
                qholder.itemDpi.setVisibility(View.GONE);
                qholder.autoRealQuality.setVisibility(View.GONE);
                qholder.definition_list_footer.setVisibility(View.VISIBLE);
                qholder.advLogo.setImageResource(R.drawable.player_adv_quality_select_logo);
                qholder.advLogo.setScaleType(ImageView.ScaleType.FIT_END);
                qholder.advLogo.setVisibility(View.VISIBLE);
                qholder.itemView.setTag(position);
                return;
            }
            // Labels are decorated in order, first the 1080p rename, then the local suffix, and
            // the auto and colour checks below compare against this decorated text.
            String item = mList.get(position);
            qholder.itemImage.setVisibility(View.GONE);
            qholder.title.setVisibility(View.VISIBLE);
            //mLocalArrary at the same order as mList
            if ("1080p".equals(item)) {
                item = "1080P VIP尊享";
            }
            String localLog = "mLocalArrary" + mLocalArrary;
            // Example: local {0, 1} with labels [自动, 720p, 1080p] marks only 720p; index 2 lies
            // past the array and stays plain.
            if (mLocalArrary != null && mLocalArrary.length > position && mLocalArrary[position] != 0) {
                item = item + "   (本地)";//NON-NLS故意加的空格
                String itemLog = "item" + item;
            }
            qholder.title.setText(item);
            // Shows the real quality behind the auto entry in parentheses, e.g. (720p), and is
            // cleared otherwise so recycled rows don't keep it.
            if (item.equalsIgnoreCase("自动") && !TextUtils.isEmpty(mAutoRealQuality)) {
                qholder.autoRealQuality.setText("(" + mAutoRealQuality + ")");
                qholder.autoRealQuality.setVisibility(View.VISIBLE);
            } else {
                qholder.autoRealQuality.setVisibility(View.GONE);
            }
            // Resets the footer and ad logo that a recycled ad-footer holder may have left
            // visible.
            qholder.definition_list_footer.setVisibility(View.GONE);
            qholder.advLogo.setVisibility(View.GONE);
            // Selected state and fake bold are recomputed on every bind, so rows rebound after a
            // click redraw correctly.
            qholder.itemView.setSelected(mSelection == position);
            qholder.title.getPaint().setFakeBoldText(mSelection == position);
            // The relabelled 1080p row gets its own colour, highlighted when selected; other rows
            // get the layout's colour back, as a recycled holder may have shown 1080p.
            if (item.equals("1080P VIP尊享")) {
                qholder.title.setTextColor(mSelection == position ? mContext.getResources().getColor(R.color.player_dolby_quality) : mContext.getResources().getColor(R.color.series_item_font_normal_color));
            } else {
                qholder.title.setTextColor(mContext.getResources().getColor(R.color.player_overlay_text));
            }
            qholder.itemView.setTag(position);
        } else if (holder instanceof DolbyViewHolder) {
            DolbyViewHolder holder1 = (DolbyViewHolder) holder;
            // The info icon tag is offset by DOLBY so onClick sends it to the Dolby info listener,
            // while the row keeps the plain position and picks the Dolby quality.
            holder1.dolbyInfoIcon.setTag(position + DOLBY);
            holder1.itemView.setSelected(mSelection == position);
            holder1.dolbyText.setTextColor(mSelection == position ? mContext.getResources().getColor(R.color.player_dolby_quality) : mContext.getResources().getColor(R.color.series_item_font_normal_color));
            holder1.dolbyText.getPaint().setFakeBoldText(mSelection == position);
            holder1.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        // The ad row is counted within this size, since it occupies the last list entry rather
        // than an extra slot.
        return (mList != null) ? mList.size() : 0;
    }

    /**
     * 布局的ViewHolder类
     */
    class QualityViewHolder extends RecyclerView.ViewHolder {
        private TextView title = null;//清晰度名称
        private ImageView itemImage = null;
        private TextView itemDpi = null;
        private TextView autoRealQuality = null;
        private View definition_list_footer = null;
        private ImageView advLogo = null;

        public QualityViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            itemImage = (ImageView) itemView.findViewById(R.id.item_img);
            itemDpi = (TextView) itemView.findViewById(R.id.item_dpi);
            autoRealQuality = (TextView) itemView.findViewById(R.id.auto_real_quality);
            definition_list_footer = itemView.findViewById(R.id.definition_list_footer);
            advLogo = (ImageView) itemView.findViewById(R.id.adv_quality_logo);
        }
    }

    class DolbyViewHolder extends RecyclerView.ViewHolder {
        private TextView dolbyText = null;
        private ImageView dolbyInfoIcon = null;

        public DolbyViewHolder(View itemView) {
            super(itemView);
            dolbyText = (TextView) itemView.findViewById(R.id.quality_dolby);
            dolbyInfoIcon = (ImageView) itemView.findViewById(R.id.quality_dolby_info);
        }
    }

    /**
     * Receives the tapped row view and its adapter position.
     */
    public interface OnRecyclerViewItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Receives the info icon view, whose tag holds position + DOLBY.
     */
    public interface OnDolbyInfoClickListener {
        public void onDolbyInfoClick(View view);
    }
}
