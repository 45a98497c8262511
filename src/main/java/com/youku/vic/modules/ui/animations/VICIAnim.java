/*
 * Declares the animation operations that VICDefaultAnim implements: eight directional slides, two
 * fades, a two-stage 3D rotation, repeatable X and Y axis turns, and name-driven enter/exit entry
 * points. Each operation reports completion through a VICAnimListener.
 */
package com.youku.vic.modules.ui.animations;

import android.view.View;

/**
 * Each method takes the view to animate and a listener that may be null. Handling of a missing or
 * hidden view is left to the implementation, and VICDefaultAnim handles it differently across
 * these methods.
 */
public interface VICIAnim {
    // in out
    void rightInAnimation(View view, VICAnimListener listener);

    void rightOutAnimation(View view, VICAnimListener listener);

    void leftInAnimation(View view, VICAnimListener listener);

    void leftOutAnimation(View view, VICAnimListener listener);

    void topInAnimation(View view, VICAnimListener listener);

    void topOutAnimation(View view, VICAnimListener listener);

    void bottomInAnimation(View view, VICAnimListener listener);

    void bottomOutAnimation(View view, VICAnimListener listener);

    // fade
    void fadeInAnimation(View view, VICAnimListener listener);

    void fadeOutAnimation(View view, VICAnimListener listener);

    // rotate 3D
    void rotate3dAnimation(View view, VICAnimListener listener);

    // 与X轴平行的轴旋转
    void rotationXAnimation(View view, VICAnimListener listener, int repeatTimes);

    // 与Y轴平行的轴旋转
    void rotationYAnimation(View view, VICAnimListener listener, int repeatTimes);

    // 统一的入场动画API
    void enterAnimation(View view, String animName, VICAnimListener listener);

    // 统一的出场动画的API
    void exitAnimation(View view, String animName, VICAnimListener listener);
}
