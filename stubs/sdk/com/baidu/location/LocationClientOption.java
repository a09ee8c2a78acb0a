// Stand-in for Baidu's location SDK: how LocationClient reports (scan span in ms; below 1000 reports once).
package com.baidu.location;

public class LocationClientOption {

	int scanSpan;

	/** The stand-in device always has its position; nothing to open. */
	public void setOpenGps(boolean openGps) {
	}

	/** The device position is always given as "bd09ll", the map's coordinates (what the app asks for). */
	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
