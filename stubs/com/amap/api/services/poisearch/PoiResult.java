// Stand-in for AMap's PoiResult: one page of a seed place search.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {
	private final PoiSearch.Query query;
	private final ArrayList<PoiItem> pois;
	private final List<SuggestionCity> suggestionCities;

	PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois, List<SuggestionCity> suggestionCities) {
		this.query = query;
		this.pois = pois;
		this.suggestionCities = suggestionCities;
	}

	/** The very query object the search was made with. */
	public PoiSearch.Query getQuery() {
		return query;
	}

	public ArrayList<PoiItem> getPois() {
		return pois;
	}

	/** Other cities where the keyword has matches, when this city has none. */
	public List<SuggestionCity> getSearchSuggestionCitys() {
		return suggestionCities;
	}
}
