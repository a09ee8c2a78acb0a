// Stand-in for Baidu's map SDK: something added to a BaiduMap (a marker or a line), until it is removed.
package com.baidu.mapapi.map;

public abstract class Overlay {

	BaiduMap map;

	Overlay() {
	}

	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
		}
	}
}
