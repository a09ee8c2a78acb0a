// Stand-in for Baidu's search SDK: receives SuggestionSearch's results, on the main thread.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {

	void onGetSuggestionResult(SuggestionResult result);
}
