// Stand-in for Baidu's search SDK: a walking route result, a parameter type of OnGetRoutePlanResultListener
// only (no walking search is offered, so none is ever made).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {

	WalkingRouteResult() {
	}
}
