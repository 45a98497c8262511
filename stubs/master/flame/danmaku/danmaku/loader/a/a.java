// Stand-in for the danmaku renderer: the loader of JSON danmaku data.
package master.flame.danmaku.danmaku.loader.a;

import org.json.JSONException;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.android.JSONSource;

public class a implements ILoader {
    private static final a INSTANCE = new a();

    private JSONSource mSource;

    public static a abt() {
        return INSTANCE;
    }

    @Override
    public JSONSource getDataSource() {
        return mSource;
    }

    @Override
    public void load(String text) throws IllegalDataException {
        try {
            mSource = new JSONSource(text);
        } catch (JSONException e) {
            throw new IllegalDataException(e);
        }
    }
}
