package com.youku.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.Watson;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.youku.image.ImageCache;
import com.youku.image.ImageResizer;

/**
 * Base of the phone screens' fragments: takes part in the sherlock action bar's menu when its
 * activity has one, and loads its images through the activity's loader.
 */
public class YoukuFragment extends Fragment implements Watson.OnCreateOptionsMenuListener,
        Watson.OnPrepareOptionsMenuListener, Watson.OnOptionsItemSelectedListener {

    private ImageResizer mImageWorker;

    /** The hosting activity when it has the sherlock action bar, else null. */
    public SherlockFragmentActivity getSherlockActivity() {
        Activity activity = getActivity();
        return activity instanceof SherlockFragmentActivity ? (SherlockFragmentActivity) activity : null;
    }

    public ImageResizer getImageWorker() {
        if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).getImageWorker();
        }
        if (mImageWorker == null) {
            mImageWorker = new ImageResizer();
            mImageWorker.setImageCache(ImageCache.findOrCreateCache(getActivity(), "images"));
        }
        return mImageWorker;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}
