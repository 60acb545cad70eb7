/*
 * The host hears the outcome through completeTextInputWithOverlay: false when the keyboard action
 * fires, true on Back. The dialog dismisses itself in both cases.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.belrebex.framework.fragments.InvisibleEditText;

/**
 * Single-line input: only the keyboard shows, typing into a never-drawn field; the engine draws
 * the text. The keyboard's action completes it, Back cancels it.
 */
public final class SimpleTextInputDialog extends TextInputDialog implements TextView.OnEditorActionListener, DialogInterface.OnKeyListener {
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// The translucent theme without a title keeps the game visible behind the keyboard.
		Dialog dialog = new Dialog(this.getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(this.setUp(new InvisibleEditText(this.getActivity())));
		this.editText.setOnEditorActionListener(this);
		dialog.setOnKeyListener(this);
		return dialog;
	}

	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Any action id counts, including Enter keys that arrive with a key event.
		this.host.completeTextInputWithOverlay(false);
		this.dismiss();
		return true;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only the release of Back acts, so one press completes the input once. The Back press and
		// every other key return false and go on to normal handling.
		if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
			return false;
		}
		this.host.completeTextInputWithOverlay(true);
		this.dismiss();
		return true;
	}
}
