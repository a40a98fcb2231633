package com.quavevex.Model;

/**
 * A city in the city picker list.
 */
public class City {
	String CityName;
	// 0 located, 1 hot, 2 search result, 3 all
	int Type;

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String CityName) {
		this.CityName = CityName;
	}

	public int getType() {
		return Type;
	}

	public void setType(int Type) {
		this.Type = Type;
	}
}
