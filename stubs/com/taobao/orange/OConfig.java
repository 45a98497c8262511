// Stand-in for the Orange remote-config SDK: the settings that init takes.
package com.taobao.orange;

public class OConfig {
    public int env;
    public String appKey;
    public String appVersion;
    public int serverType;
    public String[] probeHosts;
    public int indexUpdateMode;

    public static class Builder {
        private final OConfig mConfig = new OConfig();

        public Builder setEnv(int env) {
            mConfig.env = env;
            return this;
        }

        public Builder setAppKey(String appKey) {
            mConfig.appKey = appKey;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            mConfig.appVersion = appVersion;
            return this;
        }

        public Builder setServerType(int serverType) {
            mConfig.serverType = serverType;
            return this;
        }

        public Builder setProbeHosts(String[] probeHosts) {
            mConfig.probeHosts = probeHosts;
            return this;
        }

        public Builder setIndexUpdateMode(int indexUpdateMode) {
            mConfig.indexUpdateMode = indexUpdateMode;
            return this;
        }

        public OConfig build() {
            return mConfig;
        }
    }
}
