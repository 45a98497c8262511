package com.youku.phone.subscribe;

/**
 * Subscription service: follow a user or channel.
 */
public interface ISubscribe {

    /** Outcome of a subscription request; an error code without its own handling counts as a failure. */
    abstract class Callback {
        public abstract void onSuccess();

        public abstract void onFailed();

        public void onError(int errorCode) {
            onFailed();
        }
    }

    void create(String videoId, String src, boolean showToast, String uid, Callback callback);
}
