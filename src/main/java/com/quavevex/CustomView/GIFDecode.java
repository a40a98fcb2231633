/*
 * Decodes a complete GIF into a list of full-size bitmaps, one per image. read first copies the
 * whole stream into a byte array. decode then walks the blocks with a shared cursor: a graphic
 * control extension sets the disposal and transparency for the next image only. Each image is
 * LZW-decoded and painted onto one ARGB canvas that lasts across frames, after the previous
 * frame's disposal has been undone. Frames are read back with getFrameCount and getFrame once read
 * returns.
 */
package com.quavevex.CustomView;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * GIF decoder (GIF87a/89a): reads the whole stream and renders every frame onto the logical
 * screen, honouring transparency, interlacing and the frame disposal methods.
 */
public class GIFDecode {
	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;
	/**
	 * Codes are at most 12 bits wide, so the string table holds 4096 entries.
	 */
	private static final int MAX_CODES = 4096;

	private final List<Bitmap> frames = new ArrayList<Bitmap>();
	private byte[] data;
	private int pos;
	private int width, height;
	/**
	 * ARGB colours of the global table, or null when the header has none.
	 */
	private int[] globalTable;
	/**
	 * The logical screen, width * height ARGB pixels, kept from frame to frame so that each image
	 * draws over the last.
	 */
	private int[] canvas;
	// Graphic control of the next image.
	private int dispose, transIndex = -1;
	// The previous frame's area and disposal.
	private int lastDispose, lastX, lastY, lastW, lastH;
	/**
	 * Copy of the canvas taken before a frame with disposal 3, put back before the next frame.
	 */
	private int[] saved;

	/** Reads and decodes the stream, then closes it; returns a STATUS_ value. */
	public int read(InputStream in) {
		frames.clear();
		if (in == null) {
			return STATUS_OPEN_ERROR;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// Stops when read returns -1 at the end, or 0.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			data = out.toByteArray();
		} catch (IOException e) {
			return STATUS_OPEN_ERROR;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		// Reading past the end of data throws an array index exception, and that is how truncated
		// input ends decoding.
		try {
			return decode();
		} catch (RuntimeException e) {
			// A truncated file keeps the frames decoded so far.
			return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
		} finally {
			// Only the frames are kept; the raw bytes and the work buffers are released.
			data = null;
			canvas = null;
			saved = null;
		}
	}

	public int getFrameCount() {
		return frames.size();
	}

	public Bitmap getFrame(int n) {
		return n >= 0 && n < frames.size() ? frames.get(n) : null;
	}

	private int u8() {
		// Masks to 0..255, since Java bytes are signed.
		return data[pos++] & 0xff;
	}

	private int u16() {
		// Little-endian: the bytes 0x40, 0x01 give 0x0140 = 320.
		return u8() | (u8() << 8);
	}

	private int[] colorTable(int size) {
		int[] table = new int[size];
		for (int i = 0; i < size; i++) {
			// Each entry is an opaque ARGB colour built from three bytes: red, green, blue.
			table[i] = 0xff000000 | (u8() << 16) | (u8() << 8) | u8();
		}
		return table;
	}

	private void skipBlocks() {
		int n;
		// A chain of sub-blocks: a length byte, that many bytes of data, and so on until a zero
		// length.
		while ((n = u8()) > 0) {
			pos += n;
		}
	}

	private int decode() {
		// 13 bytes is the 6-byte signature and version plus the 7-byte screen descriptor. Only the
		// letters GIF are checked, not the version.
		if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
			return STATUS_FORMAT_ERROR;
		}
		// Skips the signature and version.
		pos = 6;
		width = u16();
		height = u16();
		int packed = u8();
		pos += 2; // background index, aspect ratio
		if (width <= 0 || height <= 0) {
			return STATUS_FORMAT_ERROR;
		}
		// The low 3 bits n give 2 << n entries: n = 7 gives 256 and n = 0 gives 2.
		globalTable = (packed & 0x80) != 0 ? colorTable(2 << (packed & 7)) : null;
		canvas = new int[width * height];
		while (pos < data.length) {
			int block = u8();
			// 0x2C starts an image, 0x21 an extension and 0x3B the trailer. Stray zero bytes are
			// passed over.
			if (block == 0x2C) {
				readImage();
			} else if (block == 0x21) {
				int label = u8();
				if (label == 0xF9) {
					pos++; // block size
					int flags = u8();
					// Bits 2 to 4 of the flags hold the disposal method.
					dispose = (flags >> 2) & 7;
					pos += 2; // delay: the view plays at its own rate
					int index = u8();
					// Bit 0 marks the index byte as the transparent colour; otherwise -1 matches
					// no pixel.
					transIndex = (flags & 1) != 0 ? index : -1;
					pos++; // terminator
				} else {
					skipBlocks();
				}
			} else if (block == 0x3B) {
				break;
			} else if (block != 0) {
				// Any other byte ends decoding and keeps the frames read so far.
				return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
			}
		}
		return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
	}

