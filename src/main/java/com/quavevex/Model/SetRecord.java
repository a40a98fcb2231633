/*
 * Describes one record by name, path and file name, plus two int markers, isplay and istick, that
 * start at 0; every accessor stores or returns its field unchanged.
 */
package com.quavevex.Model;

import java.io.Serializable;

public class SetRecord implements Serializable{
	/**
	 * Same number as in Profile, SetRing and User; serialization matches each class by its own
	 * name, so the shared value causes no clash.
	 */
	private static final long serialVersionUID = -4880536935430932730L;
		String record_name;
		String record_path;
		String record_filename;
		int isplay;
		int istick;
		public void setrecord_name(String record_name) {
			this.record_name = record_name;
		}
		public String getrecord_name() {
			return record_name;
		}
		public void setrecord_filename(String record_filename) {
			this.record_filename = record_filename;
		}
		public String getrecord_filename() {
			return record_filename;
		}
		public void setrecord_path(String record_path) {
			this.record_path = record_path;
		}
		public String getrecord_path() {
			return record_path;
		}
		public void setisplay(int isplay) {
			this.isplay = isplay;
		}
		public int getisplay() {
			return isplay;
		}
		public void setistick(int istick) {
			this.istick = istick;
		}
		public int getistick() {
			return istick;
		}
}
