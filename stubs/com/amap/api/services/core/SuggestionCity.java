// Stand-in for AMap search's SuggestionCity: another city where the keyword has matches.
package com.amap.api.services.core;

public class SuggestionCity {
	private final String cityName;

	public SuggestionCity(String cityName) {
		this.cityName = cityName;
	}

	public String getCityName() {
		return cityName;
	}
}
