/*
 * Lazily created singleton that forwards cache start, DNS pre-parsing and user-agent setting to
 * static NetCache calls. The nested holder class is not initialized until getInstance first runs,
 * and JVM class-initialization locking gives every thread the same instance.
 */
package com.youku.player;

import com.youku.uplayer.NetCache;

public class NetCacheManager
{
    public static NetCacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    public int start(final String s, final long n) {
        return NetCache.start(s, n);
    }
    
    public void preParseDns() {
        NetCache.DNSPreParse();
    }
    
    public void setUserAgent(final String s) {
        NetCache.SetUserAgent(s);
    }
    
    private static final class InstanceHolder
    {
        public static final NetCacheManager INSTANCE;
        
        static {
            INSTANCE = new NetCacheManager();
        }
    }
}
