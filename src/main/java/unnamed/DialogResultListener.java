/*
 * Implemented by the classes that answer FeralCommonDialog prompts, such as DialogCallback and
 * IndexedAction.
 */
package unnamed;

import com.belrebex.framework.fragments.FeralCommonDialog;

/**
 * Receives the button a user pressed in a FeralCommonDialog; true when the result was handled.
 */
public interface DialogResultListener {
	boolean onDialogComplete(FeralCommonDialog dialog, int buttonIndex, int responseType, Object[] additionalData);
}
