/*
 * Makes marked spans in an editable text behave as single units, so deleting any character of one
 * also removes the rest of its text. onTextChanged records where an edit happened, and
 * afterTextChanged acts on it in a fixed order. It drops tracked spans hit by the deleted range
 * and deletes their leftover characters, registers marked spans that arrive in inserted text, and
 * then re-reads every tracked span's position from the Editable. mSpans holds the tracked spans
 * sorted by start. loadSpans must reseed it whenever text is set while the watcher is detached.
 */
package com.youku.planet.input.plugin.showpanel;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 实现Span的整体删除
 */

public class FullyDeleteLinkSpanTextWatcher implements TextWatcher {
    /* 标识span是否整体删除 */
    public interface FullyDeleteSpan {
    }

    /**
     * Pairs a tracked span with its last known start and end. Ordering by start lets
     * adjustTextForRemovedSpans treat the first and last removed entries as the leftmost and
     * rightmost spans.
     */
    public class SpanRange implements Comparable {
        public int mStart;
        public int mEnd;
        public FullyDeleteSpan span;

        @Override
        public String toString() {
            return "mStart=" + mStart + " mEnd=" + mEnd;
        }

        @Override
        public int compareTo(@NonNull Object another) {
            return compareByStart((SpanRange) another);
        }

        public int compareByStart(@NonNull SpanRange another) {
            return Integer.valueOf(mStart).compareTo(another.mStart);
        }
    }

