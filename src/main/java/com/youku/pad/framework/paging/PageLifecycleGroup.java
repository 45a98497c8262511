/*
 * Fans each page lifecycle callback out to every registered child, iterating in the order the
 * children were added. onDestroy forwards first and then empties the group, so later callbacks
 * reach no one until children are added again.
 */
package com.youku.pad.framework.paging;

import java.util.LinkedList;

public class PageLifecycleGroup implements IPageLifecycle {
	private LinkedList<IPageLifecycle> lifecycles = new LinkedList<IPageLifecycle>();

	public void addLifecycle(IPageLifecycle lifecycle) {
		// Null is ignored, and duplicates are rejected through contains, which uses equals, so
		// each listener is called at most once per event.
		if (lifecycle != null && !lifecycles.contains(lifecycle)) {
			lifecycles.add(lifecycle);
		}
	}

	private void clear() {
		lifecycles.clear();
	}

	@Override
	public void onCreate() {
		for (IPageLifecycle lifecycle : lifecycles) {
			lifecycle.onCreate();
		}
	}

	@Override
	public void onStart() {
		for (IPageLifecycle lifecycle : lifecycles) {
			lifecycle.onStart();
		}
	}

	@Override
	public void onResume() {
		for (IPageLifecycle lifecycle : lifecycles) {
			lifecycle.onResume();
		}
	}

	@Override
	public void onPause() {
		for (IPageLifecycle lifecycle : lifecycles) {
			lifecycle.onPause();
		}
	}

	@Override
	public void onStop() {
		for (IPageLifecycle lifecycle : lifecycles) {
			lifecycle.onStop();
		}
	}

	@Override
	public void onDestroy() {
		for (IPageLifecycle lifecycle : lifecycles) {
			lifecycle.onDestroy();
		}
		// Cleared only after every child has received onDestroy.
		clear();
	}
}
