/*
 * Draws separator lines over a grid's cells after they are drawn, and can measure itself at full
 * content height. dispatchDraw lets GridView draw the cells first. It takes the column count from
 * the view width divided by the first child's width. It then strokes a vertical line at each
 * cell's right edge and a line under each cell but the last. When the last row is short, it
 * extends both kinds of line across the empty slots. The setters change the expandable flags and
 * line toggles and request a new layout, and onMeasure and dispatchDraw read them on the next
 * pass.
 */
package com.renvomex.searchsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renvomex.searchsdk.activity.SearchResultActivity;
import com.renvomex.searchsdk.util.StyleUtil;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.youku.pad.R;

public class LineGridView extends GridView{
	/**是否用于计算宽高**/
	protected boolean mExpandableHeight = false;
	protected boolean mExpandableWidth = false;

	/**
	 * Toggles for vertical and horizontal separators, read on every dispatchDraw.
	 */
	private boolean isDrawVLine = true;
	private boolean isDrawHLine = true;

    public LineGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mExpandableHeight = true;
	}

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mExpandableHeight = true;
	}

	public LineGridView(Context context) {
		super(context);
		mContext = context;
		mExpandableHeight = true;
	}

	private int column;
	private Paint linePaint;
	private int childCount;
	private View firstChild;
	private Context mContext;

	/**
	 * 宽度是否自适应
	 */
	public boolean isExpandableWidth() {
		return mExpandableWidth;
	}

	public void setExpandableWidth(boolean expandableWidth) {
		// Only a real change triggers requestLayout, so repeated calls with the same value cost no
		// layout pass.
		if (expandableWidth != mExpandableWidth) {
			mExpandableWidth = expandableWidth;
			requestLayout();
		}
	}

	/**
	 * 高度是否自适应
	 */
	public boolean isExpandableHeight() {
		return mExpandableHeight;
	}

	public void setExpandableHeight(boolean expandableHeight) {
		if (expandableHeight != mExpandableHeight) {
			mExpandableHeight = expandableHeight;
			requestLayout();
		}
	}

	public void setIsDrawVLine(boolean isDrawVLine) {
		if (this.isDrawVLine != isDrawVLine) {
			this.isDrawVLine = isDrawVLine;
			requestLayout();
		}
	}

	public void setIsDrawHLine(boolean isDrawHLine){
		if (this.isDrawHLine != isDrawHLine) {
			this.isDrawHLine = isDrawHLine;
			requestLayout();
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height expansion wins when both flags are set; width expansion applies only while height
		// expansion is off.
		if (mExpandableHeight) {
			// Calculate entire height by providing a very large height hint.
			// But do not use the highest 2 bits of this integer; those are
			// reserved for the MeasureSpec mode.
			int expandSpec = MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			// With AT_MOST and this huge size, GridView reports a height tall enough for all its
			// rows instead of being capped by the parent.
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else if (mExpandableWidth) {
			int expandSpec = MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(expandSpec, heightMeasureSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the lines land on top of the cells.
		super.dispatchDraw(canvas);
		// 绘制 grid
		if (getChildCount() > 0) {
			firstChild = getChildAt(0);
		} else {
			// 如果第一行itemView还未被填入
			return;
		}
		// Assumes equal-width cells; for example a 900px grid with 300px cells gives 3 columns.
		column = getWidth() / firstChild.getWidth();

		childCount = getChildCount();
		if (linePaint == null) {
			linePaint = new Paint();
		}
		linePaint.setStyle(Paint.Style.STROKE);
		// Line colour follows the current style theme only inside SearchResultActivity; any other
		// host uses a fixed colour resource.
		if (getContext() instanceof SearchResultActivity) {
			linePaint.setColor(StyleUtil.getInstance().getCurrentStyle().commonStyle.mLineColor);
		}
		else {
			linePaint.setColor(getContext().getResources().getColor(R.color.color_c1));
		}

		for (int i = 0; i < childCount; i++) {
			View cellView = getChildAt(i);
			// 绘制纵边
			if (i % column < childCount && this.isDrawVLine) {
				// Below 240 dpi the inset resource is also passed through dip2px; otherwise the
				// pixel offset is used as is. Either way the vertical line is shortened by that
				// inset at top and bottom.
				if(SearchSdkUtil.getDensityDpi(mContext) < 240){ // 低分辨率
                    canvas.drawLine(
                            cellView.getRight(),
                            cellView.getTop() + SearchSdkUtil.dip2px(getContext().getResources().getDimensionPixelOffset(R.dimen.soku_size_18)),
                            cellView.getRight(),
                            cellView.getBottom() - SearchSdkUtil.dip2px(getContext().getResources().getDimensionPixelOffset(R.dimen.soku_size_18)),
                            linePaint);
                }else{
                    canvas.drawLine(
                            cellView.getRight(),
                            cellView.getTop() + getContext().getResources().getDimensionPixelOffset(R.dimen.soku_size_18),
                            cellView.getRight(),
                            cellView.getBottom() - getContext().getResources().getDimensionPixelOffset(R.dimen.soku_size_18),
                            linePaint);
                }
			}

			// 绘制横边
			if (i < childCount - 1 && this.isDrawHLine) {
				// The last child gets no bottom line here.
				canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
						cellView.getRight(), cellView.getBottom(), linePaint);
			}
		}
		// Fills a short last row: with 3 columns and 7 children, 7 % 3 = 1, so the loop runs 3 - 1
		// = 2 times. Each pass steps one cell width to the right of the last cell and draws the
		// right edge and bottom edge there.
		if (childCount % column != 0) {
			for (int j = 0; j < (column - childCount % column); j++) {
				View cellView = getChildAt(childCount - 1);
				if (this.isDrawVLine) {
					canvas.drawLine(cellView.getRight() + cellView.getWidth()
									* j, cellView.getTop(),
							cellView.getRight() + cellView.getWidth()
									* j, cellView.getBottom(), linePaint);
				}

				if (this.isDrawHLine) {
					canvas.drawLine(cellView.getLeft() + cellView.getWidth() * j,
							cellView.getBottom(), cellView.getRight()
									+ cellView.getWidth() * (j + 1), cellView.getBottom(),
							linePaint);
				}
			}
		}
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		super.setOnItemClickListener(listener);
	}
}
