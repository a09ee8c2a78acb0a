/*
 * Maps the integer codes 0, 1 and 2 to TOP, BOTTOM and BOTH; getFromInt scans values() and falls
 * back to BOTH for any unknown code.
 */
package com.talrivel.WQTaxi.views.refreshview;

/**
 * 设置刷新的方向
 */
public enum SwipeRefreshLayoutDirection
{
	TOP(0), BOTTOM(1), BOTH(2);

	private int mValue;

	SwipeRefreshLayoutDirection(int value)
	{
		this.mValue = value;
	}

	/**
	 * 从整型转化为枚举类型
	 *
	 * @param value
	 * @return SwipeRefreshLayoutDirection
	 */
	public static SwipeRefreshLayoutDirection getFromInt(int value)
	{
		for (SwipeRefreshLayoutDirection direction : values())
		{
			if (direction.mValue == value)
			{
				return direction;
			}
		}
		return BOTH;
	}
}
