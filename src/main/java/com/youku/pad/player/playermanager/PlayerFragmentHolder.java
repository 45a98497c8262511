/*
 * Creates the bottom and right detail fragments on first use and puts them into the child fragment
 * manager of a given fragment, reusing the same instances on later calls until clear() drops them.
 * In the default display mode both panes are shown. In any other mode the right fragment is still
 * placed but hidden in the same transaction.
 */
package com.youku.pad.player.playermanager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.youku.pad.R;
import com.youku.pad.player.PlayerStateManager;
import com.youku.pad.player.fragment.PlayerDetailBottomFragment;
import com.youku.pad.player.fragment.PlayerDetailRightFragment;

public class PlayerFragmentHolder {

    /**
     * Both fragments are created lazily by attachFragments and kept until clear, so repeated
     * attaches reuse the same instances and whatever state they hold.
     */
    private PlayerDetailBottomFragment bottomFragment;
    private PlayerDetailRightFragment rightFragment;

    public PlayerDetailBottomFragment getBottomFragment() {
        return bottomFragment;
    }

    public PlayerDetailRightFragment getRightFragment() {
        return rightFragment;
    }

    /**
     * Only forgets the references and removes nothing from any fragment manager, so the next
     * attachFragments builds fresh instances.
     */
    public void clear() {
        bottomFragment = null;
        rightFragment = null;

    }

    /**
     * mainFragment supplies the child fragment manager, so its view needs the player_view_bottom
     * and player_view_right containers that the replace calls target.
     */
    public void attachFragments(Fragment mainFragment) {
        if (PlayerStateManager.getInstance().getDisplayMode() == PlayerStateManager.displayModeDefault) {// 默认显示模式
            if (bottomFragment == null) {
                bottomFragment = new PlayerDetailBottomFragment();
            }
            // Both replacements go into one transaction, so the bottom and right panes change
            // together when it is committed.
            FragmentTransaction ft1 = mainFragment.getChildFragmentManager().beginTransaction();
            ft1.replace(R.id.player_view_bottom, bottomFragment);
            if (rightFragment == null) {
                rightFragment = new PlayerDetailRightFragment();
            }
            ft1.replace(R.id.player_view_right, rightFragment);
            ft1.commit();
        } else { //其他显示模式下隐藏右侧 Fragment
            if (bottomFragment == null) {
                bottomFragment =  new PlayerDetailBottomFragment();
            }
            FragmentTransaction ft1 = mainFragment.getChildFragmentManager().beginTransaction();
            ft1.replace(R.id.player_view_bottom, bottomFragment);
            if (rightFragment == null) {
                rightFragment = new PlayerDetailRightFragment();
            }
            ft1.replace(R.id.player_view_right, rightFragment);
            // Hiding in the same transaction keeps the right fragment added with its instance, but
            // not visible; a later show transaction is needed to reveal it.
            ft1.hide(rightFragment);
            ft1.commit();
        }
    }
}
