/*
 * Inflates a toolbar layout into itself and, when hosted by a BaseActivity, turns its search and
 * history icons into menu buttons. Every constructor chains to the three-argument one, which
 * inflates the layout and then runs initView. A single shared click listener reads the ActionMenu
 * stored as each icon's tag and passes its id to the activity's menuClick. The setters and
 * goneMenu act on the views that initView looked up.
 */
package com.youku.ui.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.ui.BaseActivity;
import com.youku.ui.activity.actionbar.ActionMenu;

public class CustomToolbar extends RelativeLayout {

    private Context mContext;
    private ImageView search;
    private ImageView history;
    private View mContainer;
    private TextView logo_text;

    /**
     * Set to true only after both icons are found, tagged and wired; it stays false in edit mode
     * or when the context is not a BaseActivity.
     */
    private boolean mIsInited;

    public CustomToolbar(Context context) {
        this(context, null);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        inflate(context, R.layout.webview_custom_toolbar, this);
        initView();
    }

    private void initView() {
        super.onFinishInflate();
        // In the layout editor preview no lookups run, so logo_text, search and history all stay
        // null.
        if (isInEditMode()) {
            return;
        }
        mContainer = findViewById(R.id.custom_tool_bar);
        logo_text = (TextView) findViewById(R.id.logo_text);

        // Without a BaseActivity there is no menuClick target, so search and history stay null and
        // mIsInited stays false.
        if (!(mContext instanceof BaseActivity)) {
            return;
        }

        final BaseActivity activity = (BaseActivity) mContext;
        OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both icons, so the tag decides the action: a search tap
                // sends ActionMenu.search's id.
                if (v.getTag() != null && v.getTag() instanceof ActionMenu) {
                    ActionMenu action = (ActionMenu) v.getTag();
                    activity.menuClick(action.id);
                }
            }
        };

        search = (ImageView) findViewById(R.id.action_search);
        history = (ImageView) findViewById(R.id.action_history);
        search.setTag(ActionMenu.search);
        history.setTag(ActionMenu.history);
        search.setOnClickListener(onClickListener);
        history.setOnClickListener(onClickListener);


        mIsInited = true;
    }


    public void setLogoText(String text) {
        // Assumes initView found logo_text, which does not happen in edit mode.
        logo_text.setText(text);
    }

    public void setIcon(@DrawableRes int resId) {
        // Places the drawable at the start (left) side at its intrinsic size and clears any top,
        // right or bottom drawables.
        logo_text.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(resId), null, null, null);
    }

    public View getIcon() {
        return logo_text;
    }

    public void goneMenu() {
        // Hiding is posted to the view's message queue, so it runs later on the UI thread; the
        // null checks cover an early return from initView.
        post(new Runnable() {
            @Override
            public void run() {
                if (search != null) {
                    search.setVisibility(GONE);
                }
                if (history != null) {
                    history.setVisibility(GONE);
                }
            }
        });
    }

    public ImageView[] getImageViews() {
        // Always has two entries, search then history, and both are null when isInited() is false.
        ImageView[] icons = new ImageView[]{search, history};
        return icons;
    }

    public boolean isInited() {
        return mIsInited;
    }
}
