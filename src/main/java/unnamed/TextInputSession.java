/*
 * Builds the dialog for one engine text request. Multiline requests get a FragmentTextInputDialog
 * and others a SimpleTextInputDialog. The request's settings are copied onto the dialog's public
 * fields, which its setUp reads later.
 */
package unnamed;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.LocaleList;

import com.belrebex.framework.FeralGameActivity;

/**
 * One text request of the engine: multiline text gets a dialog with title, field and OK/Cancel;
 * single-line text is typed into a never-drawn field while the engine shows it.
 */
public final class TextInputSession {
	public final Activity host;
	public final DialogFragment dialog;

	public TextInputSession(FeralGameActivity host, boolean multiline, int inputType, int maxLength, boolean obscure, String title, String hint, int requestId, LocaleList locales) {
		this.host = host;
		TextInputDialog dialog = multiline ? new FragmentTextInputDialog() : new SimpleTextInputDialog();
		dialog.multiline = multiline;
		dialog.inputType = inputType;
		dialog.maxLength = maxLength;
		dialog.obscure = obscure;
		dialog.title = title;
		dialog.hint = hint;
		dialog.locales = locales;
		// The field text and the engine's answers stay on the dialog itself.
		this.dialog = dialog;
	}
}
