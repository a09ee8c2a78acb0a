package com.talrivel.WQTaxi.wheel;

/**
 * Wheel 改变监听类
 *
 */
public interface OnWheelChangedListener
{
	/**
	 * wheel改变时调用
	 * @param wheel the wheel view who's state has changed
	 * @param oldValue 之前的值
	 * @param newValue 最后的值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
