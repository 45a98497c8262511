/*
 * Shows a list of ActionMenu entries as a dialog anchored at the top-right, just below the bar
 * height, and reports the chosen entry's id through a MenuClick callback before dismissing. The
 * constructor stores the list, callback and inflater. onCreate builds the window and attaches
 * MyAdapter, which reads the shared subMenu list on every call. updateMenu swaps that list and
 * refreshes the adapter once the dialog has been created.
 */
package com.youku.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.ui.activity.actionbar.ActionMenu;

import java.util.List;

public class SimpleMenuDialog extends Dialog {
    private List<ActionMenu> subMenu;

    private MyAdapter adapter;
    private Context context;
    private MenuClick menuClick;
    private LayoutInflater inflater;

    public SimpleMenuDialog(Context context, List<ActionMenu> menus, MenuClick menuClick){
        super(context, R.style.MyDialog);
        this.context = context;
        this.menuClick = menuClick;
        this.subMenu = menus;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        // The y offset moves the window down by the action bar's default height, so it sits under
        // the bar instead of covering it.
        getWindow().getAttributes().y = context.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height);
        getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setContentView(R.layout.popmenu);
        ListView lv = (ListView) findViewById(R.id.lv);
        adapter = new MyAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(onMenuOnItemClickListener);
    }

    /**
     * Before onCreate the adapter is null, so only the list is replaced; onCreate's adapter then
     * reads the new list.
     */
    public void updateMenu(List<ActionMenu> list){
        subMenu = list;
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Count, items and clicks all read subMenu directly, so a list replaced by updateMenu
            // is seen on the next call.
            return subMenu.size();
        }

        @Override
        public Object getItem(int position) {
            return subMenu.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its views are cached in a ViewHolder stored as the tag; a
            // recycled row gets its holder back from that tag and skips the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.simple_popmenu_items,parent,false);
                holder.iconView = (ImageView) convertView.findViewById(R.id.view_item_img);
                holder.titleView = (TextView) convertView.findViewById(R.id.view_item_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ActionMenu menu = (ActionMenu) getItem(position);
            holder.iconView.setImageResource(menu.drawableId);
            holder.titleView.setText(menu.name);
            return convertView;
        }
    }

    static class ViewHolder {
        ImageView iconView;
        TextView titleView;
    }

    private AdapterView.OnItemClickListener onMenuOnItemClickListener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Looks up the entry by list position and passes its id, for example 1012 for refresh,
            // rather than the position, then closes the dialog.
            ActionMenu menu = subMenu.get(position);
            menuClick.click(menu.id);
            dismiss();
        }
    };

    public interface MenuClick{
        void click(int id);
    }
}
