/*
 * Receives Baidu location fixes and discards each one without acting on it.
 */
package com.talrivel.WQTaxi.tools;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class MyLocationListener implements BDLocationListener {

	@Override
	public void onReceiveLocation(BDLocation location) {
	}


}
