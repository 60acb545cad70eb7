/*
 * Integer text preference. getSummary treats the inherited summary as a format string and fills it
 * with the stored text parsed as an int. onDialogClosed converts the entered text to an int before
 * offering it to the change listener. Both paths turn negatives into 0 unless allowNegative is
 * set, and both turn unparsable text into 0.
 */
package com.belrebex.framework.layoutComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.widget.EditText;

import com.belrebex.framework.Utilities;

import unnamed.PreferenceStyleables;

public class NumberEditPreference extends EditTextPreference
{
	public NumberEditPreference(Context context)
	{
		this(context, null);
	}

	public NumberEditPreference(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.editTextPreferenceStyle);
	}

	public NumberEditPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		final TypedArray numberEditAttributes = context.obtainStyledAttributes(attrs, PreferenceStyleables.NUMBER_EDIT, defStyle, 0);
		
		allowNegative = numberEditAttributes.getBoolean( 0, false );
		
		numberEditAttributes.recycle();
	}
	
	@Override
	public final CharSequence getSummary()
	{
		// For example, a summary of "Limit: %d" with stored text "-5" and allowNegative false
		// gives "Limit: 0".
		final CharSequence summary = super.getSummary();
		if (summary != null)
		{
			final String originalString = summary.toString();
			
			final String numberString = this.getText();
			int numberValue = 0;
			try
			{
				// parseInt throws NumberFormatException for null or empty text, so an unset value
				// shows as 0.
				numberValue = Integer.parseInt(numberString);
				if ( !allowNegative && numberValue < 0 )
				{
					numberValue = 0;
				}
			}
			catch (NumberFormatException formatException)
			{
				numberValue = 0;
			}
			
			// Extra format arguments are ignored, so a summary without a placeholder is returned
			// as written.
			return String.format(originalString, numberValue);
		}
		
		return null;
	}

	@Override
	public final void onDialogClosed(boolean positiveResult)
	{
		super.onDialogClosed(positiveResult);
		
		if (positiveResult)
		{
			int newValue = 0;
			
			final EditText editText = getEditText();
			final String text = editText.getText().toString();
			if( !text.isEmpty() )
			{
				// Text that does not match Utilities.INTEGER_PATTERN leaves newValue at 0.
				if (Utilities.INTEGER_PATTERN.matcher(text).matches())
				{
					newValue = Integer.parseInt(text);
					if( !allowNegative && newValue < 0 )
					{
						newValue = 0;
					}
				}
				// else invalid input is converted to value of 0
				
				if( callChangeListener(Integer.valueOf(newValue)))
				{
					// ensure newValueString is always a valid value
					String newValueString = allowNegative || newValue >= 0 ? Integer.toString(newValue) : "0";
					// For example, "-12" with allowNegative false is stored as "0", and "abc" also
					// ends up as "0".
					setText( newValueString );
				}
			}
			else
			{
				// always save the empty value the user entered
				if( callChangeListener(0) )
				{
					// An empty entry is stored as "" even though the listener is told 0;
					// getSummary then shows 0 because parsing fails.
					setText( "" );
				}
			}
		}
	}
	
	/**
	 * Read from index 0 of NUMBER_EDIT, defaulting to false.
	 */
	public final boolean allowNegative;
}
