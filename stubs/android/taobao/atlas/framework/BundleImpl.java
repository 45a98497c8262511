// Stand-in for the Atlas bundle framework: an installed bundle, whose classes are the app's own.
package android.taobao.atlas.framework;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.Version;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class BundleImpl implements org.osgi.framework.Bundle {
    private final String mLocation;
    private final long mId;
    private final BundleClassLoader mClassLoader;
    private int mState = RESOLVED;

    BundleImpl(String location, long id) {
        mLocation = location;
        mId = id;
        mClassLoader = new BundleClassLoader(location, BundleImpl.class.getClassLoader());
    }

    public ClassLoader getClassLoader() {
        return mClassLoader;
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public void start(int options) {
        mState = ACTIVE;
    }

    @Override
    public void start() {
        start(0);
    }

    @Override
    public void stop(int options) {
        mState = RESOLVED;
    }

    @Override
    public void stop() {
        stop(0);
    }

    @Override
    public void update(InputStream input) {
    }

    @Override
    public void update() {
    }

    @Override
    public void uninstall() {
        mState = UNINSTALLED;
    }

    @Override
    public Dictionary<String, String> getHeaders() {
        return new Hashtable<>();
    }

    @Override
    public Dictionary<String, String> getHeaders(String locale) {
        return getHeaders();
    }

    @Override
    public long getBundleId() {
        return mId;
    }

    @Override
    public String getLocation() {
        return mLocation;
    }

    @Override
    public ServiceReference<?>[] getRegisteredServices() {
        return null;
    }

    @Override
    public ServiceReference<?>[] getServicesInUse() {
        return null;
    }

    @Override
    public boolean hasPermission(Object permission) {
        return true;
    }

    @Override
    public URL getResource(String name) {
        return mClassLoader.getResource(name);
    }

    @Override
    public String getSymbolicName() {
        return mLocation;
    }

    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        return mClassLoader.loadClass(name);
    }

    @Override
    public Enumeration<URL> getResources(String name) throws IOException {
        return mClassLoader.getResources(name);
    }

    @Override
    public Enumeration<String> getEntryPaths(String path) {
        return null;
    }

    @Override
    public URL getEntry(String path) {
        return null;
    }

    @Override
    public long getLastModified() {
        return 0;
    }

    @Override
    public Enumeration<URL> findEntries(String path, String filePattern, boolean recurse) {
        return null;
    }

    @Override
    public BundleContext getBundleContext() {
        return null;
    }

    @Override
    public Map<X509Certificate, List<X509Certificate>> getSignerCertificates(int signersType) {
        return Collections.emptyMap();
    }

    @Override
    public Version getVersion() {
        return Version.emptyVersion;
    }

    @Override
    public <A> A adapt(Class<A> type) {
        return type.isInstance(this) ? type.cast(this) : null;
    }

    @Override
    public File getDataFile(String filename) {
        return null;
    }

    @Override
    public int compareTo(org.osgi.framework.Bundle other) {
        return Long.compare(mId, other.getBundleId());
    }

    @Override
    public String toString() {
        return "Bundle[" + mLocation + "]";
    }
}
