package com.talrivel.WQTaxi.wheel;

/**
 * Aadapter接口
 *
 */
public interface WheelAdapter
{

	/**
	 * 返回wheel的总条目数
	 * @return 条目数
	 */
	int getItemsCount();

	/**
	 * 根据索引返回条目信息
	 * @param index 索引
	 * @return 条目信息
	 */
	String getItem(int index);

	/**
	 * 返回条目的最大长度
	 * @return 最大长度
	 */
	int getMaximumLength();
}
