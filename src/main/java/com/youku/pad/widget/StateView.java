package com.youku.pad.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.pad.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * Shows one view per load state: a progress view while loading, the content on success, and a
 * message view with an icon and a retry line when loading failed, found no data or no network.
 */
public class StateView extends FrameLayout {
    public enum State {
        LOADING, SUCCESS, FAILED, NO_DATA, NO_NETWORK
    }

    public interface OnConfigStateViewListener {
        void onConfigStateView(View view, State newState);
    }

    private final Map<State, View> mViews = new EnumMap<>(State.class);
    private final Map<State, int[]> mMessages = new EnumMap<>(State.class);
    private State mCurrentState;
    private OnConfigStateViewListener mListener;

    public StateView(Context context) {
        this(context, null);
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMessages.put(State.FAILED, new int[] {R.drawable.state_failed, R.string.state_failed, R.string.state_retry});
        mMessages.put(State.NO_DATA, new int[] {R.drawable.state_no_data, R.string.state_no_data, R.string.state_retry});
        mMessages.put(State.NO_NETWORK, new int[] {R.drawable.state_failed, R.string.state_no_network, R.string.state_retry});
    }

    public void setOnConfigStateViewListener(OnConfigStateViewListener listener) {
        mListener = listener;
    }

    public void setStateProperty(State state, View view) {
        View old = mViews.put(state, view);
        if (old != null && old != view) {
            removeView(old);
        }
        if (view != null && view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (view != null) {
            view.setVisibility(state == mCurrentState ? VISIBLE : GONE);
        }
    }

    public void setStateProperty(State state, int layoutId) {
        setStateProperty(state, LayoutInflater.from(getContext()).inflate(layoutId, this, false));
    }

    public void setState(State state) {
        setState(state, true);
    }

    public void setState(State state, boolean animate) {
        mCurrentState = state;
        View shown = viewOf(state);
        for (View view : mViews.values()) {
            view.setVisibility(view == shown ? VISIBLE : GONE);
        }
        applyMessage(state);
        if (mListener != null) {
            mListener.onConfigStateView(shown, state);
        }
        if (animate) {
            shown.setAlpha(0f);
            shown.animate().alpha(1f).start();
        }
    }

    public State getCurrentState() {
        return mCurrentState;
    }

    public void updateStateMessage(State state, @DrawableRes int imageId, @StringRes int titleResId, @StringRes int messageResId) {
        mMessages.put(state, new int[] {imageId, titleResId, messageResId});
        if (state == mCurrentState) {
            applyMessage(state);
        }
    }

    public void showAnimation() {
        View loading = mViews.get(State.LOADING);
        if (loading != null) {
            loading.setVisibility(VISIBLE);
        }
    }

    public void stopAnimation() {
        View loading = mViews.get(State.LOADING);
        if (loading != null) {
            loading.clearAnimation();
        }
    }

    private View viewOf(State state) {
        View view = mViews.get(state);
        if (view == null) {
            int layout = state == State.LOADING ? R.layout.state_loading : R.layout.state_message;
            setStateProperty(state, layout);
            view = mViews.get(state);
        }
        return view;
    }

    private void applyMessage(State state) {
        int[] message = mMessages.get(state);
        View view = mViews.get(state);
        if (message == null || view == null) {
            return;
        }
        ImageView icon = (ImageView) view.findViewById(R.id.icon_text_load_failed);
        TextView title = (TextView) view.findViewById(R.id.textview_load_failed);
        TextView action = (TextView) view.findViewById(R.id.icon_text_load_bt);
        if (icon != null && message[0] != 0) {
            icon.setImageResource(message[0]);
        }
        if (title != null && message[1] != 0) {
            title.setText(message[1]);
        }
        if (action != null && message[2] != 0) {
            action.setText(message[2]);
        }
    }
}
