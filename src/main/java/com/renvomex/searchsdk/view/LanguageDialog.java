/*
 * Shows a bottom-anchored dialog listing language names and reports the tapped row's position to
 * an OnLanguageListener. It must be created with a SearchResultActivity. The first show() runs
 * onCreate, which builds the views and the adapter from the list stored by showView; later
 * showView calls push a new list into the same adapter. Tapping a row notifies the listener and
 * then dismisses; Cancel, Back or Menu only dismiss.
 */
package com.renvomex.searchsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvomex.searchsdk.activity.SearchResultActivity;
import com.renvomex.searchsdk.data.Language;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.widget.SokuLinearLayout;
import com.youku.pad.R;

import java.util.ArrayList;

public class LanguageDialog extends Dialog {

    private SearchResultActivity activity;
    private SokuLinearLayout language_view;
    private ScrollListView mLanguageListView;
    private TextView language_cancel;
    private LanguageAdapter mAdapter;
    private ArrayList<Language> languages;

    public LanguageDialog(final Context context) {
        super(context, R.style.SokuCacheDialog);
        // The cast requires a SearchResultActivity; any other Context throws ClassCastException
        // here.
        this.activity = (SearchResultActivity) context;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initLayoutView();
    }

    private void initLayoutView() {
        final View layoutView = View.inflate(this.activity, R.layout.language_view, null);
        this.setContentView(layoutView);
        // Focusable in touch mode so the root view receives the key events handled below.
        layoutView.setFocusableInTouchMode(true);
        layoutView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Menu or Back on key-down dismisses; every key, handled or not, is consumed
                    // because true is returned.
                    if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
                        LanguageDialog.this.dismiss();
                    }
                }
                return true;
            }

        });
        final Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Clearing the decor padding lets the MATCH_PARENT width reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        this.setCanceledOnTouchOutside(true);
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.windowAnimations = R.style.SokuDialogAnimBottom;
        window.setAttributes(layoutParams);
        this.language_view = (SokuLinearLayout) this.findViewById(R.id.language_view);
        this.language_cancel = (TextView) this.findViewById(R.id.language_cancel);
        this.language_cancel.setTextColor(this.getTabTextColor());
        this.mLanguageListView = (ScrollListView) this.findViewById(R.id.language_listview);
        // Caps the panel at 60% of the real screen height, e.g. 1200 px on a 2000 px screen.
        this.language_view.setMaxHeight((int) (SearchSdkUtil.getScreenRealHeight(this.activity) * 0.60));
        this.mLanguageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, int position, final long id) {
                if (null != LanguageDialog.this.mOnLanguageListener) {
                    // The position is the row index into the list last given to showView; the
                    // listener maps it back to a Language.
                    LanguageDialog.this.mOnLanguageListener.onLanguageListener(position);
                }
                LanguageDialog.this.hideView();
            }
        });
        this.language_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                LanguageDialog.this.hideView();

            }

        });
        // First creation of the adapter, using whatever list showView stored before show() built
        // the dialog.
        this.updateAdapter();
    }

    public void showView(final ArrayList<Language> languages) {
        this.languages = languages;
        // Before the first show there is no adapter yet; onCreate builds it from this.languages,
        // which is why the list is stored first.
        if (null != this.mAdapter) {
            this.updateAdapter();
        }
        if (!this.isShowing()) {
            this.show();
            // Reporting happens only when the dialog goes from hidden to shown; calling showView
            // while it is open just refreshes the rows.
            final String aaid = SearchUtArgs.getAaid();
            SearchUtArgs.reportAaid(this.activity, aaid);
        }
    }

    private void updateAdapter() {
        if (null == this.mAdapter) {
            this.mAdapter = new LanguageAdapter(this.activity);
            this.mAdapter.setLanguages(this.languages);
            this.mLanguageListView.setAdapter(this.mAdapter);
        } else {
            // Re-attaches the adapter if the list view has none, then swaps in the new list.
            if (null == this.mLanguageListView.getAdapter()) {
                this.mLanguageListView.setAdapter(this.mAdapter);
            }
            this.mAdapter.setLanguages(this.languages);
            this.mAdapter.notifyDataSetChanged();
        }
    }

    public void hideView() {
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    /**
     * Returns true only if the dialog was already hidden; if it was showing it is dismissed and
     * false is returned.
     */
    public boolean isHideView() {
        boolean ishide = false;
        if (this.isShowing()) {
            this.hideView();
        } else {
            ishide = true;
        }
        return ishide;
    }

    private ColorStateList getTabTextColor() {
        final int[][] states = new int[2][];
        states[0] = new int[] {android.R.attr.state_selected,};
        states[1] = new int[0];
        // The selected state gets the first color; an empty state set matches every state, so the
        // second color is the default and must stay last.
        final ColorStateList colorList = new ColorStateList(states, new int[] {Color.parseColor("#ff2692ff"), Color.parseColor("#ff666666")});
        return colorList;
    }

    public class LanguageAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<Language> languages;

        public LanguageAdapter(final Context context) {
            this.mContext = context;
        }

        public void setLanguages(final ArrayList<Language> languages) {
            this.languages = languages;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so getView is not asked for rows while no list is set.
            return null == this.languages ? 0 : this.languages.size();
        }

        @Override
        public Object getItem(final int position) {
            return null == this.languages ? null : this.languages.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            ViewHolder mHolder;
            View view = convertView;
            if (view == null) {
                mHolder = new ViewHolder();
                view = LayoutInflater.from(this.mContext).inflate(R.layout.item_language, null);
                mHolder.languageText = (TextView) view.findViewById(R.id.item_language_text);
                view.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) view.getTag();
            }
            final Language language = this.languages.get(position);
            // A null Language or empty name clears the text so a recycled row does not keep an old
            // name.
            if (language != null && !TextUtils.isEmpty(language.name)) {
                mHolder.languageText.setText(language.name);
            } else {
                mHolder.languageText.setText("");
            }
            return view;
        }

        class ViewHolder {
            private TextView languageText;
        }
    }


    /**
     * Public and also set through setOnLanguageListener; while null, row taps only dismiss the
     * dialog.
     */
    public OnLanguageListener mOnLanguageListener;

    public interface OnLanguageListener {
        void onLanguageListener(int position);
    }

    public void setOnLanguageListener(final OnLanguageListener onLanguageListener) {
        this.mOnLanguageListener = onLanguageListener;
    }

}
