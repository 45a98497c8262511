/*
 * Feeds a ViewPager with fragments, one per PageDescriptor, finding an existing fragment in the
 * FragmentManager by the descriptor's tag and calling the subclass's createFragment only when none
 * is found. ViewPager's update cycle drives it: instantiateItem and destroyItem queue add, attach
 * and detach steps into one shared transaction, and finishUpdate commits and executes it.
 * setPrimaryItem tracks the current page and switches menu visibility and the user-visible hint on
 * for it and off for the previous one. The descriptor list is parceled in saveState and replaces
 * the current list in restoreState.
 */
package com.youku.pad.home.common.pager;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * PagerAdapter that keeps one fragment per PageDescriptor, looked up by the descriptor's
 * fragment tag.
 */
public abstract class ArrayPagerAdapter<T extends Fragment> extends PagerAdapter {

    /**
     * Defines the behavior of the undisplayed fragment state in a pager view.
     * Impl is {@link #DEFAULT_RETENTION_STRATEGY} by default
     */
    public interface RetentionStrategy {
        /**
         * Attaches pages. Impl is {@link FragmentTransaction#attach(Fragment)} by default
         */
        void attach(Fragment page, FragmentTransaction transaction);

        /**
         * Detaches pages. Impl is {@link FragmentTransaction#detach(Fragment)} by default
         */
        void detach(Fragment page, FragmentTransaction transaction);
    }

    /**
     * Detaching keeps the fragment in the FragmentManager under its tag while dropping its view,
     * so a later instantiateItem finds it with findFragmentByTag and reattaches it instead of
     * recreating it.
     */
    public static final RetentionStrategy DEFAULT_RETENTION_STRATEGY = new RetentionStrategy() {

        @Override
        public void attach(Fragment page, FragmentTransaction transaction) {
            transaction.attach(page);
        }

        @Override
        public void detach(Fragment page, FragmentTransaction transaction) {
            transaction.detach(page);
        }
    };

    private final FragmentManager fragmentManager;

    private ArrayList<PageEntry> entries = new ArrayList<>();

    /**
     * Pending transaction shared by instantiateItem and destroyItem; it is opened lazily, and
     * finishUpdate commits it and sets it back to null.
     */
    private FragmentTransaction transaction = null;

    /**
     * Page whose menu visibility and user hint are currently on; null until ViewPager first calls
     * setPrimaryItem.
     */
    private T primaryFragment = null;

    private HashMap<Fragment, Integer> fragmentIndices = new HashMap<>();

    private RetentionStrategy retentionStrategy = null;

    /**
     * Each tag is checked against the entries added so far, so descriptors tagged a, b, a throw
     * IllegalArgumentException at the third; a null strategy falls back to plain attach and
     * detach.
     */
    public ArrayPagerAdapter(FragmentManager fm, List<PageDescriptor> pages, RetentionStrategy rs) {
        fragmentManager = fm;

        entries = new ArrayList<PageEntry>();

        for (PageDescriptor descriptor : pages) {
            checkUniqueTag(descriptor);
            entries.add(new PageEntry(descriptor));
        }

        retentionStrategy = rs;
        if (retentionStrategy == null) {
            retentionStrategy = DEFAULT_RETENTION_STRATEGY;
        }
    }

    public ArrayPagerAdapter(FragmentManager fm, List<PageDescriptor> pages) {
        this(fm, pages, null);
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitleAt(position);
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }

        T fragment = getFragmentAt(position);

        if (fragment != null) {
            // getId() is the id of the container the fragment was added to; a match means it
            // already belongs to this pager and only needs reattaching.
            if (fragment.getId() == container.getId()) {
                retentionStrategy.attach(fragment, transaction);
            } else {
                // A fragment held under this tag in another container is first removed in a
                // separate transaction executed at once, so the tag is free before the same
                // instance is added here in the pending transaction.
                fragmentManager.beginTransaction().remove(fragment).commit();
                fragmentManager.executePendingTransactions();
                transaction.add(container.getId(), fragment, getTagAt(position));
            }
        } else {
            // No fragment has this tag yet, so the subclass builds one and it is added under the
            // descriptor's tag, which is how getFragmentAt finds it later.
            fragment = createFragment(entries.get(position).getDescriptor());
            transaction.add(container.getId(), fragment, getTagAt(position));
        }

