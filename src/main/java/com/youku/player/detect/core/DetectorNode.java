/*
 * Links detectors into a tree keyed by getDetectorName; submit calls process directly, a repeated
 * name replaces the earlier child, and an unknown name gives null.
 */
package com.youku.player.detect.core;

import java.util.HashMap;
import java.util.Map;

public abstract class DetectorNode<T> {
    private Map<String, DetectorNode> children = new HashMap<String, DetectorNode>();

    public DetectorNode getChild(String detectorName) {
        return children.get(detectorName);
    }

    public void addChild(DetectorNode node) {
        children.put(node.getDetectorName(), node);
    }

    public abstract String getDetectorName();
    
    public void submit(T input) {
        process(input);
    }
    
    protected abstract void process(T input);
}
