// Stand-in for the danmaku renderer: data that a parser reads items from.
package master.flame.danmaku.danmaku.parser;

public interface a<T> {
    T data();
}
