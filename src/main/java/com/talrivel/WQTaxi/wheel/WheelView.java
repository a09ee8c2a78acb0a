/*
 * Draws adapter strings in a vertical column around a centred selection band and changes the
 * selected index as the finger drags. onTouchEvent adds each move to scrollOffset and moves the
 * selection through setCurrentItem whenever the offset passes half a row. onDraw paints the rows
 * shifted by the leftover offset. Listeners added with addChangingListener hear every index
 * change, whether it comes from a drag or from a direct call. Row height is the view height
 * divided by visibleItems.
 */
package com.talrivel.WQTaxi.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：当前条目居中显示，上下各显示若干条目，手指拖动滚动，松手后停在最近的条目上
 */
public class WheelView extends View
{
	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();
	private float lastY;
	private float scrollOffset = 0; // 拖动中当前条目偏离中心的像素

	public WheelView(Context context)
	{
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		textPaint.setTextSize(16 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(density);
	}

	public void setViewAdapter(WheelAdapter adapter)
	{
		this.adapter = adapter;
		// With an empty or null adapter, min(-1, currentItem) is -1 and max(0, -1) resets the
		// index to 0.
		currentItem = Math.max(0, Math.min(itemsCount() - 1, currentItem)); // 新数据条目较少时停在最后一条
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count)
	{
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem()
	{
		return currentItem;
	}

	public void setCurrentItem(int index)
	{
		int count = itemsCount();
		if (count == 0)
			return;
		// Out-of-range indexes are clamped, for example 9 becomes 4 with five items. Listeners
		// fire only when the clamped index differs from the current one.
		index = Math.max(0, Math.min(count - 1, index));
		if (index != currentItem)
		{
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners)
			{
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener)
	{
		changingListeners.add(listener);
	}

	private int itemsCount()
	{
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private float itemHeight()
	{
		// Before layout the height is 0, so twice the text size is used, the same row height
		// onMeasure asks for.
		return getHeight() > 0 ? (float) getHeight() / visibleItems : textPaint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		// Width fits the longest item at one text size per character, with room for at least two
		// characters.
		int width = (int) (Math.max(maxLength, 2) * textPaint.getTextSize()) + getPaddingLeft() + getPaddingRight();
		int height = (int) (visibleItems * textPaint.getTextSize() * 2);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float h = itemHeight();
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, linePaint);
		canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, linePaint);
		int count = itemsCount();
		// One extra row is drawn beyond each visible edge, so rows sliding in during a drag are
		// already painted. For example, visibleItems 5 gives offsets -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++)
		{
			int index = currentItem + i;
			if (index < 0 || index >= count)
				continue;
			String text = adapter.getItem(index);
			if (text == null)
				continue;
			float y = centerY + i * h + scrollOffset;
			// Only the centre row is black, and only while it is less than half a row away from
			// the centre.
			textPaint.setColor(i == 0 && Math.abs(scrollOffset) < h / 2 ? Color.BLACK : Color.GRAY);
			// Subtracting half of ascent + descent centres the glyphs on y instead of sitting them
			// on it.
			canvas.drawText(text, x, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled() || itemsCount() == 0)
			return false;
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			float h = itemHeight();
			// 拖过半个条目就换到下一个条目（向上拖看后面的条目）
			int target = Math.max(0, Math.min(itemsCount() - 1, currentItem - Math.round(scrollOffset / h)));
			// Example: h 40, scrollOffset -25 rounds to -1, so target is the next item. The offset
			// becomes -25 + 40 = 15, so the text does not jump when the index changes.
			scrollOffset += (target - currentItem) * h;
			// At the first or last item, dragging further past the end is dropped.
			if ((target == 0 && scrollOffset > 0) || (target == itemsCount() - 1 && scrollOffset < 0))
				scrollOffset = 0;
			setCurrentItem(target);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 停在最近的条目上
			scrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
