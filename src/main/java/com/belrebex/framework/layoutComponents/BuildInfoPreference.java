/*
 * Preference row whose summary is a build-information string, fetched from native code on every
 * getSummary call. The row background is resolved once in the constructor, from the first
 * BUILD_INFO styled attribute or else a solid R.color.feralOverlayMsgBg colour, and reapplied each
 * time the row view is bound.
 */
package com.belrebex.framework.layoutComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.belrebex.alienisolation_android.R;

import unnamed.PreferenceStyleables;

public class BuildInfoPreference extends Preference
{
	public BuildInfoPreference(Context context)
	{
		this(context, null);
	}

	public BuildInfoPreference(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.preferenceStyle);
	}

	public BuildInfoPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		final TypedArray buildInfoAttributes = context.obtainStyledAttributes(attrs, PreferenceStyleables.BUILD_INFO, defStyle, 0);
		
		// getDrawable returns null when the attribute is absent, which selects the colour fallback
		// below.
		Drawable drawable = buildInfoAttributes.getDrawable(0);
		
		if (drawable == null)
		{
			int backgroundColor = context.getResources().getColor( R.color.feralOverlayMsgBg, null );
			drawable = new ColorDrawable( backgroundColor );
		}
		
		background = drawable;
		
		// The drawable has already been taken out, so the TypedArray can be returned before the
		// field is used.
		buildInfoAttributes.recycle();
	}
	
	@Override
	public final CharSequence getSummary()
	{
		return nativeGetBuildInfo();
	}
	
	@Override
	public final void onBindView(View view)
	{
		super.onBindView(view);
		
		view.setBackground( background );
	}
	
	/**
	 * The same drawable instance is set on every bound row view.
	 */
	public final Drawable background;

	private static native String nativeGetBuildInfo();
}
