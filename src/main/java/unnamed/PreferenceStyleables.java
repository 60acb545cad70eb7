/*
 * Each array is a styleable list: a value's index in the TypedArray is its attribute's position in
 * the array, so reordering an entry moves every later index.
 */
package unnamed;

import com.belrebex.alienisolation_android.R;

/**
 * Attribute sets read by the custom preferences. obtainStyledAttributes needs each array in
 * ascending id order; res/values/overlay.xml declares the attributes in that order.
 */
public final class PreferenceStyleables {
	public static final int[] BUILD_INFO = { R.attr.buildInfoBackground };
	public static final int[] HIDEABLE_CATEGORY = { R.attr.hideKey };
	public static final int[] NUMBER_EDIT = { R.attr.allowNegative };
	/**
	 * Thirteen entries, with seekBarDefault at index 4, seekBarMax at 6 and seekBarMin at 7.
	 */
	public static final int[] SEEK_BAR = {
		R.attr.seekBarSlot0, R.attr.seekBarSlot1, R.attr.seekBarSlot2, R.attr.seekBarSlot3,
		R.attr.seekBarDefault, R.attr.seekBarSlot5, R.attr.seekBarMax, R.attr.seekBarMin,
		R.attr.seekBarSlot8, R.attr.seekBarSlot9, R.attr.seekBarIntegerMode, R.attr.seekBarValueFormat,
		R.attr.seekBarValueTextSize
	};
}
