/*
 * Hook called when map location finishes, so callers can refresh address details.
 */
package com.talrivel.WQTaxi.base;

/***
 *  说明：
 *      地图定位结束时调用，用以更新地址信息，用以代码的模块化。
 */
public interface MyLocationCallBack {
	public void locationCallBack();
}
