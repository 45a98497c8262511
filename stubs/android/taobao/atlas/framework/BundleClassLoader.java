// Stand-in for the Atlas bundle framework: a bundle's class loader, which is the app's own, as all bundles ship inside the app.
package android.taobao.atlas.framework;

import java.util.ArrayList;
import java.util.List;

public class BundleClassLoader extends ClassLoader {
    private final String mLocation;
    private final List<String> mRuntimeDependencies = new ArrayList<>();

    BundleClassLoader(String location, ClassLoader parent) {
        super(parent);
        mLocation = location;
    }

    /** Lets this bundle's classes see another bundle's; here they see them already. */
    public synchronized void addRuntimeDependency(String location) {
        if (location != null && !mRuntimeDependencies.contains(location)) {
            mRuntimeDependencies.add(location);
        }
    }

    @Override
    public String toString() {
        return "BundleClassLoader[" + mLocation + "]";
    }
}
