package com.quavevex.Model;

import java.util.List;

/**
 * One city's weather: today's values, the life indexes and the forecast days.
 * Note the lower-case gettype/settype and index_id accessors.
 */
public class Weather {
	// Today's weather of one city, from the weather API
	String City;
	String Date;
	String Week;
	String City_code;
	String Temp;
	String Img;
	String Title;
	String Index;
	String Index_d;
	String Index_uv;
	String Index_xc;
	String Index_tr;
	String Index_co;
	String Index_cl;
	String Index_ls;
	String Index_ag;
	// wind direction ("wd")
	String Wind;
	// wind strength ("ws")
	String Winds;
	// "wse"
	String Windse;
	String Time;
	// the coming days, in order
	List<WeatherWeek> list;
	// tile on the city management screen: 0 city (no delete), 1 add tile, 2 city in edit mode
	int type;
	// position in the stored city order
	int index_id;

	public String getCity() {
		return City;
	}

	public void setCity(String City) {
		this.City = City;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String Date) {
		this.Date = Date;
	}

	public String getWeek() {
		return Week;
	}

	public void setWeek(String Week) {
		this.Week = Week;
	}

	public void setCity_code(String City_code) {
		this.City_code = City_code;
	}

	public String getTemp() {
		return Temp;
	}

	public void setTemp(String Temp) {
		this.Temp = Temp;
	}

	public void setImg(String Img) {
		this.Img = Img;
	}

	public void setTitle(String Title) {
		this.Title = Title;
	}

	public void setIndex(String Index) {
		this.Index = Index;
	}

	public void setIndex_d(String Index_d) {
		this.Index_d = Index_d;
	}

	public void setIndex_uv(String Index_uv) {
		this.Index_uv = Index_uv;
	}

	public void setIndex_xc(String Index_xc) {
		this.Index_xc = Index_xc;
	}

	public void setIndex_tr(String Index_tr) {
		this.Index_tr = Index_tr;
	}

	public void setIndex_co(String Index_co) {
		this.Index_co = Index_co;
	}

	public void setIndex_cl(String Index_cl) {
		this.Index_cl = Index_cl;
	}

	public void setIndex_ls(String Index_ls) {
		this.Index_ls = Index_ls;
	}

	public void setIndex_ag(String Index_ag) {
		this.Index_ag = Index_ag;
	}

	public String getWind() {
		return Wind;
	}

	public void setWind(String Wind) {
		this.Wind = Wind;
	}

	public void setWinds(String Winds) {
		this.Winds = Winds;
	}

	public void setWindse(String Windse) {
		this.Windse = Windse;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String Time) {
		this.Time = Time;
	}

	public List<WeatherWeek> getList() {
		return list;
	}

	public void setList(List<WeatherWeek> list) {
		this.list = list;
	}

	public int gettype() {
		return type;
	}

	public void settype(int type) {
		this.type = type;
	}

	public void setindex_id(int index_id) {
		this.index_id = index_id;
	}
}