	private void readImage() {
		int ix = u16(), iy = u16(), iw = u16(), ih = u16();
		int packed = u8();
		boolean interlace = (packed & 0x40) != 0;
		// A local colour table, if present, replaces the global one for this image only.
		int[] table = (packed & 0x80) != 0 ? colorTable(2 << (packed & 7)) : globalTable;
		int minCodeSize = u8();
		ByteArrayOutputStream lzw = new ByteArrayOutputStream();
		int n;
		while ((n = u8()) > 0) {
			// The copy is cut at the end of data, but pos still moves by n, so the next read
			// throws and read ends decoding.
			lzw.write(data, pos, Math.min(n, data.length - pos));
			pos += n;
		}
		// If the data runs short, pixels holds iw * ih entries and the rest stay 0.
		byte[] pixels = decodeLzw(lzw.toByteArray(), minCodeSize, iw * ih);

		// Undo the previous frame as its disposal asks.
		if (lastDispose == 2) {
			// Disposal 2 clears the previous frame's area to transparent.
			fill(lastX, lastY, lastW, lastH);
		} else if (lastDispose == 3 && saved != null) {
			System.arraycopy(saved, 0, canvas, 0, canvas.length);
		}
		// Taken before drawing, so disposal 3 later brings back the screen as it was before this
		// frame.
		saved = dispose == 3 ? canvas.clone() : null;

		if (table != null) {
			// Interlaced rows come in four passes: every 8th row from 0, every 8th from 4, every
			// 4th from 2, then every 2nd from 1. With ih = 10 the decoded rows go to screen rows
			// 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
			int pass = 0, step = 8, row = 0;
			for (int i = 0; i < ih; i++) {
				int line = i;
				if (interlace) {
					while (row >= ih && pass < 3) {
						pass++;
						step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
						row = pass == 1 ? 4 : pass == 2 ? 2 : 1;
					}
					line = row;
					row += step;
				}
				int y = iy + line;
				if (y < 0 || y >= height) {
					continue;
				}
				for (int x = 0; x < iw; x++) {
					int cx = ix + x;
					int index = pixels[i * iw + x] & 0xff;
					// Transparent pixels leave what is underneath, and indexes past the table or
					// pixels off the screen are dropped.
					if (cx < 0 || cx >= width || index == transIndex || index >= table.length) {
						continue;
					}
					canvas[y * width + cx] = table[index];
				}
			}
		}
		// Each frame is a new bitmap of the whole screen as it stands after this image.
		frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
		lastDispose = dispose;
		lastX = ix;
		lastY = iy;
		lastW = iw;
		lastH = ih;
		// Graphic control settings apply to one image only, so they reset to none.
		dispose = 0;
		transIndex = -1;
	}

	/** Clears an area of the logical screen to transparent. */
	private void fill(int x0, int y0, int w, int h) {
		for (int y = Math.max(0, y0); y < Math.min(height, y0 + h); y++) {
			for (int x = Math.max(0, x0); x < Math.min(width, x0 + w); x++) {
				canvas[y * width + x] = 0;
			}
		}
	}

	/** Variable-length-code LZW, as GIF uses it: codes packed from the low bit up. */
	private static byte[] decodeLzw(byte[] in, int minCodeSize, int count) {
		// Codes that never arrive leave colour index 0 in the output.
		byte[] out = new byte[count];
		// Above 11 the clear code would not fit in a 12-bit table.
		if (minCodeSize < 1 || minCodeSize > 11) {
			return out;
		}
		// Example: minCodeSize 2 gives clear 4, end 5, first new entry 6 and codes starting 3 bits
		// wide.
		int clear = 1 << minCodeSize, end = clear + 1;
		int[] prefix = new int[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] first = new byte[MAX_CODES];
		// One slot more than the table, enough for the longest string a chain can spell.
		byte[] stack = new byte[MAX_CODES + 1];
		for (int i = 0; i < clear; i++) {
			suffix[i] = (byte) i;
			first[i] = (byte) i;
		}
		int size = minCodeSize + 1, next = clear + 2, prev = -1;
		int datum = 0, bits = 0, ip = 0, op = 0;
		while (op < count) {
			while (bits < size) {
				if (ip >= in.length) {
					return out;
				}
				// Codes are packed from the low bit up, so each new byte goes above the bits
				// already held.
				datum |= (in[ip++] & 0xff) << bits;
				bits += 8;
			}
			int code = datum & ((1 << size) - 1);
			datum >>>= size;
			bits -= size;
			if (code == clear) {
				size = minCodeSize + 1;
				next = clear + 2;
				prev = -1;
				continue;
			}
			if (code == end) {
				break;
			}
			// The first code after a clear must be a literal; it is written out and adds no entry.
			if (prev == -1) {
				if (code >= clear) {
					break;
				}
				out[op++] = suffix[code];
				prev = code;
				continue;
			}
			// A code equal to next names the entry being built; anything larger cannot be decoded.
			if (code > next || (code == next && next >= MAX_CODES)) {
				break;
			}
			if (next < MAX_CODES) {
				// New entry: the previous string plus the first byte of this one.
				prefix[next] = prev;
				// When code equals next, its string is the previous string plus that string's own
				// first byte.
				suffix[next] = code < next ? first[code] : first[prev];
				first[next] = first[prev];
				next++;
				// Codes widen by one bit when the table reaches a power of two, up to 12 bits.
				// Once the table is full no more entries are added until a clear code arrives.
				if (next == (1 << size) && size < 12) {
					size++;
				}
			}
			int top = 0;
			int c = code;
			// Follows the prefix chain back to a literal, stacking the suffixes so that popping
			// gives the string in order.
			while (c >= clear) {
				stack[top++] = suffix[c];
				c = prefix[c];
			}
			stack[top++] = suffix[c];
			while (top > 0 && op < count) {
				out[op++] = stack[--top];
			}
			prev = code;
		}
		return out;
	}
}
