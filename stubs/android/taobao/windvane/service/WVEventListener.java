// Stand-in for the WindVane hybrid container: hears the container's events (3005: an event a page sent to the app).
package android.taobao.windvane.service;

public interface WVEventListener {
    WVEventResult onEvent(int id, WVEventContext context, Object... params);
}
