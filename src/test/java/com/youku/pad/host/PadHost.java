package com.youku.pad.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowStatFs;

/**
 * Plays the host's part: starts the app the way a device does and writes what the screen shows.
 * Without arguments it launches the launcher activity; with a URI or an activity class and
 * am-start-like extras (--es KEY VALUE, --ei KEY INT, --ez KEY BOOL) it opens that screen.
 * Output: target/start/screen.png and target/start/views.txt.
 */
public class PadHost {
    private static final String ARGS = "pad.host.args";

    public static void main(String[] args) {
        System.setProperty(ARGS, String.join("\u0001", args));
        Result result = new JUnitCore().run(Run.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Builds the intent that the arguments name: a launcher intent when there are none. */
    public static Intent intentFor(List<String> args) {
        Intent intent;
        if (args.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            if (found.isEmpty()) {
                throw new IllegalStateException("the manifest declares no launcher activity");
            }
            main.setComponent(new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
            return main;
        }
        String target = args.get(0);
        if (target.contains(":")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), target);
        }
        for (int i = 1; i + 2 < args.size() + 1; i += 3) {
            String kind = args.get(i), key = args.get(i + 1), value = args.get(i + 2);
            switch (kind) {
                case "--ei": intent.putExtra(key, Integer.parseInt(value)); break;
                case "--ez": intent.putExtra(key, Boolean.parseBoolean(value)); break;
                case "--es": intent.putExtra(key, value); break;
                default: throw new IllegalArgumentException("unknown extra kind " + kind);
            }
        }
        return intent;
    }

    /**
     * Starts the intent's activity and follows every activity it starts in turn; returns the last.
     * The app holds the permissions its manifest asks for, as after an install that grants them,
     * and its storage has room (Robolectric reports no free space on a path it was not told of).
     * A bind to one of the app's own service actions reaches that service, as on a device
     * (Robolectric hands every bind a null binder).
     * The activities that an ActivityGroup embeds run through {@link EmbeddedActivityManager}.
     */
    public static Activity start(Intent intent) {
        ShadowStatFs.registerStats("/", 1 << 18, 1 << 18, 1 << 18);
        // A device's runtime sets up its native constants on the main thread as the process starts;
        // native graphics does it on first use, which aborts the JVM when that is an app's worker thread
        // decoding a picture. A decode of an empty file here makes the main thread the first.
        try {
            File empty = File.createTempFile("empty", ".png");
            empty.deleteOnExit();
            try (FileInputStream in = new FileInputStream(empty)) {
                BitmapFactory.decodeFileDescriptor(in.getFD());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS | PackageManager.GET_SERVICES);
            if (info.requestedPermissions != null) {
                shadowOf(app).grantPermissions(info.requestedPermissions);
            }
            for (ServiceInfo service : info.services) {
                bindOwnActions(app, new ComponentName(app, service.name));
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity current = launch(intent);
        Intent next;
        while ((next = nextStarted(current)) != null) {
            Activity started = launch(next);
            if (started == null) {
                break;
            }
            current = started;
        }
        return current;
    }

    private static void bindOwnActions(Application app, ComponentName name) throws ClassNotFoundException {
        for (IntentFilter filter : shadowOf(app.getPackageManager()).getIntentFiltersForService(name)) {
            for (int i = 0; i < filter.countActions(); i++) {
                if (!filter.getAction(i).startsWith("android.")) {
                    Intent bind = new Intent(filter.getAction(i)).setPackage(app.getPackageName());
                    Service service = Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class), bind).create().get();
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, service.onBind(bind));
                }
            }
        }
    }

    private static Activity launch(Intent intent) {
        if (intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.err.println("No activity for " + intent);
                return null;
            }
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("activity class not built: " + intent.getComponent(), e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        createSurfaces(controller.get().getWindow().getDecorView());
        settle();
        return controller.get();
    }

    /** As a device does for a shown screen, gives each SurfaceView its surface (Robolectric creates none). */
    private static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            createSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    private static Intent nextStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lets the main looper run what the app posted, delays included, for a few seconds. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Writes a PNG of the activity's window and a text tree of its views. */
    public static void record(Activity activity, File dir) throws Exception {
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter(new File(dir, "views.txt"), "UTF-8")) {
            out.println(activity.getClass().getName());
            tree(root, "", out);
        }
    }

    private static void tree(View view, String indent, PrintWriter out) {
        String id = view.getId() > 0 ? safeName(view) : "";
        String text = view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
        if (view.getVisibility() == View.VISIBLE) {
            out.println(indent + view.getClass().getName() + id + text);
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tree(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }

    private static String safeName(View view) {
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return " #" + view.getId();
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = {DeviceTabHost.class, DeviceTabHost.DeviceTabSpec.class, EmbeddedActivityManager.class, DeviceMediaPlayer.class, DeviceSurfaceView.class})
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void run() throws Exception {
            List<String> args = new ArrayList<>();
            for (String a : System.getProperty(ARGS, "").split("\u0001")) {
                if (!a.isEmpty()) {
                    args.add(a);
                }
            }
            Activity last = start(intentFor(args));
            File dir = new File("target/start");
            record(last, dir);
            System.out.println("Ended on " + last.getClass().getName() + "; screenshot and view tree in " + dir.getAbsolutePath());
        }
    }
}
