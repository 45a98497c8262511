/*
 * Maps a plugin type string to a new plugin instance bound to the given context.
 */
package com.youku.vic.container.plugin;

import android.content.Context;

import com.youku.vic.interaction.plugins.ImagePlugin;
import com.youku.vic.interaction.plugins.WeexPlugin;
import com.youku.vic.interaction.plugins.H5WindVanePlugin;
import com.youku.vic.interaction.plugins.character.VICCharacterInteractPlugin;
import com.youku.vic.interaction.plugins.starcall.VICStarCallEntryPlugin;

public class VICPluginFactory {

    public static VICPlugin createPlugin(Context context,String pluginType){
        VICPlugin plugin = null;

        // A switch on a String throws NullPointerException when pluginType is null, before any
        // case is tried.
        switch (pluginType){

            case "vic_image_entry":
                plugin = new ImagePlugin(context);
                break;

            case "weex":
                plugin = new WeexPlugin(context);
                break;
            case "h5":
                // Example: "h5" yields an H5WindVanePlugin; each call builds a new instance.
                plugin = new H5WindVanePlugin(context);
                break;
            case "star_call_entry":
                plugin = new VICStarCallEntryPlugin(context);
                break;
            case "vic_character_interact_entry":
                plugin = new VICCharacterInteractPlugin(context);
                break;

        }

        // An unrecognised type leaves plugin null, and getPluginByName returns null in that case.
        return plugin;
    }

}
