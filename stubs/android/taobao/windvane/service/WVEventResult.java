// Stand-in for the WindVane hybrid container: a listener's answer to an event; success stops the dispatch.
package android.taobao.windvane.service;

public class WVEventResult {
    public boolean isSuccess;

    public WVEventResult(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
