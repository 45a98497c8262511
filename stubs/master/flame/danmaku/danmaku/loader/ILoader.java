// Stand-in for the danmaku renderer: reads danmaku data into a data source.
package master.flame.danmaku.danmaku.loader;

import master.flame.danmaku.danmaku.parser.a;

public interface ILoader {
    a getDataSource();

    void load(String text) throws IllegalDataException;
}
