// Stand-in for Baidu's search SDK: the places suggested for a keyword (null, with error RESULT_NOT_FOUND,
// when there are none).
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {

	public static class SuggestionInfo {
		public String key;
		public String city;
		public String district;
	}

	private final List<SuggestionInfo> suggestions;

	SuggestionResult(List<SuggestionInfo> suggestions) {
		this.suggestions = suggestions;
		if (suggestions == null) error = ERRORNO.RESULT_NOT_FOUND;
	}

	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
