/*
 * Wraps an array for WheelView, which asks it for a count and for item text. The Context argument
 * is not kept.
 */
package com.eldelix.wheel.adapters;

import android.content.Context;

/**
 * The items of a WheelView from an array; each item shows as its text.
 */
public class ArrayWheelAdapter<T> {
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public CharSequence getItemText(int index) {
		// Indices out of range and null items give "", so the wheel may safely ask for rows past
		// either end.
		if (index < 0 || index >= getItemsCount() || items[index] == null) {
			return "";
		}
		return items[index].toString();
	}
}
