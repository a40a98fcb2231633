package com.quavevex.LoadImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import android.graphics.Bitmap;

import com.quavevex.Model.FileInfo;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;

/**
 * The app's files on the SD card: cached pictures (path_image, named by MyMethods.getPictrueName),
 * voice files (path_record, named by MyMethods.getSoundName), stickers (path_tietu) and saved
 * pictures (path_Download). No method throws a checked exception: failures are logged and
 * reported by the return value.
 */
public class FileUtils {

	/** Creates the app's folders. */
	public void creatSDDir() {
		String[] dirs = { MyConstants.path_image, MyConstants.path_record,
				MyConstants.path_tietu, MyConstants.path_Download };
		for (String dir : dirs)
			new File(dir).mkdirs();
	}

	/** Creates the folder of one sticker set, path_tietu + dirName. */
	public static void createTietuSDDir(String dirName) {
		new File(MyConstants.path_tietu + dirName).mkdirs();
	}

	/** Writes a downloaded picture to its cache name under path; type 2 is kept as PNG. */
	public boolean writeCacheInSDcard(Bitmap bitmap, String url, String path, int type) {
		Bitmap.CompressFormat format = type == 2 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		return write(bitmap, path + MyMethods.getPictrueName(url, type), format, 90);
	}

	/** Writes a JPEG of the bitmap to path + fileName, then recycles the bitmap if asked. */
	public boolean writeInSDcard(Bitmap bitmap, String fileName, int quality, String path, boolean recycle) {
		boolean ok = write(bitmap, path + fileName, Bitmap.CompressFormat.JPEG, quality);
		if (recycle && bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
		return ok;
	}

	private static boolean write(Bitmap bitmap, String fullPath, Bitmap.CompressFormat format, int quality) {
		if (bitmap == null || bitmap.isRecycled())
			return false;
		File file = new File(fullPath);
		file.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			boolean ok = bitmap.compress(format, quality, out);
			out.flush();
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	/** Puts a local picture into the cache under the name of url (type 0). */
	public boolean CopyPictrueFile(String srcFile, String url) {
		return CopyFile(srcFile, MyConstants.path_image + MyMethods.getPictrueName(url, 0));
	}

	/** Puts a local voice file into the record folder under the name of url (type 0, amr). */
	public boolean CopySoundFile(String srcFile, String url) {
		return CopyFile(srcFile, MyConstants.path_record + MyMethods.getSoundName(url, 0));
	}

	/** Copies a file, replacing the target. */
	public static boolean CopyFile(String from, String to) {
		File src = new File(from);
		if (!src.isFile())
			return false;
		new File(to).getAbsoluteFile().getParentFile().mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/** Deletes everything inside dir, keeping dir itself. */
	public void delAllFile(String dir) {
		File[] files = new File(dir).listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				deleteDirectory(f.getPath());
			else
				f.delete();
		}
	}

	public static boolean deleteFile(String fullPath) {
		File file = new File(fullPath);
		return file.isFile() && file.delete();
	}

	/** Deletes a folder with everything in it. */
	public static boolean deleteDirectory(String dir) {
		File file = new File(dir);
		if (!file.isDirectory())
			return false;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory())
					deleteDirectory(f.getPath());
				else
					f.delete();
			}
		}
		return file.delete();
	}

	public static boolean isFileExist(String fileName, String path) {
		return new File(path + fileName).isFile();
	}

	/** True when the cached picture of url exists and is not empty. */
	public static boolean isPictrueFileExist(String url, String path, int type) {
		if (url == null)
			return false;
		String name = MyMethods.getPictrueName(url, type);
		File file = new File(path + name);
		return name.length() > 0 && file.isFile() && file.length() > 0;
	}

	/** True when the voice file of url exists in path_record and is not empty. */
	public static boolean isSoundFileExist(String url, int filetype) {
		if (url == null)
			return false;
		String name = MyMethods.getSoundName(url, filetype);
		File file = new File(MyConstants.path_record + name);
		return name.length() > 0 && file.isFile() && file.length() > 0;
	}

	/**
	 * The entries of a folder (none if it is missing). FileType is "文件夹" for a folder, otherwise
	 * the name's extension with its dot (".png_") or "". Sorted by name length, then name, so
	 * numbered names such as "6_tt2.png_" and "6_tt10.png_" come in numeric order.
	 */
	public static List<FileInfo> getFiles(File dir) {
		List<FileInfo> list = new ArrayList<FileInfo>();
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null)
			return list;
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				int d = a.getName().length() - b.getName().length();
				return d != 0 ? d : a.getName().compareTo(b.getName());
			}
		});
		for (File f : files) {
			FileInfo info = new FileInfo();
			String name = f.getName();
			info.setFileName(name);
			info.setFilePath(f.getPath());
			info.setIsDir(f.isDirectory());
			info.setIsHidden(f.isHidden());
			info.setLastModifiedTime(f.lastModified());
			if (f.isDirectory()) {
				info.setFileType("文件夹");
			} else {
				int dot = name.lastIndexOf('.');
				info.setFileType(dot >= 0 ? name.substring(dot) : "");
				info.setFileLen(f.length());
				info.setFileLength(f.length() / 1024 + "KB");
			}
			list.add(info);
		}
		return list;
	}
}
