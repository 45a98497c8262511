// Stand-in for the Atlas bundle framework: all bundles ship inside the app, so an install registers the bundle at once.
package android.taobao.atlas.framework;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Atlas {
    private static final Atlas sInstance = new Atlas();
    private final Map<String, BundleImpl> mBundles = new HashMap<>();
    private final ExecutorService mInstallExecutor = Executors.newSingleThreadExecutor();

    public static Atlas getInstance() {
        return sInstance;
    }

    /** The bundle of that location; every bundle ships inside the app, so it is installed when first asked for. */
    public synchronized org.osgi.framework.Bundle getBundle(String location) {
        register(new String[]{location});
        return mBundles.get(location);
    }

    /** Installs the bundles on a background thread, then calls the listener there. */
    public void installBundleTransitivelyAsync(final String[] locations, final BundleInstaller.InstallListener listener) {
        mInstallExecutor.execute(new Runnable() {
            @Override
            public void run() {
                register(locations);
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
    }

    synchronized void register(String[] locations) {
        if (locations == null) {
            return;
        }
        for (String location : locations) {
            if (location != null && location.length() > 0 && !mBundles.containsKey(location)) {
                BundleImpl bundle = new BundleImpl(location, mBundles.size() + 1);
                bundle.start();
                mBundles.put(location, bundle);
            }
        }
    }
}
