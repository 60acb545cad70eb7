/*
 * A callback that receives the row's position and its new checked state.
 */
package unnamed;

/**
 * Told when the switch of a checkbox row changes.
 */
public interface CheckedChangeListener {
	void onCheckedChanged(int position, boolean isChecked);
}
