// Stand-in for the Atlas bundle framework: hands out an installer.
package android.taobao.atlas.framework;

public class BundleInstallerFetcher {
    public static BundleInstaller obtainInstaller() {
        return new BundleInstaller();
    }
}
