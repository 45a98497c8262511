package com.youku.pad.planet.nuwa;

/**
 * Data type paired with EmptyItemBinder as the default binding.
 */
public final class PlaceholderItem {

    /**
     * Its class serves as the data type of the default binding.
     */
    public PlaceholderItem() {
    }

}
