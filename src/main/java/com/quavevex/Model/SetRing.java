/*
 * Describes one ring by a name string and two int markers, isplay and istick, that start at 0 and
 * are set and read without checks; it is Serializable with a fixed UID, so streams survive
 * compatible edits.
 */
package com.quavevex.Model;

import java.io.Serializable;

public class SetRing implements Serializable{
	private static final long serialVersionUID = -4880536935430932730L;
		String ring_name;
		int istick;
		int isplay;
		public void setring_name(String ring_name) {
			this.ring_name = ring_name;
		}
		public String getring_name() {
			return ring_name;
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