    /**
     * Tracked spans, kept sorted by start by refreshSpanBounds. Their bounds describe the text
     * before the edit being processed, which is what the deletion checks compare the old range
     * against.
     */
    List<SpanRange> mSpans = new ArrayList<>();
    /**
     * Edit position and counts saved by onTextChanged for afterTextChanged, which receives only
     * the Editable.
     */
    int mStart;
    int mBeforeCount;
    int mCount;
    /**
     * Set while adjustTextForRemovedSpans edits the text itself, so the nested callbacks neither
     * overwrite the saved edit nor start another round of span removal.
     */
    boolean mIgnoreChanges = false;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mIgnoreChanges) {
            return;
        }
        mStart = start;
        mBeforeCount = before;
        mCount = count;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mIgnoreChanges) {
            return;
        }

        List<SpanRange> removedList = null;
        // 删除文本改变
        if (mBeforeCount > 0) {
            // 删除相应范围的所有Span，并将相关Span从mSpans中删除
            // 如果有Span被删除了，就把Span剩余的文本也删除
            removedList = removeSpansInRange(s, mStart, mBeforeCount, mCount);

            if (removedList != null && !removedList.isEmpty()) {
                adjustTextForRemovedSpans(s, mStart, mBeforeCount, mCount, removedList);
            }
        }

        // 增加文本改变
        if (mCount > 0) {
            // Runs after deletion handling, so spans inside replacement text are registered only
            // after the spans they replaced are gone.
            trackSpansInChange(s, mStart, mBeforeCount, mCount);
        }

        // Runs on every edit, because inserting or deleting before a span shifts it, and entries
        // added by trackSpansInChange have no bounds yet.
        refreshSpanBounds(s);
    }


    /**
     * Unlinks from the Editable and from mSpans every tracked span that overlaps the deleted old
     * range [start, start + length), and returns them in mSpans order. Example: a span at [5,10)
     * is hit by deleting 3 characters at 8 (end 11), because 8 lies inside it.
     */
    synchronized List<SpanRange> removeSpansInRange(Editable editable, int start, int length, int count) {
        // 删除相应范围的所有Span
        List<SpanRange> removedList = new ArrayList<>();
        int selectEnd = start + length;//选择删除的最后一个字符的位置
        Iterator<SpanRange> iterator = mSpans.iterator();
        // Matches are removed from mSpans after the loop, so the loop never modifies the list it
        // is iterating.
        List<SpanRange> removeRecord = new ArrayList<>();
        while (iterator.hasNext()) {
            SpanRange span = iterator.next();
            if ((start >= span.mStart && start < span.mEnd) ||//选择删除的起始位置落在span的范围里
                    (selectEnd > span.mStart && selectEnd <= span.mEnd) ||//选择删除的最后一个字符的范围落在span的范围里
                    (span.mStart >= start && span.mEnd < selectEnd)//span在选择删除的范围内
                    ) {
                removedList.add(span);
                // 将span 从EditText中移除
                editable.removeSpan(span.span);
                removeRecord.add(span);
            }
        }
        for (SpanRange r : removeRecord) {
            mSpans.remove(r);
        }

        return removedList;
    }

    /**
     * Computes which surviving characters of the removed spans, already shifted by the edit, must
     * also go, as the range [newStart, newEnd) in the current text. It deletes that range, or
     * replaces it with the inserted text when the edit was a replacement.
     */
    void adjustTextForRemovedSpans(Editable editable, int mStart, int mBeforeCount, int mCount, List<SpanRange> removedList) {
        // newStart stays -1 when a single removed span lay wholly inside the deleted range, and
        // the guard below then skips editing.
        int newStart = -1;
        int newEnd = -1;
        mIgnoreChanges = true;

        //选择删除的最后一个字符的位置
        int selectEnd = mStart + mBeforeCount;
        if (removedList.size() == 1) {
            //选择删除的文字只涉及一个span
            SpanRange span = removedList.get(0);
            if (mStart >= span.mStart && mStart < span.mEnd) {
                //选择删除的起始位置落在span的范围里
                if (selectEnd <= span.mEnd) {
                    //删除范围在span内
                    newStart = span.mStart;//保证span被完整替换
                    // Example: span [5,10) with 2 characters deleted at 7 leaves original
                    // characters 5, 6 and 9 at positions 5 to 7, so the range is [5, 10 - 2) =
                    // [5,8).
                    newEnd = span.mEnd - mBeforeCount;
                } else {
                    //删除范围超出span末尾
                    newStart = span.mStart;//保证span被完整替换
                    // Example: span [5,10) with 5 characters deleted at 8 leaves only the prefix
                    // at 5 to 7, so [5,8) is deleted.
                    newEnd = mStart;
                }
            } else if (selectEnd > span.mStart && selectEnd <= span.mEnd) {
                //选择删除的结束位置落在span的范围里
                newEnd = span.mEnd - selectEnd + mStart;
                // Example: span [5,10) with 4 characters deleted at 3 (end 7) moves the suffix 7
                // to 9 to positions 3 to 5, giving newEnd 10 - 7 + 3 = 6 and range [3,6).
                newStart = mStart;//起始位置
            }
        } else {
            //选择删除的文字跨多个span
            SpanRange firstSpan = removedList.get(0);
            SpanRange lastSpan = removedList.get(removedList.size() - 1);
            // newEnd first counts leftover characters and only becomes a position once newStart is
            // added. Example: spans [2,6) and [10,14) with 8 characters deleted at 4 (end 12)
            // leave a 2-character prefix and a 2-character suffix, so the range is [2,6).
            newEnd = 0;
            if (mStart >= firstSpan.mStart && mStart < firstSpan.mEnd) {
                newStart = firstSpan.mStart;
                newEnd += (mStart - firstSpan.mStart);
            } else {
                // The deletion started outside the first span, so nothing before mStart is
                // removed.
                newStart = mStart;
            }

            if (selectEnd >= lastSpan.mStart && selectEnd < lastSpan.mEnd) {
                newEnd += (lastSpan.mEnd - selectEnd);
            }
            newEnd += newStart;
        }

        // 如果有效，则删除相应文字
        if (newStart >= 0 && newEnd <= editable.length()) {
            // During a replacement the inserted text sits at [mStart, mStart + mCount) inside the
            // range. The range is widened by mCount, and the inserted text is written back in
            // place of the whole range.
            if (mCount > 0) {
                editable.replace(newStart, newEnd + mCount, editable.subSequence(mStart, mStart + mCount));
            } else {
                editable.delete(newStart, newEnd);
            }
        }
        //清理掉所有的removedList
        removedList.clear();
        mIgnoreChanges = false;
    }

    void refreshSpanBounds(Editable editable) {
        //更新所有Span的位置，针对删除文字后的所有Spans
        if (!mSpans.isEmpty()) {
            for (SpanRange span : mSpans) {
                // getSpanStart and getSpanEnd report where the Editable has moved the span after
                // the edit.
                span.mStart = editable.getSpanStart(span.span);
                span.mEnd = editable.getSpanEnd(span.span);
            }
            //按照start的大小重新排序
            Collections.sort(mSpans);
        }
    }

    /**
     * Adds the marked spans found in the inserted range to mSpans without bounds;
     * refreshSpanBounds fills in their bounds right after.
     */
    void trackSpansInChange(CharSequence charSequence, int start, int beforeCount, int count) {
        if (charSequence instanceof Spannable) {
            if (beforeCount == 0 && count > 0) {
                // 如果刚好在Span中间添加文字，就移除这个Span
                for (SpanRange span : mSpans) {
                    // The comparisons are strict, so typing at a span's boundary keeps it. With a
                    // span at [5,10), inserting at 5 or 10 leaves it, while inserting at 7 strips
                    // it. The early return skips registering any spans from that insertion.
                    if (start > span.mStart && start < span.mEnd) {
                        ((Spannable) charSequence).removeSpan(span.span);
                        return;
                    }
                }
            }
            Spannable changeSpannable = (Spannable) charSequence.subSequence(start, start + count);

            FullyDeleteSpan[] changeGroupSpans = changeSpannable.getSpans(0, changeSpannable.length(), FullyDeleteSpan.class);
            for (FullyDeleteSpan changeSpan : changeGroupSpans) {
                SpanRange linkSpan = new SpanRange();
                //这个跟原始的Spannable没有关系了，所以start和end没用
                linkSpan.span = changeSpan;
                mSpans.add(linkSpan);
            }
        }
    }

    /**
     * 这个方法下，可以用来初始化 Spannable
     *
     * @param charSequence
     */
    public void loadSpans(CharSequence charSequence) {
        // Replaces mSpans with every marked span in the text and its real bounds. A non-Spannable
        // argument leaves the list unchanged.
        if (charSequence instanceof Spannable) {
            this.mSpans.clear();
            Spannable spannable = (Spannable) charSequence;
            FullyDeleteSpan[] spans = spannable.getSpans(0, spannable.length(), FullyDeleteSpan.class);
            for (FullyDeleteSpan span : spans) {
                SpanRange spanRange = new SpanRange();
                //获取相应的span的位置
                spanRange.mStart = spannable.getSpanStart(span);
                spanRange.mEnd = spannable.getSpanEnd(span);
                spanRange.span = span;
                mSpans.add(spanRange);
            }
        }
    }
}
