/*
 * Empty class that BinderRegistry.defaultInfo uses as its item class.
 */
package com.youku.planet.input.adapter.nuwa;

public final class NuwaConstants {
}
