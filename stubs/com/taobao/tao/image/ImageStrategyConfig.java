// Stand-in for the image strategy SDK: the business name and id that a view's image requests belong to.
package com.taobao.tao.image;

public class ImageStrategyConfig {
    private final String bizName;
    private final String bizId;

    private ImageStrategyConfig(String bizName, String bizId) {
        this.bizName = bizName;
        this.bizId = bizId;
    }

    public static Builder newBuilderWithName(String bizName, String bizId) {
        return new Builder(bizName, bizId);
    }

    @Override
    public String toString() {
        return bizName + "#" + bizId;
    }

    public static class Builder {
        private final String bizName;
        private final String bizId;

        Builder(String bizName, String bizId) {
            this.bizName = bizName;
            this.bizId = bizId;
        }

        public ImageStrategyConfig build() {
            return new ImageStrategyConfig(bizName, bizId);
        }
    }
}
