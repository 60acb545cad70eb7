/*
 * Turns a FeralCommonDialog.ComponentCheckboxes description into list rows. A row becomes a switch
 * when table selection is off and its ID is non-empty; otherwise it becomes a text item, which is
 * clickable when selection is on. The adapter listens to its own switches and selectable texts.
 * Both handlers find the row through the CheckboxViewHolder tag and write into checkboxes.mValues
 * at that position. Switch changes are passed on to the optional listener, while a click marks the
 * row true and closes the dialog.
 */
package com.belrebex.framework.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belrebex.alienisolation_android.R;

import unnamed.CheckedChangeListener;
import com.belrebex.framework.fragments.CheckboxViewHolder;

public final class CheckboxListAdapter extends BaseAdapter
	implements CompoundButton.OnCheckedChangeListener, View.OnClickListener
{
	public static final int DEFAULT_INDEX = 0;
	
	public final FeralCommonDialog.ComponentCheckboxes	 checkboxes;
	public final LayoutInflater		 inflater;
	public final FeralCommonDialog		 dialog;
	
	/**
	 * Optional; while null, switch changes only update mValues.
	 */
	public CheckedChangeListener listener;
	
	public CheckboxListAdapter(LayoutInflater inflater_, FeralCommonDialog.ComponentCheckboxes checkboxes_, FeralCommonDialog dialog_)
	{
		inflater = inflater_;
		checkboxes = checkboxes_;
		dialog = dialog_;
		
		listener = null;
	}
	
	@Override
	public final int getCount()
	{
		// The row count comes from mLabels alone, so mIDs and mValues must be at least as long,
		// because getView and the handlers index them without bounds checks.
		return checkboxes.mLabels.length;
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final Object getItem(int position) {
		// Rows are described by position through the checkboxes arrays, so no item object is
		// exposed.
		return null;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent)
	{
		TextView viewToAttach = null;
		
		final String id				  = checkboxes.mIDs[position];
		// For example, with selection off, an ID of "x" gives a switch row, while a null or "" ID
		// gives a plain text row.
		final boolean isValueProvider = !checkboxes.mTableItemsAllowSelection &&
										((id != null) && !id.isEmpty());
		
		boolean enabled = true;
		// mIsDisabled may be null or shorter than mLabels, and any position it does not cover
		// stays enabled.
		if ((checkboxes.mIsDisabled != null) &&
			(checkboxes.mIsDisabled.length > position))
		{
			enabled = !checkboxes.mIsDisabled[position];
		}
		
		CheckboxViewHolder vh = null;
		if( view == null )
		{
			vh = new CheckboxViewHolder();
		}
		else
		{
			// A recycled view carries the holder that was stored by setTag further down.
			vh = (CheckboxViewHolder) view.getTag();
		}
		
		// Listeners index mValues by this position, so it is refreshed on every bind, including
		// recycled views, before setChecked below can report a change.
		vh.position = position;
		
		if (isValueProvider)
		{
			// A recycled text row has no switchView, so a switch layout is inflated rather than
			// reusing a view of the wrong kind.
			if ((view == null) || (vh.switchView == null))
			{
				view = inflater.inflate(R.layout.grid_item_switch, parent, false);
				
			    vh.switchView = view.findViewById(R.id.switchItem);
			    
			    vh.switchView.setOnCheckedChangeListener(this);
			}
			
			// Clearing the other view makes a later bind of this holder as text inflate a fresh
			// layout.
			vh.textView = null;
			viewToAttach = vh.switchView;
			// If this fires onCheckedChanged, mValues already equals the new state, so no change
			// is stored or reported.
			vh.switchView.setChecked(checkboxes.mValues[position]);
		}
		else
		{
			if ((view == null) || (vh.textView == null))
			{
				view = inflater.inflate((checkboxes.mTableItemsAllowSelection ? R.layout.grid_item_selectable_text : R.layout.grid_item_text), parent, false);
				
				vh.textView = view.findViewById(R.id.textItem);
			}
			
		    vh.switchView = null;
		    viewToAttach = vh.textView;
		    
		    if( checkboxes.mTableItemsAllowSelection )
		    {
		    	// Only selectable text gets the click handler, so plain text rows never close the
		    	// dialog.
		    	vh.textView.setOnClickListener(this);
		    }
		}
		
		viewToAttach.setText(checkboxes.mLabels[position]);

	    viewToAttach.setEnabled(enabled);
	    
	    // Both handlers recover the row position from this tag.
	    view.setTag(vh);
	    
	    // Colours apply only where mLabelColors covers the position, and other rows keep the
	    // layout's colour.
	    if( checkboxes.mLabelColors != null && checkboxes.mLabelColors.length > position )
	    {
	    	dialog.applyTextColor( viewToAttach, checkboxes.mLabelColors[position] );
	    }
	    
	    return view;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		final CheckboxViewHolder vh = (CheckboxViewHolder)buttonView.getTag();
		if( vh != null )
		{
			// Only a real change is stored and reported, so re-binding a row with its current
			// value is silent.
			if( checkboxes.mValues[vh.position] != isChecked )
			{
				checkboxes.mValues[vh.position] = isChecked;
				
				if( listener != null )
				{
					listener.onCheckedChanged( vh.position, isChecked );
				}
			}
		}
	}
	
	@Override
	public final void onClick(View button)
	{
		final CheckboxViewHolder vh = (CheckboxViewHolder)button.getTag();
		if( vh != null )
		{
			// The clicked row is set true without clearing other entries before the dialog closes.
			checkboxes.mValues[vh.position] = true;
			dialog.closeWithResult(-1, 1);
		}
	}
}
