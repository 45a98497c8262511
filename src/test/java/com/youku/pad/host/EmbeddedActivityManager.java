package com.youku.pad.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the activities that an ActivityGroup embeds, as a device does: the host's activity thread
 * cannot launch them itself, so each one is created and resumed here with the group as its parent,
 * and its window is handed back. Starting another activity under the same id finishes the old one.
 */
@Implements(LocalActivityManager.class)
public class EmbeddedActivityManager {
    @RealObject
    private LocalActivityManager real;
    private final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<>();

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        ActivityController<? extends Activity> old = started.remove(id);
        if (old != null) {
            old.pause().stop().destroy();
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            shadowOf(controller.get()).setParent((Activity) ReflectionHelpers.getField(real, "mParent"));
            controller.create().start().postCreate(null).resume().postResume();
            started.put(id, controller);
            return controller.get().getWindow();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> c = started.get(id);
        return c == null ? null : c.get();
    }

    @Implementation
    protected void removeAllActivities() {
        for (ActivityController<? extends Activity> c : started.values()) {
            c.pause().stop().destroy();
        }
        started.clear();
    }
}
