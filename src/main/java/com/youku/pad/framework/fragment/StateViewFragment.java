/*
 * Wraps a fragment's content in a StateView that switches between loading, success, failure and
 * other states. onCreateView builds the StateView, asks the subclass for its content and registers
 * that content as the SUCCESS state. onViewCreated applies originalState with the flag false,
 * while later setState calls pass true. Failure and no-network state views get a click listener
 * that calls onRefreshRequested, giving subclasses one retry hook.
 */
package com.youku.pad.framework.fragment;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.pad.R;
import com.youku.pad.widget.StateView;
import com.youku.pad.widget.StateView.State;

public abstract class StateViewFragment extends BaseFragment implements StateView.OnConfigStateViewListener {

    private StateView mStateView;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only a click on the view with the failed-loading id triggers a refresh, even though
            // NO_NETWORK views also get this listener.
            if (v.getId() == R.id.loadingview_failed) {
                onRefreshRequested();
            }
        }
    };

    protected abstract void onRefreshRequested();

    protected View onMainViewInflated(View rootView) {
        return rootView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mStateView = new StateView(inflater.getContext());
        // The StateView is passed as the parent container for the content's layout.
        View content = onCreateContentView(inflater, mStateView, savedInstanceState);
        mStateView.setOnConfigStateViewListener(this);
        mStateView.setStateProperty(State.SUCCESS, content);
        return onMainViewInflated(mStateView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mStateView.setState(originalState(), false);
    }

    @Override
    public void onLoadFinished() {
        super.onLoadFinished();
        // The loading animation starts only if the view is still in LOADING when loading finishes.
        if (mStateView.getCurrentState() == State.LOADING) {
            mStateView.showAnimation();
        }
    }

    public void updateStateMessage(State state, @DrawableRes int imageId, @StringRes int titleResId, @StringRes int messageResId) {
        mStateView.updateStateMessage(state, imageId, titleResId, messageResId);
    }

    protected void setState(State state) {
        mStateView.setState(state, true);
    }

    public void setStateProperty(State state, int contentView) {
        mStateView.setStateProperty(state, contentView);
    }


    public StateView getStateView() {
        return mStateView;
    }

    @Override
    public void onConfigStateView(View view, State newState) {
        // Runs each time the StateView configures a state's view; only failure and no-network
        // views become clickable for retry.
        if (newState == State.FAILED || newState == State.NO_NETWORK) {
            view.setOnClickListener(mOnClickListener);
        }
    }

    protected State originalState() {
        return State.LOADING;
    }

    @Override
    public void onDestroyView() {
        // The animation is stopped before the view hierarchy is torn down.
        mStateView.stopAnimation();
        super.onDestroyView();
    }
}
