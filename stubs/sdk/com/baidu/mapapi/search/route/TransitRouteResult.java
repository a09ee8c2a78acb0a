// Stand-in for Baidu's search SDK: a transit route result, a parameter type of OnGetRoutePlanResultListener
// only (no transit search is offered, so none is ever made).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {

	TransitRouteResult() {
	}
}
