/*
 * Activity that hosts a single fragment. onCreate sets a full-size FrameLayout as the content and
 * takes the fragment class from the key_class_name intent extra, or else from wrapFragmentClass().
 * It creates the fragment with its no-argument constructor, passes the intent extras and data as
 * arguments and places it in a container. Result callbacks whose request code fits in the low 16
 * bits are forwarded to that fragment.
 */
package com.youku.pad.framework.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.draralor.utils.Logger2;
import com.youku.pad.R;

public class WrapFragmentActivity extends BaseActivity {
    private static final String TAG = "WrapFragmentActivity";

    /**
     * Intent extra holding the fully qualified fragment class name for Class.forName.
     */
    public static final String KEY_CLASS_NAME = "key_class_name";

    //返回true且存在id为content的组件时，fragment直接添加到content中，否则添加到默认容器。
    protected boolean needReduceLayout() {
        return false;
    }

    /**
     * Fallback when the intent has no usable class name; the default null leaves the activity
     * empty and logs an error.
     */
    protected Class wrapFragmentClass() {
        return null;
    }

    private Fragment mFragment;

    protected Fragment getWrapFragment() {
        return mFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This goes through BaseActivity's setContentView, so the immersive observer is added next
        // to the container.
        setContentView(buildContentView(this));
        Class<?> clazz = null;
        Fragment fragment = null;

        //从intent中获取class对象
        Intent intent = getIntent();
        if (intent.hasExtra(KEY_CLASS_NAME)) {
            try {
                // An unknown name is printed and ignored, and wrapFragmentClass is used instead.
                clazz = Class.forName(intent.getStringExtra(KEY_CLASS_NAME));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //如果从intent中获取不了，就判断子类是否实现wrapFragmentClass
        if (clazz == null) {
            clazz = wrapFragmentClass();
        }

        //最终确认是否能拿到class
        if (clazz != null) {
            try {
                // Needs an accessible no-argument constructor; a failure here, or a class that is
                // not a Fragment, lands in the catch below and no fragment is shown.
                fragment = (Fragment) clazz.newInstance();
                Bundle args = getIntent().getExtras();
                if (args == null) {
                    args = new Bundle();
                }

                // The intent's Uri is added under intent_data, since the extras do not include it.
                Uri intentData = getIntent().getData();
                if(intentData != null)
                    args.putParcelable("intent_data", intentData);

                fragment.setArguments(args);

                int containId = R.id.layout_activity_container;

                // android.R.id.content is the window's content frame, so with needReduceLayout the
                // fragment goes there, beside the container rather than inside it.
                if (needReduceLayout() && findViewById(android.R.id.content) != null) {
                    containId = android.R.id.content;
                }

                // replace drops any fragment already in the container, including one restored
                // after recreation; commitAllowingStateLoss does not throw if state was already
                // saved.
                getSupportFragmentManager().beginTransaction().replace(containId, fragment)
                        .commitAllowingStateLoss();

                mFragment = fragment;

            } catch (Exception e) {
                e.printStackTrace();
                Logger2.e(TAG, "Error: 嵌套的class类型,必须是BaseFragment");
            }

        } else {
            Logger2.e(TAG, "Error: 请设置KEY_CLASS_NAME或者实现wrap函数");
        }
    }

    private View buildContentView(Context context) {
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.setId(R.id.layout_activity_container);
        return root;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only codes with the upper 16 bits clear are forwarded, so 0x0001 reaches the fragment
        // and 0x10001 does not; the support FragmentActivity uses those bits for requests a
        // fragment started itself and routes them in super.
        if (mFragment != null && (requestCode & 0xffff0000) == 0) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
