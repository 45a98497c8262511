// Stand-in for the danmaku renderer: finds the items on the stage under a tap or long press.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakuIterator;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public class DanmakuExtraTouchHelper {

    public interface OnExtraDanmakuListener {
        boolean onDanmakuClick(IDanmakus danmakus, MotionEvent event);

        void onDanmakuLongPressed(IDanmakus danmakus);
    }

    private final IDanmakuView mView;
    private final GestureDetector mDetector;
    private OnExtraDanmakuListener mListener;

    private DanmakuExtraTouchHelper(Context context, IDanmakuView view) {
        mView = view;
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return !hits(e).isEmpty();
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                IDanmakus hits = hits(e);
                return mListener != null && !hits.isEmpty() && mListener.onDanmakuClick(hits, e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                IDanmakus hits = hits(e);
                if (mListener != null && !hits.isEmpty()) {
                    mListener.onDanmakuLongPressed(hits);
                }
            }
        });
    }

    public static DanmakuExtraTouchHelper a(Context context, IDanmakuView view) {
        return new DanmakuExtraTouchHelper(context, view);
    }

    public void a(OnExtraDanmakuListener listener) {
        mListener = listener;
    }

    public boolean onViewTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }

    private IDanmakus hits(MotionEvent e) {
        Danmakus hits = new Danmakus();
        if (mView instanceof DanmakuView) {
            IDanmakuIterator it = ((DanmakuView) mView).getCurrentVisibleDanmakus().iterator();
            while (it.hasNext()) {
                BaseDanmaku danmaku = it.next();
                if (e.getX() >= danmaku.getLeft() && e.getX() <= danmaku.getLeft() + danmaku.paintWidth
                        && e.getY() >= danmaku.getTop() && e.getY() <= danmaku.getTop() + danmaku.paintHeight) {
                    hits.addItem(danmaku);
                }
            }
        }
        return hits;
    }
}
