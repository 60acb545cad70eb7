/*
 * A dialog fragment for text input. setUp prepares the EditText, and both buttons end the input
 * through host.completeTextInput.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

/**
 * Multiline input: a dialog with the title, the field and OK/Cancel.
 */
public final class FragmentTextInputDialog extends TextInputDialog implements DialogInterface.OnClickListener {
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(this.getActivity())
				.setTitle(this.title)
				.setView(this.setUp(new EditText(this.getActivity())))
				.setPositiveButton(android.R.string.ok, this)
				.setNegativeButton(android.R.string.cancel, this)
				.create();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// OK passes false. Cancel, or any other button code, passes true.
		this.host.completeTextInput(which != DialogInterface.BUTTON_POSITIVE);
	}
}
