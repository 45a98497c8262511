// Stand-in for the image strategy SDK: the app's answers to the questions of the image URL strategy.
package com.taobao.tao.image;

public interface IImageStrategySupport {
    String getConfigString(String configType, String key, String defaultStr);

    boolean isSupportWebP();

    boolean isNetworkSlow();
}
