/*
 * Describes one file-system entry as a serializable bean: name, type, directory flag, size as both
 * a long and a string, path, hidden flag and last-modified time. Setters only store values, and
 * nothing keeps FileLen and FileLength in step, so a caller that sets one must also set the other.
 */
package com.quavevex.Model;

import java.io.Serializable;

/**
 * The fields are package-private, so other classes in com.quavevex.Model can change them without going
 * through the setters.
 */
public class FileInfo implements Serializable {
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -4880536935430932730L;
	String FileName;//文件名称
	String FileType;//文件类型
	boolean IsDir; //是目录还是文件，如果是目录为true, 否则为false
	long FileLen; //文件大小（整型）
	String FileLength; //文件大小（字符型）
	String FilePath; //文件路径
	boolean IsHidden; //是否为隐藏文件
	/**
	 * Stored as a raw long with no unit conversion, so getLastModifiedTime returns exactly what
	 * the caller passed in.
	 */
	long LastModifiedTime;//文件最后修改时间

	public void setFileName(String FileName) {
		this.FileName = FileName;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileType(String FileType) {
		this.FileType = FileType;
	}

	public String getFileType() {
		return FileType;
	}

	public void setIsDir(boolean IsDir) {
		this.IsDir = IsDir;
	}

	public boolean getIsDir() {
		return IsDir;
	}

	public void setFileLen(long FileLen) {
		this.FileLen = FileLen;
	}

	public long getFileLen() {
		return FileLen;
	}

	public void setFileLength(String FileLength) {
		this.FileLength = FileLength;
	}

	public String getFileLength() {
		return FileLength;
	}

	public void setFilePath(String FilePath) {
		this.FilePath = FilePath;
	}

	public String getFilePath() {
		return FilePath;
	}

	public void setIsHidden(boolean IsHidden) {
		this.IsHidden = IsHidden;
	}

	public boolean getIsHidden() {
		return IsHidden;
	}
	
	public void setLastModifiedTime(long LastModifiedTime) {
		this.LastModifiedTime = LastModifiedTime;
	}

	public long getLastModifiedTime() {
		return LastModifiedTime;
	}
}
