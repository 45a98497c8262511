/*
 * Sizes and removes the overlay containers that host half-screen and dialog fragments. The padding
 * methods read the screen size from the application context each time. The removal methods find
 * the hosted fragment through the tag that HalfPopupManager.showFragment sets on the container
 * view. They remove it in a transaction committed with state loss allowed, then take the container
 * out of its parent. dismissHalfViews clears both layers in one call.
 */
package com.youku.pad.player.module.half;

import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.youku.pad.R;
import com.youku.phone.AppEnvironment;

public class HalfLayoutHelper {
    public static void applyHalfPadding(View view) {
        DisplayMetrics displayMetrics = AppEnvironment.context.getResources().getDisplayMetrics();
        // In landscape the content keeps the right part of the screen: a 1920 px width gives
        // (int)(1920 * 0.61538464) = 1181 px of left padding, leaving 739 px. This factor and the
        // width factor in HalfPopupManager.appendSizeParams sum to 1.
        int paddingLeft = (int) (displayMetrics.widthPixels * 0.61538464f);
        // Integer math truncates: a 1200 px width gives 1200 * 9 / 16 = 675 px of top padding in
        // portrait.
        int paddingTop = displayMetrics.widthPixels * 9 / 16;
        if (view.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view.setPadding(paddingLeft, 0, 0, 0);
        } else {
            view.setPadding(0, paddingTop, 0, 0);
        }
    }

    public static void applyDialogPadding(View view) {
        DisplayMetrics displayMetrics = AppEnvironment.context.getResources().getDisplayMetrics();
        // Landscape uses a sixth of each dimension as margin, so 1920x1080 gives 320 px left and
        // right and 180 px top and bottom. Portrait uses the same top band as applyHalfPadding.
        int paddingHalf = displayMetrics.widthPixels / 6;
        int paddingTopBottom = displayMetrics.heightPixels / 6;
        int paddingTop = displayMetrics.widthPixels * 9 / 16;
        if (view.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view.setPadding(paddingHalf, paddingTopBottom, paddingHalf, paddingTopBottom);
        } else {
            view.setPadding(0, paddingTop, 0, 0);
        }
    }

    public static void removeHalfView(FragmentActivity activity, final int containerId, final FrameLayout container) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        View view = activity.findViewById(containerId);
        Fragment fragment = (Fragment) view.getTag();
        transaction.remove(fragment);
        // Only the half container slides out. Its tint is cleared first so that only the panel
        // appears to move. It goes right in landscape and down in portrait.
        if (containerId == R.id.player_half_container) {
            container.setBackgroundColor(0x00000000);
            int animRes = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                    R.anim.player_fragmen_right_out :
                    R.anim.player_fragmen_bottom_out;
            Animation outAnim = AnimationUtils.loadAnimation(activity, animRes);
            // The container itself carries containerId, so this lookup returns the container and
            // the whole panel animates.
            View tmp = container.findViewById(containerId);
            tmp.setAnimation(outAnim);
        }
        // detach the container once the exit animation has had time to run
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Committed here, so the fragment's view stays in the container while it slides out.
                transaction.commitAllowingStateLoss();
                // Removing the container fires its detach listener from
                // HalfPopupManager.createContainer, which hides the blank view beneath it.
                if (container != null && container.getParent() != null) {
                    ViewGroup vg = (ViewGroup) container.getParent();
                    if (vg != null) {
                        vg.removeView(container);
                    }
                }
            }
        }, 400);

    }

    public static void removeHalfFragment(FragmentActivity activity) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        View view = activity.findViewById(R.id.player_half_container);
        // With no half container present, the transaction is still committed, empty.
        if (view != null) {
            Fragment fragment = (Fragment) view.getTag();
            transaction.remove(fragment);
            ViewGroup vg = (ViewGroup) view.getParent();
            // The view is dropped at once, without the exit animation that removeHalfView plays.
            vg.removeView(view);
        }
        transaction.commitAllowingStateLoss();
    }

    public static void removeDialogFragment(FragmentActivity activity) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        // The half container is removed and committed in its own transaction before the dialog
        // container is handled.
        removeHalfFragment(activity);

        View view = activity.findViewById(R.id.player_half_dialog_container);
        if (view != null) {
            Fragment fragment = (Fragment) view.getTag();
            transaction.remove(fragment);
            ViewGroup vg = (ViewGroup) view.getParent();
            vg.removeView(view);
        }
        transaction.commitAllowingStateLoss();
    }

    public static boolean dismissHalfViews(FragmentActivity activity) {

        // If either container is present, both are cleared. The result tells the caller whether
        // anything was dismissed.
        if (activity.findViewById(R.id.player_half_dialog_container) != null
                || activity.findViewById(R.id.player_half_container) != null) {
            removeDialogFragment(activity);
            return true;
        }
        return false;
    }
}
