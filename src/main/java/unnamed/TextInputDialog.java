/*
 * Hosts the engine's text-input field. setUp configures the EditText from the session fields and
 * attaches this dialog as its watcher. Every edit then goes through onTextChanged to the engine,
 * and afterTextChanged forces the field back to the engine's answer. updateText posts engine-side
 * changes to the UI thread, and dismissing the dialog reports the keyboard closed.
 */
package unnamed;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.content.DialogInterface;
import android.os.LocaleList;
import android.view.WindowManager;
import android.widget.EditText;

import com.belrebex.framework.FeralGameActivity;

/**
 * Dialog of a text input session. Every change is passed through the engine (updateTextInput),
 * whose answer is the text kept and shown; text holds it for getText.
 */
public abstract class TextInputDialog extends ImmersiveDialogFragment implements TextWatcher {
	public FeralGameActivity host;
	public boolean multiline;
	public int inputType;
	public int maxLength;
	public boolean obscure;
	public String title;
	public String hint;
	public LocaleList locales;
	public EditText editText;
	public String text = "";

	/** Applies the session's settings to the field and asks for the keyboard. */
	public final EditText setUp(EditText edit) {
		this.editText = edit;
		// Multiline adds the multi-line flag to the given input type bits; single-line uses
		// inputType unchanged.
		edit.setInputType(this.multiline ? this.inputType | InputType.TYPE_TEXT_FLAG_MULTI_LINE : this.inputType);
		// A maxLength of 0 or below leaves the length unlimited.
		if (this.maxLength > 0) {
			edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(this.maxLength) });
		}
		if (this.obscure) {
			edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		edit.setHint(this.hint);
		edit.setImeHintLocales(this.locales);
		// The text is set before the listener is attached, so the initial text is not sent to the
		// engine.
		edit.setText(this.text);
		edit.setSelection(edit.length());
		edit.addTextChangedListener(this);
		edit.requestFocus();
		return edit;
	}

	public final void updateText(String text, FeralGameActivity host) {
		host.runOnUiThread(() -> {
			if (this.editText != null) {
				// setText runs through the watcher, so the engine's answer is what lands in text.
				this.editText.setText(text);
				this.editText.setSelection(this.editText.length());
			} else {
				// Before setUp there is no field; setUp shows this stored text once it runs.
				this.text = text;
			}
		});
	}

	public final String getText() {
		return this.text;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Sends the whole text, the inserted slice and the replaced range. Typing d at the end of
		// abc gives start 3, before 0 and count 1, so the slice is d and the range is 3 to 3.
		this.text = this.host.updateTextInput(s, s.subSequence(start, start + count), start, start + before, count);
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Replacing the Editable fires the watcher again, so equal text is left alone.
		if (!this.text.equals(s.toString())) {
			s.replace(0, s.length(), this.text);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Keeps the keyboard shown while the dialog is up and resizes the window to fit above it.
		this.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The keyboard closes with the dialog.
		FeralGameActivity.nativeEventKeyboardClosed();
	}
}
