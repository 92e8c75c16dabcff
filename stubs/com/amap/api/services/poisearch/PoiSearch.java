// Stand-in for AMap's POI search: searches the seed place list (keyword, category, city) and answers on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SeedPlaces;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
		private final String query, ctgr, city;
		private int pageSize = 20, pageNum = 0;

		public Query(String query, String ctgr, String city) {
			this.query = query;
			this.ctgr = ctgr;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		/** Pages count from 0. */
		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		// The seed list is searched here, on the caller's thread, and only the answer is posted,
		// always with rCode 0 even when nothing matched; the AMap SDK queries its server in the
		// background and reports failures with other codes.
		final PoiResult result = search();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onPoiSearched(result, 0);
			}
		});
	}

	private PoiResult search() {
		List<PoiItem> found = new ArrayList<PoiItem>();
		Set<String> otherCities = new LinkedHashSet<String>();
		for (SeedPlaces.Place p : SeedPlaces.get()) {
			if (!has(p.name, query.query) && !has(p.address, query.query) && !has(p.type, query.query))
				continue;
			if (query.ctgr != null && query.ctgr.length() > 0 && !has(p.type, query.ctgr))
				continue;
			if (SeedPlaces.inCity(p, query.city))
				found.add(new PoiItem(p));
			else
				otherCities.add(p.city);
		}
		int from = Math.min(found.size(), query.pageNum * query.pageSize);
		int to = Math.min(found.size(), from + query.pageSize);
		List<SuggestionCity> suggestions = new ArrayList<SuggestionCity>();
		if (found.isEmpty())
			for (String city : otherCities)
				suggestions.add(new SuggestionCity(city));
		return new PoiResult(query, new ArrayList<PoiItem>(found.subList(from, to)), suggestions);
	}

	/** Case-insensitive "contains"; an empty word matches everything. */
	private static boolean has(String text, String word) {
		if (word == null || word.length() == 0)
			return true;
		return text != null && text.toLowerCase().contains(word.toLowerCase());
	}
}
