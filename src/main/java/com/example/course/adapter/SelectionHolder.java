/*
 * Caches one title text view of a row for reuse by an adapter.
 */
package com.example.course.adapter;

import com.example.utils.CustomFont;

class SelectionHolder {
	public CustomFont txt_title;
}
