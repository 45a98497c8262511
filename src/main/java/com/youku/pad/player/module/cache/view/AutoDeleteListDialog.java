package com.youku.pad.player.module.cache.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.service.download.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the watched videos that auto delete clears (or has cleared): a message, a list title and a
 * grid of the videos. Its button calls the listener's onClickOk when one is given.
 */
public class AutoDeleteListDialog extends DialogFragment {

    public interface AutoDeletenterface {
        void onClickOk();
    }

    private String title;
    private CharSequence message;
    private String listTitle;
    private String buttonText;
    private AutoDeletenterface listener;
    private final GridViewAdapter adapter = new GridViewAdapter();

    public AutoDeleteListDialog() {
    }

    public AutoDeleteListDialog(Context context, String title, CharSequence message, String listTitle,
                                String buttonText) {
        this(context, title, message, listTitle, buttonText, null);
    }

    public AutoDeleteListDialog(Context context, String title, CharSequence message, String listTitle,
                                String buttonText, AutoDeletenterface listener) {
        this.title = title;
        this.message = message;
        this.listTitle = listTitle;
        this.buttonText = buttonText;
        this.listener = listener;
    }

    public GridViewAdapter getGridViewAdapter() {
        return adapter;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        content.addView(messageView);
        TextView listTitleView = new TextView(context);
        listTitleView.setText(listTitle);
        content.addView(listTitleView);
        GridView grid = new GridView(context);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        content.addView(grid);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClickOk();
                        }
                    }
                })
                .create();
    }

    /** The videos of the dialog, one title each. */
    public static class GridViewAdapter extends BaseAdapter {
        private final List<DownloadInfo> data = new ArrayList<DownloadInfo>();

        public void setData(List<DownloadInfo> list) {
            data.clear();
            if (list != null) {
                data.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public DownloadInfo getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            view.setText(getItem(position).title);
            return view;
        }
    }
}
