// Stand-in for the Atlas bundle framework: installs bundles, which all ship inside the app, so installing registers them.
package android.taobao.atlas.framework;

public class BundleInstaller {
    public interface InstallListener {
        void onFinished();
    }

    /** Installs the bundles and the ones they need, on the calling thread. */
    public void installTransitivelySync(String[] locations) {
        Atlas.getInstance().register(locations);
    }
}
