/*
 * Holds an int islock, a password string pwd and an int opflag, each with one setter and one
 * getter, and no validation is done on any of them.
 */
package com.quavevex.Model;

public class Lock {
	int islock;
	String pwd;
//	操作类型
	int opflag;
	public void setpwd(String pwd) {
		this.pwd = pwd;
	}

	public String getpwd() {
		return pwd;
	}

	public void setislock(int islock) {
		this.islock = islock;
	}
	
	public int getislock() {
		return islock;
	}

	public int getOpflag() {
		return opflag;
	}

	public void setOpflag(int onflag) {
		opflag = onflag;
	}
}
