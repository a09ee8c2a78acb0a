package com.talrivel.WQTaxi.views.refreshview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.talrivel.WQTaxi.R;

/**
 * 包着一个列表的刷新布局：列表在顶部时下拉刷新，在底部时上拉加载更多
 */
public class SwipeRefreshLayout extends FrameLayout
{
	public interface OnRefreshListener
	{
		void onRefresh(int index);

		void onLoad(int index);
	}

	private SwipeRefreshLayoutDirection mDirection = SwipeRefreshLayoutDirection.BOTH;
	private OnRefreshListener mListener;
	private ProgressBar mProgress;
	private boolean mRefreshing = false;
	private int mTouchSlop;
	private float mDownY;
	private int mMode = 0; // 0 无，1 下拉刷新，2 上拉加载

	public SwipeRefreshLayout(Context context)
	{
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if (attrs != null)
		{
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeRefreshLayout);
			mDirection = SwipeRefreshLayoutDirection.getFromInt(a.getInt(R.styleable.SwipeRefreshLayout_direction, 2));
			a.recycle();
		}
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mProgress = new ProgressBar(context);
		mProgress.setVisibility(View.GONE);
	}

	public void setOnRefreshListener(OnRefreshListener listener)
	{
		mListener = listener;
	}

	public void setRefreshing(boolean refreshing)
	{
		mRefreshing = refreshing;
		if (mProgress.getParent() == null)
		{
			int size = (int) (40 * getResources().getDisplayMetrics().density);
			addView(mProgress, new LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
		}
		((LayoutParams) mProgress.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL | (mMode == 2 ? Gravity.BOTTOM : Gravity.TOP);
		mProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		mProgress.requestLayout();
	}

	/** 根据手指移动的距离判断是下拉刷新(1)、上拉加载(2)还是都不是(0) */
	private int modeFor(float dy)
	{
		View list = getChildAt(0);
		if (list == null || list == mProgress || mRefreshing || mListener == null)
			return 0;
		if (dy > mTouchSlop && mDirection != SwipeRefreshLayoutDirection.BOTTOM && !list.canScrollVertically(-1))
			return 1;
		if (dy < -mTouchSlop && mDirection != SwipeRefreshLayoutDirection.TOP && !list.canScrollVertically(1))
			return 2;
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			mDownY = ev.getY();
			mMode = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE)
		{
			mMode = modeFor(ev.getY() - mDownY);
		}
		return mMode != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		float dy = ev.getY() - mDownY;
		View list = getChildAt(0);
		switch (ev.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mMode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMode == 0)
				mMode = modeFor(dy);
			if (mMode != 0 && list != null)
				list.setTranslationY(dy / 2);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (list != null)
				list.setTranslationY(0);
			float threshold = Math.min(64 * getResources().getDisplayMetrics().density, getHeight() / 8f);
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && mMode != 0 && Math.abs(dy) > threshold)
			{
				setRefreshing(true);
				if (mMode == 1)
					mListener.onRefresh(0);
				else
					mListener.onLoad(1);
			}
			mMode = 0;
			break;
		}
		return true;
	}
}
