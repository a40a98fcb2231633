/*
 * Holds one forecast day as plain strings plus an int day number, filled through setters and read
 * through getters. Nothing is checked or converted, so each value is null (or 0 for Type) until it
 * is set.
 */
package com.quavevex.Model;

/**
 * One forecast day of a Weather.
 */
public class WeatherWeek {
	// day number of the forecast, 1 = tomorrow's entry "1"
	int Type;
	String Week;
	/**
	 * Day and night each keep their own picture and title, so one entry describes two weather
	 * states.
	 */
	String Day_img;
	String Day_title;
	String Night_img;
	String Night_title;
	String St;
	String Wind;
	String Weather;
	/**
	 * Temperatures stay strings, so callers must parse them before comparing them or doing
	 * arithmetic.
	 */
	String Temp_max;
	String Temp_min;

	public int getType() {
		return Type;
	}

	public void setType(int Type) {
		this.Type = Type;
	}

	public String getWeek() {
		return Week;
	}

	public void setWeek(String Week) {
		this.Week = Week;
	}

	public String getDay_img() {
		return Day_img;
	}

	public void setDay_img(String Day_img) {
		this.Day_img = Day_img;
	}

	public String getDay_title() {
		return Day_title;
	}

	public void setDay_title(String Day_title) {
		this.Day_title = Day_title;
	}

	public String getNight_img() {
		return Night_img;
	}

	public void setNight_img(String Night_img) {
		this.Night_img = Night_img;
	}

	public String getNight_title() {
		return Night_title;
	}

	public void setNight_title(String Night_title) {
		this.Night_title = Night_title;
	}

	public void setSt(String St) {
		this.St = St;
	}

	public String getWind() {
		return Wind;
	}

	public void setWind(String Wind) {
		this.Wind = Wind;
	}

	public String getWeather() {
		return Weather;
	}

	public void setWeather(String Weather) {
		this.Weather = Weather;
	}

	public String getTemp_max() {
		return Temp_max;
	}

	public void setTemp_max(String Temp_max) {
		this.Temp_max = Temp_max;
	}

	public String getTemp_min() {
		return Temp_min;
	}

	public void setTemp_min(String Temp_min) {
		this.Temp_min = Temp_min;
	}
}
