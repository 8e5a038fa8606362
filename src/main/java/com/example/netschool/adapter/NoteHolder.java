/*
 * Holds the title and time text views of one note row.
 */
package com.example.netschool.adapter;

import com.example.utils.CustomFont;

class NoteHolder {
public CustomFont txt_title;
public CustomFont txt_time;
}
