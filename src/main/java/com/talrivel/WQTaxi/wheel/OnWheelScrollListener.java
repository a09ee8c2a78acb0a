package com.talrivel.WQTaxi.wheel;

/**
 * 滚动监听类
 *
 */
public interface OnWheelScrollListener
{
	/**
	 * 开始滚动时调用
	 * @param wheel 正在滚动的Wheel
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 滚动结束时调用
	 * @param wheel 正在滚动的WHeel
	 */
	void onScrollingFinished(WheelView wheel);
}
