/*
 * Renders one user-center menu row from a Tangram cell: the title, the subtitle and a bundled icon
 * chosen by the cell's "icon" key. Each instance inflates its layout and caches the child views
 * once. cellInited makes the cell the click handler, and postBindView refreshes the text and icon
 * on every bind, so a recycled view shows only the latest cell's data.
 */
package com.youku.pad.usercenter.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.R;

import java.util.HashMap;
import java.util.Map;

public class UserCenterItem extends FrameLayout implements ITangramViewLifeCycle {

    private TextView textView;
    private TextView subTextView;
    private ImageView iconFalg;
    private BaseCell cell;
    /**
     * Lookup from the cell's "icon" string to a drawable resource id; keys must match exactly,
     * including case.
     */
    private Map<String,Integer> iconDrawables = new HashMap<>();
    public UserCenterItem(Context context) {
        super(context);
        init();
        iconDrawables.put("my_icon_download", R.drawable.my_icon_download);
        iconDrawables.put("my_icon_help", R.drawable.my_icon_help);
        iconDrawables.put("my_icon_history", R.drawable.my_icon_history);
        iconDrawables.put("my_icon_kandan", R.drawable.my_icon_kandan);
        iconDrawables.put("my_icon_news", R.drawable.my_icon_news);
        iconDrawables.put("my_icon_setting", R.drawable.my_icon_setting);
    }

    public UserCenterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserCenterItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.user_center_cell_item, this);
        textView = (TextView)findViewById(R.id.lefttitle);
        subTextView = (TextView)findViewById(R.id.sub_title);
        iconFalg = (ImageView)findViewById(R.id.icon_flag);
    }

    @Override
    public void cellInited(BaseCell cell) {
        // BaseCell serves as the click listener, so taps are handled by the cell rather than by
        // this view.
        this.setOnClickListener(cell);
        this.cell = cell;
    }

    @Override
    public void postBindView(BaseCell cell) {
        int pos = cell.pos;;
        String type = cell.parent != null ? cell.parent.getClass().getSimpleName() : "-1";
        // Concatenating with "" turns a null parameter into the text "null" instead of passing
        // null to setText.
        textView.setText(""+cell.optStringParam("title"));
        subTextView.setText(""+cell.optStringParam("subtitle"));
        String icon = cell.optStringParam("icon");
        // A missing or unknown icon key clears the image, so no icon from an earlier bind stays.
        if(iconDrawables.containsKey(icon)){
           iconFalg.setImageDrawable(getResources().getDrawable(iconDrawables.get(icon)));
        } else {
           iconFalg.setImageDrawable(null);
        }

    }

    @Override
    public void postUnBindView(BaseCell cell) {
    }
}
