/*
 * Preference category that works out once, at construction, whether it should be hidden. The key
 * name comes from the first HIDEABLE_CATEGORY styled attribute; one fixed name forces hidden to
 * true, and any other name is passed to a native boolean lookup.
 */
package com.belrebex.framework.layoutComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

import unnamed.PreferenceStyleables;

public class HideablePreferenceCategory extends PreferenceCategory
{
	public HideablePreferenceCategory(Context context)
	{
		this(context, null);
	}

	public HideablePreferenceCategory(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.preferenceCategoryStyle);
	}

	public HideablePreferenceCategory(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		this.hidden = false;
		
		final TypedArray hideableCategoryAttributes = context.obtainStyledAttributes(attrs, PreferenceStyleables.HIDEABLE_CATEGORY, defStyle, 0);
		
		// This is null when the attribute is absent; the literal-first equals below copes with
		// that, and null then goes to the native lookup.
		final String hideKeyName = hideableCategoryAttributes.getString(0);
		
		hideableCategoryAttributes.recycle();
		
		// The 'HideGoogleSettings' category is always hidden; other categories ask the native side
		
		if( "HideGoogleSettings".equals( hideKeyName ) )
		{
			this.hidden = true;
		}
		else
		{
			this.hidden = nativeGetPreferenceBool( hideKeyName );
		}
	}
	
	/**
	 * Set only in the constructor; nothing in this class reads it.
	 */
	public boolean hidden;

	private static native boolean nativeGetPreferenceBool(String keyName);
}
