/*
 * The parent state is written and read first, then value, so both sides keep the same order.
 * CREATOR lets the system rebuild the object from a Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

/**
 * Instance state of a SeekBarPreference that is not persisted: its current value.
 */
public class SeekBarSavedState extends Preference.BaseSavedState {
	/**
	 * Left at 0 by the superState constructor until the owner sets it.
	 */
	public float value;

	public SeekBarSavedState(Parcelable superState) {
		super(superState);
	}

	public SeekBarSavedState(Parcel source) {
		super(source);
		value = source.readFloat();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeFloat(value);
	}

	public static final Parcelable.Creator<SeekBarSavedState> CREATOR = new Parcelable.Creator<SeekBarSavedState>() {
		@Override
		public SeekBarSavedState createFromParcel(Parcel source) {
			return new SeekBarSavedState(source);
		}

		@Override
		public SeekBarSavedState[] newArray(int size) {
			return new SeekBarSavedState[size];
		}
	};
}
