/*
 * Dialog preference that edits a number with a seek bar, either as whole numbers or as floats in
 * steps of 0.01. Range, default, value format and text size come from SEEK_BAR styled attributes.
 * currentValue holds the value, and setValue rounds it in integer mode, persists it, refreshes the
 * row text and notifies. The dialog builds a value label and seek bar in code and maps progress p
 * to min + p or min + p/100, then commits through callChangeListener and setValue on OK. The
 * persisted-value getters overwrite a stored entry of the wrong type with the default instead of
 * throwing.
 */
package com.belrebex.framework.layoutComponents;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belrebex.alienisolation_android.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import unnamed.PreferenceStyleables;
import unnamed.SeekBarSavedState;

public class SeekBarPreference extends DialogPreference
	implements SeekBar.OnSeekBarChangeListener
{
	public SeekBarPreference(Context context)
	{
		this(context, null);
	}
	
	public SeekBarPreference(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.dialogPreferenceStyle);
	}
	
	public SeekBarPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// This widget layout supplies the range and value TextViews that onBindView looks up.
		setWidgetLayoutResource(R.layout.preference_widget_seekbar);
		
		final TypedArray preferenceAttributes = context.obtainStyledAttributes(attrs, PreferenceStyleables.SEEK_BAR, defStyle, 0);
		
		integerMode = preferenceAttributes.getBoolean( 10, true );

		minValue	 = preferenceAttributes.getFloat(		   7,   0.0f );
		maxValue	 = preferenceAttributes.getFloat(		   6,   1.0f );
		defaultValue = preferenceAttributes.getFloat(		   4, 0.5f );
		
		valueFormat = preferenceAttributes.getString( 11 );
		
		// The result is 0 when the attribute is absent, which selects the large-text fallback
		// below.
		float textSize = preferenceAttributes.getDimensionPixelSize(12, 0);
		
		preferenceAttributes.recycle();
		
		if( valueFormat == null || valueFormat.isEmpty() )
		{
			// "%s" shows the value unchanged in both modes, because integer mode passes an int and
			// float mode passes a formatted string.
			valueFormat = "%s";
		}
		
		if( textSize <= 0.0f )
		{
			final TypedArray largeTextAttributes = context.obtainStyledAttributes(android.R.style.TextAppearance_Large, new int[] {android.R.attr.textSize});
			textSize = largeTextAttributes.getDimensionPixelSize(0, 0);
			largeTextAttributes.recycle();
		}
		
		rangeTextSize = textSize;
		
		// currentValue serves as the fallback when the persisted value is read, and hasValue false
		// makes the first setValue persist even an equal value.
		currentValue = defaultValue;
		hasValue = false;
	}
	
	@Override
	public final CharSequence getSummary()
	{
		final CharSequence summary = super.getSummary();
		if( summary != null )
		{
			final String originalString = summary.toString();
			// currentValue is passed as a float, so the summary's placeholder has to accept a
			// floating-point argument.
			return String.format(originalString, currentValue);
		}
		
		return null;
	}
	
	@Override
	public final Object onGetDefaultValue(TypedArray attributes, int index)
	{
		// Both branches return a Float; an integer attribute of 5 becomes 5.0f, which
		// onSetInitialValue relies on.
		return integerMode ? Float.valueOf(attributes.getInteger(index, 0)) : Float.valueOf(attributes.getFloat(index, 0.0f));
	}
	
	@Override
	public final void onSetInitialValue(boolean restoreValue, Object defaultValue)
	{
		float initialValue = 0.0f;
		
		if (restoreValue)
		{
			final float defaultFloat = currentValue;
			try
			{
				initialValue = integerMode ? getPersistedInt((int) defaultFloat) : getPersistedFloat(defaultFloat);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				initialValue = this.defaultValue;
			}
		}
		
		// An initial value of exactly 0 counts as unset, whether it was not restored or was stored
		// as 0. For example, stored 0 with an XML default of 5 gives 5.
		if( initialValue == 0.0f && defaultValue != null )
		{
			if( integerMode )
			{
				// onGetDefaultValue gives a Float in integer mode too.
				initialValue = ( (Number) defaultValue ).floatValue();
			}
			else
			{
				initialValue = (Float) defaultValue;
			}
		}
		
		setValue(initialValue);
	}
	
	public final void setValue(float value)
	{
		final boolean changed = ( currentValue != value );
		
		if( changed || !hasValue )
		{
			if( integerMode )
			{
				// For example, 2.6 becomes 3.0: 3 is persisted and currentValue is 3.0.
				value = Math.round( value );
				persistInt( (int)value );
			}
			else
			{
				persistFloat( value );
			}
			
			currentValue = value;
			hasValue = true;
			
			updateValueText();
			
			// The first persistence of an unchanged value updates the text but does not notify.
			if( changed )
			{
				notifyChanged();
			}
		}
	}
	
	public final void updateValueText()
	{
		if( valueView != null )
		{
			String valueString = "";
			
			if( integerMode )
			{
				// Integer mode passes an int, so a "%d" format works. Float mode passes a "#.##"
				// string, so 0.5 shows as "0.5" and 1.0 as "1".
				valueString = String.format(valueFormat, (int)currentValue);
			}
			else
			{
				NumberFormat format = new DecimalFormat("#.##");
				valueString = String.format(valueFormat, format.format(currentValue));
			}
			
			valueView.setText(valueString);
		}
	}
	
	/*
	 * Resets the stored value when it was persisted with a different type
	 */
	@Override
	public final float getPersistedFloat(float defaultReturnValue)
	{
		try
		{
			// The superclass throws ClassCastException when the key holds another type, for
			// example after integerMode changes.
			return super.getPersistedFloat( defaultReturnValue );
		}
		catch( ClassCastException e )
		{
			final String key = this.getKey();
			
			SharedPreferences sharedPreferences = super.getSharedPreferences();
			// apply writes asynchronously, but the in-memory preferences hold the default straight
			// away.
			sharedPreferences.edit().remove(key).putFloat( key, defaultReturnValue ).apply();
			
			return defaultReturnValue;
		}
	}
	
	/*
	 * Resets the stored value when it was persisted with a different type
	 */
	@Override
	public final int getPersistedInt(int defaultReturnValue)
	{
		try
		{
			return super.getPersistedInt(defaultReturnValue);
		}
		catch( ClassCastException e )
		{
			final String key = this.getKey();
			
			SharedPreferences sharedPreferences = super.getSharedPreferences();
			sharedPreferences.edit().remove(key).putInt( key, defaultReturnValue ).apply();
			
			return defaultReturnValue;
		}
	}
	
	@Override
	public final void onBindView(View view)
	{
		super.onBindView(view);

		// The range label is optional in the layout. It reads "(0 - 10)" in integer mode, or for
		// example "(0 - 1.5)" in float mode.
		final TextView directRangeText = view.findViewById(R.id.preference_widget_seekbar_range);
		if (directRangeText != null)
		{
			String directRangeValue = "";
			
			if( integerMode )
			{
				directRangeValue = String.format("(%d - %d)", (int)minValue, (int)maxValue);
			}
			else
			{
				NumberFormat format = new DecimalFormat("#.##");
				directRangeValue = "(" + format.format(minValue) + " - " + format.format(maxValue) + ")";
			}
			
			directRangeText.setText(directRangeValue);
		}

		// Kept so that setValue can refresh the row text while the row is bound; it stays null
		// until the first bind.
		valueView = view.findViewById(R.id.preference_widget_seekbar_value);

		updateValueText();
	}

	@Override
	public final void onPrepareDialogBuilder(AlertDialog.Builder builder)
	{
		super.onPrepareDialogBuilder(builder);
		
		LinearLayout dialogLayout = new LinearLayout(getContext());
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		dialogLayout.setPadding(22, 6, 22, 0);

		dialogValueView = new TextView(getContext());
		dialogValueView.setGravity(Gravity.CENTER);
		dialogValueView.setPadding(0, 6, 0, 0);
		
		// rangeTextSize is already in pixels, hence COMPLEX_UNIT_PX.
		if( this.rangeTextSize > 0.0f )
		{
			dialogValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rangeTextSize);
		}
		
		dialogLayout.addView(dialogValueView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		seekBar = new SeekBar(getContext());
		seekBar.setOnSeekBarChangeListener(this);
		dialogLayout.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// The stored value is read again before the dialog is shown, so the bar starts from what
		// is persisted rather than a stale field.
		if (shouldPersist())
		{
			float persistedValue = this.currentValue;
			
			try
			{
				persistedValue = integerMode ? getPersistedInt((int) persistedValue) : getPersistedFloat(persistedValue);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				persistedValue = this.defaultValue;
			}
			
			this.currentValue = persistedValue;
		}
		
		// For example, integer min 1 and max 10 give 9 steps, while float min 0 and max 1.5 give
		// 150.
		seekBar.setMax( integerMode ? (int) this.maxValue - (int) this.minValue : Math.round(this.maxValue * 100 - this.minValue * 100) );

		int seekBarValue = 0;
		if( integerMode )
		{
			seekBarValue = (int) this.currentValue - (int) this.minValue;
		}
		else
		{
			// For example, a current value of 0.75 with min 0 gives progress 75.
			seekBarValue = Math.round( this.currentValue * 100 - this.minValue * 100 );
		}
		
		seekBar.setProgress( seekBarValue );
		// Called directly so the label gets filled even when setProgress reports no change, such
		// as at progress 0.
		onProgressChanged(seekBar, seekBarValue, false);

		builder.setView(dialogLayout)
			.setPositiveButton(R.string.Startup_OK, this)
			.setNegativeButton(R.string.Startup_Cancel, this);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch)
	{
		// For example, float progress 75 with min 0.25 gives 1.0, and integer progress 3 with min
		// 1 gives 4.
		Number value = integerMode ? progress + (int) minValue : progress / 100.0f + minValue;
		String valueString = "";
		
		if( integerMode )
		{
			valueString = String.format(valueFormat, value.intValue());
		}
		else
		{
			NumberFormat format = new DecimalFormat("#.##");
			valueString = String.format(valueFormat, format.format(value.floatValue()));
		}
		
		// dialogValueView exists only after onPrepareDialogBuilder has built the dialog.
		dialogValueView.setText(valueString);
	}

	@Override
	public final void onDialogClosed(boolean positiveResult)
	{
		super.onDialogClosed(positiveResult);

		if (positiveResult)
		{
			final int progress = seekBar.getProgress();
			// The listener receives an Integer in integer mode and a Float otherwise.
			Number value = integerMode ? (Number) (progress + (int) minValue) : (Number) (progress / 100.0f + minValue);
			
			if (callChangeListener(value))
			{
				setValue(value.floatValue());
			}
		}
	}
	
	@Override
	public final Parcelable onSaveInstanceState()
	{
		final Parcelable superState = super.onSaveInstanceState();
		// A persistent preference is restored from storage, so only non-persistent ones save
		// currentValue.
		if (isPersistent())
		{
			// No need to save instance state since it's persistent
			return superState;
		}

		final SeekBarSavedState myState = new SeekBarSavedState(superState);
		myState.value = currentValue;
		return myState;
	}

	@Override
	public final void onRestoreInstanceState(Parcelable state)
	{
		// The exact class check passes any other state, including a subclass, straight to the
		// superclass.
		if (state == null || !state.getClass().equals(SeekBarSavedState.class))
		{
			// Didn't save state for us in onSaveInstanceState
			super.onRestoreInstanceState(state);
			return;
		}

		SeekBarSavedState myState = (SeekBarSavedState) state;
		super.onRestoreInstanceState(myState.getSuperState());
		// setValue persists and notifies only if the restored value differs or nothing has been
		// stored yet.
		setValue(myState.value);
	}
	
	public final boolean integerMode;
	
	public final float minValue;
	public final float maxValue;
	public final float defaultValue;
	
	public final float rangeTextSize;
	
	/**
	 * False until setValue has persisted once.
	 */
	public boolean hasValue;
	public String valueFormat;
	
	public float currentValue;
	public SeekBar seekBar;
	
	/**
	 * Row value label, present only while a row view is bound; dialogValueView is the one inside
	 * the dialog.
	 */
	public TextView valueView;
	public TextView dialogValueView;
}
