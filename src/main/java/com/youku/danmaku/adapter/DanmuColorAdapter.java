/*
 * Shows the danmaku text color palette, loaded from the danmu_text_color array resource, in a
 * RecyclerView and tracks one selected position. Position 0 is the VIP color. Non-VIP users see it
 * dimmed, and tapping it reports failure through notifyAttrChangedFail(1) instead of selecting it.
 * A valid tap moves the selection, rebinds the old and new items, and sends the selected color and
 * position to updateColorState. VIP state sets the default selection in the constructor,
 * updateVipState, reset, and when setColorBtnState enables the buttons. While disabled, the
 * buttons are not enabled and only the selected item is greyed.
 */
package com.youku.danmaku.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.youku.danmaku.ui.DanmakuColorButton;
import com.youku.danmaku.ui.IDanmuDlgConfigField;
import com.youku.danmaku.util.DanmakuUtils2;
import com.youku.pad.R;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹幕颜色选择适配器
 */
public class DanmuColorAdapter extends RecyclerView.Adapter {
    private final IDanmuDlgConfigField configField;
    private List<Integer> colors = new ArrayList<>();
    private boolean colorBtnEnabled = true;//颜色选择button状态
    private int defaultPosition = 1;//非vip默认选中颜色的索引
    private int vipPosition = 0;//vip默认选择颜色的索引
    /**
     * Set to -1 when setSelectColor finds no matching color, and then no button is checked.
     */
    private int mSelectedPosition;//点击item的索引
    private boolean isVip;
    private int typeVipColor = 1;//vip颜色item,用于recycleview的多item展示区分
    private int typeColor = 2;//最后一个颜色item,用于recycleview的多item展示区分
    /**
     * Computed once from the loaded colors in the constructor and stays 0 if the resource array is
     * empty.
     */
    private int itemTotal = 0;
    private Context mContext;

