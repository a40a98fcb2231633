package com.quavevex.Class;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip extraction for the sticker packs.
 */
public class XZip {

	/**
	 * Extracts every entry of zipFile under outPath, keeping the entries' folders. False when the
	 * file holds no entry; an entry that would land outside outPath fails the whole call.
	 */
	public static boolean UnZipFolder(String zipFile, String outPath) throws Exception {
		File root = new File(outPath).getCanonicalFile();
		root.mkdirs();
		int count = 0;
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
		try {
			byte[] buf = new byte[8192];
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File target = new File(root, entry.getName()).getCanonicalFile();
				if (!target.toPath().startsWith(root.toPath())) {
					throw new IOException("zip entry outside the folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					target.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(target);
					try {
						int n;
						while ((n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
						}
					} finally {
						out.close();
					}
				}
				count++;
			}
		} finally {
			in.close();
		}
		return count > 0;
	}
}