        // Non-primary pages start with menu and user hint off; setPrimaryItem turns them on when
        // the page becomes current.
        if (fragment != primaryFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    private String getTagAt(int position) {
        return getDescriptorAt(position).getFragmentTag();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Detached rather than removed, so the fragment stays findable by tag; the step waits in
        // the pending transaction until finishUpdate.
        retentionStrategy.detach((Fragment) object, transaction);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Acts only when the primary page changes: the old page is switched off before the new one
        // is switched on.
        if (fragment != primaryFragment) {
            if (primaryFragment != null) {
                primaryFragment.setMenuVisibility(false);
                primaryFragment.setUserVisibleHint(false);
            }

            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }

            primaryFragment = (T) fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // commitAllowingStateLoss does not throw if the activity state was already saved;
            // executing right away gives added fragments their views before ViewPager calls
            // isViewFromObject.
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object for a page is its fragment, so a view matches when it is that fragment's root
        // view.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        Bundle bundle = new Bundle();
        // Only the PageEntry list is saved, under the key descriptors that restoreState reads
        // back.
        bundle.putParcelableArrayList("descriptors", entries);

        return bundle;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            ((Bundle) state).setClassLoader(getClass().getClassLoader());

            entries = ((Bundle) state).getParcelableArrayList("descriptors");

            // The restored list replaces entries, and notifyDataSetChanged makes ViewPager query
            // the pages again.
            notifyDataSetChanged();
        }
    }

    public String getTitleAt(int position) {
        return getDescriptorAt(position).getTitle();
    }

    @Override
    public int getItemPosition(Object object) {
        // -1 equals PagerAdapter.POSITION_UNCHANGED, so a fragment with no entry in
        // fragmentIndices keeps its position when notifyDataSetChanged runs.
        Integer index = fragmentIndices.get(object);
        if (index == null) {
            return -1;
        }

        return index;
    }

    public PageDescriptor getDescriptorAt(int position) {
        return entries.get(position).getDescriptor();
    }

    public int indexOfTag(String tag) {
        // Linear search by tag that returns the first match, or -1 when no descriptor has the tag.
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getDescriptor().getFragmentTag().equals(tag)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Gets assigned fragment at particular pager position
     *
     * @param position pager element position
     * @return fragment at particular position or null
     */
    @SuppressWarnings("unchecked")
    public T getFragmentAt(int position) {
        // Returns null until a transaction adding a fragment under this position's tag has been
        // executed.
        return (T) fragmentManager.findFragmentByTag(getTagAt(position));
    }

    private void checkUniqueTag(PageDescriptor descriptor) {
        for (PageEntry entry : entries) {
            if (descriptor.getFragmentTag().equals(entry.getDescriptor().getFragmentTag())) {
                throw new IllegalArgumentException("PageDescriptor tag not unique: "
                        + descriptor.getFragmentTag());
            }
        }
    }

    /**
     * Called by ArrayPagerAdapter when it needs an actual fragment to represent the page described
     * by the passed PageDescriptor.
     *
     * @param descriptor the PageDescriptor containing the Fragment's tag and info.
     * @return the fragment created based on the PageDescriptor
     */
    protected abstract T createFragment(PageDescriptor descriptor);

    /**
     * Parcelable pairing of a descriptor with a saved fragment state; it is the element of entries
     * and of the saved bundle.
     */
    private static class PageEntry implements Parcelable {

        /**
         * Used by Parcel to rebuild PageEntry objects when the saved list is read back.
         */
        public static final Parcelable.Creator<PageEntry> CREATOR
                = new Parcelable.Creator<PageEntry>() {
            public PageEntry createFromParcel(Parcel in) {
                return new PageEntry(in);
            }

            public PageEntry[] newArray(int size) {
                return new PageEntry[size];
            }
        };

        private PageDescriptor descriptor = null;

        private Fragment.SavedState state = null;

        PageEntry(PageDescriptor desc) {
            descriptor = desc;
        }

        PageEntry(Parcel parc) {
            // Fields are read in the order writeToParcel writes them: descriptor first, then
            // state.
            descriptor = parc.readParcelable(getClass().getClassLoader());
            state = parc.readParcelable(getClass().getClassLoader());
        }

        PageDescriptor getDescriptor() {
            return descriptor;
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel out, int flags) {
            out.writeParcelable(descriptor, 0);
            out.writeParcelable(state, 0);

        }
    }
}
