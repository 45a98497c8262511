/*
 * Lists video definition names. The definition equal to the device's maximum gets a gold label,
 * and three named labels get a resolution suffix. Each row's title view is tagged "txt" plus its
 * position. On a click, update uses these tags to clear the highlight on every row that is
 * currently laid out, then highlights the clicked row and notifies the listener. update and
 * setDefinitionSelected search the parent captured by getView, so they need at least one getView
 * call first. In getView, the initial highlight comes only from initSelectedDefinition.
 */
package com.youku.detail.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.youku.detail.fragment.CacheFragment;
import com.youku.pad.R;
import com.youku.player.util.ScreenUtil;

import java.util.List;

public class CacheDefinitionListAdapter extends BaseAdapter{
    public static final String TAG = CacheFragment.TAG;
    
    /**
     * The last ViewGroup passed to getView. While it is unset, update and setDefinitionSelected
     * throw NullPointerException.
     */
    private ViewGroup parent;
    private View convertView;
    private Context mContext = null;
    private List<String> definitions = null;
    private ItemClickListener mItemClickListener = null;
    /**
     * Compared with a case-sensitive equals in getView.
     */
    private String initSelectedDefinition;

    /** 
     * 构造方法 
     * @param context 上下文对象 
     * @param data 数据(与适配器绑定的数据) 
     */  
    public CacheDefinitionListAdapter(Context context, List<String> data, ItemClickListener listener){
        this.mContext = context;
        this.definitions = data;
        this.mItemClickListener = listener;
    }
    
    @Override

    public int getCount() {
         return definitions== null ? 0 : definitions.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list throws from List.get instead of returning null.
        return definitions== null ? null : definitions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DefinitionHolder holder = null;
        this.parent = parent;
        this.convertView = convertView;
        if (convertView == null) {
            holder = new DefinitionHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.full_func_content_center_list_item, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            // Saved from the freshly inflated layout so that a recycled row can drop the gold
            // color and return to its default colors.
            holder.defaultTextColors = holder.titleView.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (DefinitionHolder) convertView.getTag();
        }

        //设置标题
        String maxVideoDefinition = mContext != null ? ScreenUtil.getDefinitionName(mContext, 4) : "1080p";
        if(definitions.get(position).equalsIgnoreCase(maxVideoDefinition)){
            holder.titleView.setText("1080P VIP尊享");
            holder.titleView.setTextColor(Color.parseColor("#C6A663"));
        }else {
            holder.titleView.setText(definitions.get(position));
            holder.titleView.setTextColor(holder.defaultTextColors);
        }

        // This runs after the branch above. For the three listed labels it replaces the title text
        // but keeps the color set there; for example "超清" is shown as "超清720P".
        switch (definitions.get(position)) {
            case "超清":
                holder.titleView.setText(definitions.get(position)+"720P");
                break;
            case "高清":
                holder.titleView.setText(definitions.get(position)+"540P");
                break;
            case "标清":
                holder.titleView.setText(definitions.get(position)+"360P");
                break;
        }
        
        String position1="definations.getpos = "+definitions.get(position);
        
        // The tag is set again on every bind, so a recycled view always carries the position it
        // currently shows. update finds rows through this tag.
        holder.titleView.setTag("txt"+position);

        //设置高亮显示
        if (definitions.get(position).equals(initSelectedDefinition)) {
            holder.titleView.setSelected(true);
            holder.titleView.setBackgroundColor(Color.argb(39, 38, 146, 255));
        } else {
            holder.titleView.setSelected(false);
            holder.titleView.setBackgroundColor(Color.argb(0, 255, 255, 255));
        }


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing and highlighting run before the listener is called, so the listener
                // sees the new selection already drawn.
                update(position);
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position);
                }
            }
        });

        return convertView;
    }

    public void update(int position) {

        // findViewWithTag returns null for rows that are not currently laid out. The null checks
        // skip those rows.
        for (int i = 0; i < definitions.size(); i++) {
            TextView titleView = ((TextView) parent.findViewWithTag("txt" + i));
            TextView dpiView = ((TextView) parent.findViewWithTag("dpi" + i));
            if(titleView != null){
                titleView.setSelected(false);
                titleView.setBackgroundColor(Color.argb(0, 255, 255, 255));
            }
            if(dpiView != null){
                dpiView.setSelected(false);
            }
        }
        setDefinitionSelected(position);
    }

    /**
     * 设置要显示的清晰度列表
     * @param definitions1
     */
    public void setDefinitions(List<String> definitions1) {
        this.definitions = definitions1;
    }

    /**
     * 设置默认选中的清晰度
     * @param definition
     */
    public void setInitSelectedDefinition(String definition) {
        this.initSelectedDefinition = definition;
    }

    /**
     * 设置指定的清晰度为选中状态
     * @param position
     */
    public void setDefinitionSelected(int position) {
        // Uses the same highlight color as getView, so a clicked row looks the same as the
        // initially selected one.
        TextView titleView = ((TextView) parent.findViewWithTag("txt" + position));
        TextView dpiView = ((TextView) parent.findViewWithTag("dpi" + position));
        if(titleView != null ){
            titleView.setSelected(true);
            titleView.setBackgroundColor(Color.argb(39, 38, 146, 255));
        }
        if(dpiView != null) {
            dpiView.setSelected(true);
        }
    }

    class DefinitionHolder {
        private TextView titleView = null;
        private ColorStateList defaultTextColors = null;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

}
