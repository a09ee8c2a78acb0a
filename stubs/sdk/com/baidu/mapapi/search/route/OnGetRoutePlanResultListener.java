// Stand-in for Baidu's search SDK: receives RoutePlanSearch's results, on the main thread. The 3.x SDK's three
// methods, as the app implements them; only driving routes are planned here.
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {

	void onGetWalkingRouteResult(WalkingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetDrivingRouteResult(DrivingRouteResult result);
}
