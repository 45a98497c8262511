/*
 * Generic holder that keeps one view in a protected field for subclasses.
 */
package com.youku.planet.input.utils;

public class ViewHolder<VIEW> {

    protected VIEW view;

    public ViewHolder(VIEW v) {
        this.view = v;
    }

}
