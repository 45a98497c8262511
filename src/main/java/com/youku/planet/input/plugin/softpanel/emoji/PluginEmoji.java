/*
 * Emoji soft-keyboard plugin for the input panel. It supplies the toolbar icon and an emoji panel
 * that is built only once. Each emoji tap goes to the data-update callback: the delete key becomes
 * a delete request, and any other emoji becomes its text to insert.
 */
package com.youku.planet.input.plugin.softpanel.emoji;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.youku.pad.R;
import com.youku.planet.input.plugin.softpanel.AbstractPluginSoft;
import com.youku.planet.input.widget.BadgeIconView;
import com.youku.uikit.emoji.pad.EmojiItem;
import com.youku.uikit.emoji.pad.EmojiPanelLayout;

public class PluginEmoji extends AbstractPluginSoft<EmojiItem> {
    EmojiPanelLayout mEmojiLayout;
    BadgeIconView mBadgeIconView;

    public PluginEmoji(Context context) {
        super(context);
    }

    @Override
    public BadgeIconView getUtilView() {
        // The emoji background is reapplied on every call to whatever view the base class returns.
        mBadgeIconView = super.getUtilView();
        mBadgeIconView.setBackgroundSrc(R.drawable.pi_utils_emoji_sl);
        return mBadgeIconView;
    }

    @Override
    public View getSoftView() {
        // The panel is built once and reused, so spacing is read from resources only at that
        // moment. Horizontal spacing follows the orientation at first creation and is zero in
        // landscape.
        if (mEmojiLayout == null) {
            mEmojiLayout = new EmojiPanelLayout(getContext());

            final int horizontalSpacing;
            final int verticalSpacing = mEmojiLayout.getResources()
                    .getDimensionPixelOffset(R.dimen.pi_chat_emoticon_grid_vertical_spacing);

            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                horizontalSpacing = mEmojiLayout.getResources()
                        .getDimensionPixelOffset(R.dimen.pi_chat_emoticon_grid_horizontal_spacing);
            } else {
                horizontalSpacing = 0;
            }

            final int indicatorTopMargin = mEmojiLayout.getResources()
                    .getDimensionPixelOffset(R.dimen.pi_chat_emoticon_layout_indicator_margin_2);

            mEmojiLayout.setGridSpacing(verticalSpacing, horizontalSpacing);
            mEmojiLayout.setIndicatorSpacing(0, indicatorTopMargin, 0, 0);

            mEmojiLayout.setCallback(mEmoticonCallback);
        }
        return mEmojiLayout;
    }

    @Override
    public String getFeatureType() {
        return "text-emoji";
    }

    @Override
    public void onClick(View v) {
        // A click on a disabled icon does nothing and logs no click event.
        if (getUtilView().isEnabledWrap()) {
            super.onClick(v);
            getConfig().getUtPlugin().onUtEvent("click", "text-emoji", null);
        }
    }

    // 表情回调监听
    private EmojiPanelLayout.Callback mEmoticonCallback = new EmojiPanelLayout.Callback() {
        @Override
        public void onEmojiClicked(EmojiItem emoji) {
            // The tapped item is kept in mEmoji. The delete key passes an empty string to
            // deleteEditData instead of inserting text.
            mEmoji = emoji;
            if (mEmoji.isDelete()) {
                getDataUpdateCallBack().deleteEditData("");
            } else {
                getDataUpdateCallBack().notifyEditData(mEmoji.mText);
            }
        }
    };

    EmojiItem mEmoji;
}
