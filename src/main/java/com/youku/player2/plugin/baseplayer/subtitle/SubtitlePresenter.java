package com.youku.player2.plugin.baseplayer.subtitle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.oneplayer.PlayerContext;
import com.youku.uplayer.AssSubtitle;

/**
 * Shows the native player's current subtitle line at the bottom of the video, larger in full
 * screen; the user's switch hides it.
 */
public class SubtitlePresenter implements SubtitleContract.Presenter {

    private final SubtitleView mView;
    private boolean mEnabled = true;

    public SubtitlePresenter(Context context, PlayerContext playerContext) {
        mView = new SubtitleView(context);
    }

    @Override
    public void addSubtitleViewToParent(ViewGroup parent) {
        if (parent == null || mView.getView().getParent() != null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        parent.addView(mView.getView(), params);
    }

    @Override
    public void enableSubtitle(boolean enable) {
        mEnabled = enable;
        mView.getView().setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void constructSubtitle(AssSubtitle subtitle) {
        mView.setText(subtitle == null || subtitle.text == null ? "" : subtitle.text);
    }

    @Override
    public Bitmap getSubtitleShot() {
        return mEnabled ? mView.getShot() : null;
    }

    @Override
    public void onScreenModeChange(boolean fullScreen) {
        mView.setFullScreen(fullScreen);
    }

    @Override
    public void reset() {
        mView.setText("");
        View view = mView.getView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    static class SubtitleView implements SubtitleContract.View {
        private final TextView mText;

        SubtitleView(Context context) {
            mText = new TextView(context);
            mText.setGravity(Gravity.CENTER);
            mText.setTextColor(0xFFFFFFFF);
            mText.setShadowLayer(2f, 1f, 1f, 0xFF000000);
            setFullScreen(false);
        }

        @Override
        public void setText(CharSequence text) {
            mText.setText(text);
        }

        @Override
        public void setFullScreen(boolean fullScreen) {
            mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fullScreen ? 20 : 14);
        }

        @Override
        public Bitmap getShot() {
            if (mText.getText().length() == 0 || mText.getWidth() <= 0 || mText.getHeight() <= 0) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(mText.getWidth(), mText.getHeight(), Bitmap.Config.ARGB_8888);
            mText.draw(new Canvas(bitmap));
            return bitmap;
        }

        @Override
        public View getView() {
            return mText;
        }
    }
}