    public DanmuColorAdapter(Context ctx, IDanmuDlgConfigField danmuDlgConfigField) {
        mContext = ctx;
        configField = danmuDlgConfigField;
        loadColors();
        if (!DanmakuUtils2.isListEmpty(colors)) {
            itemTotal = colors.size();
        }
        // The VIP status read here picks the initial selection: 0 for VIP users, 1 for others.
        updateVipState(ServiceLocator.getService(IYoukuDataSource.class).isVIP());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createColorHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindColorHolder((ColorViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return itemTotal;
    }

    @Override
    public int getItemViewType(int position) {
        // The VIP check comes first, so a single-color palette gives position 0 the VIP type. With
        // 8 colors, position 0 maps to 1, position 7 to 2, and positions 1 to 6 to the default
        // type 0.
        if (position == vipPosition) {
            return typeVipColor;
        } else if (position == getItemCount() - 1) {
            return typeColor;
        } else {
            return super.getItemViewType(position);
        }
    }

    public void bindColorHolder(ColorViewHolder holder, int position) {
        int color = colors.get(position);
        // Every bind recomputes the checked state, so a recycled button never keeps a stale check.
        holder.colorButton.setChecked(position == mSelectedPosition);

        //设置颜色选择按钮状态
        holder.colorButton.setEnabled(colorBtnEnabled);

        if (colorBtnEnabled) {
            // VIP users see the VIP drawable at full alpha in this slot. Others see its plain
            // color at 0.35 alpha as a locked hint.
            if (position == vipPosition) {
                if (isVip) {
                    holder.colorButton.setAlpha(1);
                    holder.colorButton.setImageResource(R.drawable.danmuku_color_setting_vip_color);
                } else {
                    holder.colorButton.setAlpha(0.35f);
                    holder.colorButton.setImageColor(color);
                }
            } else {
                holder.colorButton.setImageColor(color);
                holder.colorButton.setAlpha(1);
            }
        } else {
            //item 选择之后进行的item置灰展示,只对选择的item置灰
            if (mSelectedPosition == position) {
                // While disabled, only the selected color is drawn at 0.3 alpha; the rest stay
                // fully opaque.
                holder.colorButton.setAlpha(0.3f);
            } else {
                holder.colorButton.setAlpha(1);
            }
            holder.colorButton.setImageColor(color);
        }
    }

    public ColorViewHolder createColorHolder(ViewGroup parent, int viewType) {
        View layoutView = null;
        if (viewType == typeVipColor) {
            layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.danmu_dialog_vip_color_item,
                    parent, false);
        } else if (viewType == typeColor) {
            layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.danmu_dialog_color_item, parent,
                    false);
            // The last color drops its right margin. This edits the inflated layout params in
            // place and applies only when they are LinearLayout params.
            View view = (View) layoutView.findViewById(R.id.danmu_toggle_color);
            if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) view.getLayoutParams();
                param.rightMargin = 0;
            }
        } else {
            layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.danmu_dialog_color_item, parent,
                    false);
        }
        ColorViewHolder holder = new ColorViewHolder(layoutView);
        return holder;
    }


    class ColorViewHolder extends RecyclerView.ViewHolder {
        DanmakuColorButton colorButton = null;

        ColorViewHolder(View itemView) {
            super(itemView);
            colorButton = (DanmakuColorButton) itemView.findViewById(R.id.danmu_toggle_color);
            colorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the holder is no longer bound to an item, so the tap is
                    // ignored.
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        // A non-VIP tap on the VIP slot reports failure code 1 and leaves the
                        // selection unchanged.
                        if (!isVip) {
                            if (adapterPosition == vipPosition) {
                                configField.notifyAttrChangedFail(1);
                                return;
                            }
                        }
                        int preSelectedPosition = mSelectedPosition;
                        mSelectedPosition = adapterPosition;
                        // The previous position can be -1 after setSelectColor, so it is
                        // range-checked before being notified.
                        if (preSelectedPosition >= 0 && preSelectedPosition < getItemCount()) {
                            notifyItemChanged(preSelectedPosition);
                        }

                        notifyItemChanged(adapterPosition);
                        // getSelectedColor reads the mSelectedPosition just stored, so the
                        // listener gets the tapped color.
                        configField.updateColorState(getSelectedColor(), getAdapterPosition());
                    }
                }
            });
        }
    }


    /**
     * Changes only the selection and does not refresh the list. reset calls notifyDataSetChanged
     * right after it.
     */
    public void updateVipState(boolean vip) {
        isVip = vip;
        if (isVip) {
            mSelectedPosition = vipPosition;
        } else {
            mSelectedPosition = defaultPosition;
        }
    }

    /**
     * 颜色选择按钮状态
     *
     * @param isEnabled 当前按钮的状态  true: 可以设置颜色  false:不能设置颜色
     */
    public void setColorBtnState(boolean isEnabled) {
        colorBtnEnabled = isEnabled;
        // Enabling discards any earlier choice and returns to the VIP or non-VIP default.
        // Disabling keeps the selection so that item can be shown greyed.
        if (colorBtnEnabled) {
            // 如果当前状态是可以设置颜色时，则颜色恢复为默认选中的
            if (isVip) {
                mSelectedPosition = vipPosition;
            } else {
                mSelectedPosition = defaultPosition;
            }
        }
        notifyDataSetChanged();
    }

    @ColorInt
    public int getSelectedColor() {
        return colors.get(mSelectedPosition);
    }

    public void setSelectColor(int color) {
        //从颜色列表匹配颜色
        int position = -1;
        // Linear search that keeps the first index with an equal color, or -1 when nothing
        // matches.
        int size = colors.size();
        for (int i = 0; i < size; i++) {
            if (color == colors.get(i)) {
                position = i;
                break;
            }
        }
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    public void reset() {
        updateVipState(ServiceLocator.getService(IYoukuDataSource.class).isVIP());
        notifyDataSetChanged();
    }

    private void loadColors() {
        Resources resources = mContext.getResources();
        TypedArray ta = resources.obtainTypedArray(R.array.danmu_text_color);
        for (int i = 0; i < ta.length(); i++) {
            // getResourceId falls back to the white color resource when an entry is not a resource
            // reference.
            colors.add(resources.getColor(ta.getResourceId(i, R.color.danmu_dialog_color_white)));
        }
        // TypedArray instances must be recycled once read, so this happens after the loop has
        // copied every color.
        ta.recycle();
    }
}
