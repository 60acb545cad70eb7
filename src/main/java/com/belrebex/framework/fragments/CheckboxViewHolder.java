/*
 * Plain holder with no logic for one checkbox row; the code that builds the row fills and reads
 * all three fields.
 */
package com.belrebex.framework.fragments;

import android.widget.Switch;
import android.widget.TextView;

/**
 * Row of a CheckboxListAdapter: its switch or its text, and the position it shows.
 */
public final class CheckboxViewHolder
{
	public Switch switchView;
	public TextView textView;
	public int position;
}
