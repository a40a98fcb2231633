/*
 * Supplies a WheelView's rows from a fixed array, turning each element into text with toString and
 * reporting the longest text so the wheel can size its width.
 */
package com.quavevex.CustomView;

/**
 * WheelAdapter over an array; each item shows as its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		// Both an index out of range and a null element give null, and WheelView skips drawing
		// such rows.
		if (index < 0 || index >= items.length || items[index] == null) {
			return null;
		}
		return items[index].toString();
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (T item : items) {
			if (item != null) {
				// Null elements add nothing, so an array of nulls or an empty array gives 0.
				max = Math.max(max, item.toString().length());
			}
		}
		return max;
	}
}
