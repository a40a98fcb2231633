/*
 * Pairs an int number with an info string; until set, number reads 0 and info reads null.
 */
package com.quavevex.Model;

public class MyError {
	int number;
	String info;

	public void setinfo(String info) {
		this.info = info;
	}

	public String getinfo() {
		return info;
	}

	public void setnumber(int number) {
		this.number = number;
	}

	public int getnumber() {
		return number;
	}
}
