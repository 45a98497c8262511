/*
 * Base class holding the owning container for each manager.
 */
package com.youku.vic.container;

public class VICContainerHolder {

    protected VICContainer mVICContainer;

    public VICContainerHolder(VICContainer vicContainer) {
        this.mVICContainer = vicContainer;
    }

}
