// Stand-in for the Tangram SDK: sets the image loader, registers cell views by type and creates the engine.
package com.tmall.wireless.tangram;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.tmall.wireless.tangram.util.IInnerImageSetter;

import java.util.LinkedHashMap;
import java.util.Map;

public class TangramBuilder {
    private static IInnerImageSetter sImageSetter;

    /** Sets the loader that cell views use for their images. */
    public static void a(Context context, IInnerImageSetter imageSetter, Class<? extends ImageView> imageClass) {
        sImageSetter = imageSetter;
    }

    public static IInnerImageSetter getImageSetter() {
        return sImageSetter;
    }

    /** A new builder for one page. */
    public static a bC(Context context) {
        return new a(context);
    }

    public static class a {
        private final Context mContext;
        private final Map<String, Class<? extends View>> mCellViews = new LinkedHashMap<>();

        a(Context context) {
            mContext = context;
        }

        /** Cells of this type are shown by a new view of this class. */
        public void d(String type, Class<? extends View> viewClass) {
            mCellViews.put(type, viewClass);
        }

        /** The engine, with the cell views registered so far. */
        public e kO() {
            return new e(mContext, mCellViews);
        }
    }
}
