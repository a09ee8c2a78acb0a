// Stand-in for Baidu's location SDK: receives the device's position fixes, on the main thread.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
