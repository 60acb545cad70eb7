/*
 * create fills the fields, puts the dialog into byId under its requestId and hands it to the
 * fragment manager. Views exist only after onCreateDialog, and refresh copies the fields into
 * them, so field changes made through updateProgress or setMessage appear right away or, before
 * that point, at creation. Other code changes an open dialog by finding it in byId. A button click
 * goes through onClick, which either keeps the dialog open and reports, or closes it through
 * closeWithResult. Every close ends in onDismiss, which removes the dialog from byId and returns
 * dialog focus to the host.
 */
package com.belrebex.framework.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrebex.alienisolation_android.R;
import com.belrebex.framework.FeralGameActivity;
import com.belrebex.framework.Utilities;
import com.belrebex.framework.layoutComponents.StaticGridView;

import java.util.HashMap;

import unnamed.DialogResultListener;
import unnamed.ImmersiveDialogFragment;

/**
 * The dialog the engine and the framework open: title, message, progress bar (shown while progress
 * is 0 to 1), components, buttons and a close button. Button i reports (i, buttonTypes[i]), the
 * close button (-1, closeType), a selected table row (-1, 1); the values of checkbox components
 * travel along. A dialog made with a layout reports the id name of the view clicked through
 * completeCustomDialog instead. Open dialogs are found by requestId in byId.
 */
public class FeralCommonDialog extends ImmersiveDialogFragment implements View.OnClickListener
{
	/**
	 * Static and shared by every dialog, keyed by requestId. A second dialog created with the same
	 * id replaces the first in the map.
	 */
	public static final HashMap<Integer, FeralCommonDialog> byId = new HashMap<>();

	public int requestId;
	public DialogResultListener callback;
	public String title;
	public String message;
	public String closeText;
	/**
	 * Stays 0 unless createProgress or updateProgress sets it.
	 */
	public int closeType;
	public String[] buttonLabels;
	public int[] buttonTypes;
	/**
	 * All false at creation, so every button closes the dialog until AlertButtonRunnable changes
	 * an entry.
	 */
	public boolean[] buttonKeepsOpen;
	public Component[] components;
	/**
	 * Values outside 0 to 1 hide the bar; createTwoButton passes -1 for that reason.
	 */
	public float progress;
	/**
	 * A nonzero layout switches the dialog to custom mode. create sets neither this field nor
	 * interactOutside, so dialogs from create use the common layout.
	 */
	public int layout;
	public boolean interactOutside;
	/**
	 * These views stay null until onCreateDialog runs; refresh checks titleView so that updates
	 * arriving earlier only change fields.
	 */
	public ViewGroup componentViews;
	public TextView titleView;
	public TextView messageView;
	public TextView closeView;
	public ProgressBar progressBar;
	public FeralGameActivity host;

	/** A part of the dialog below the message. */
	public static class Component
	{
	}

	/** Rows of switches (rows with an ID), plain text, or selectable text (table selection). */
	public static class ComponentCheckboxes extends Component
	{
		public String[] mLabels;
		public String[] mIDs;
		public boolean mTableItemsAllowSelection;
		public boolean[] mIsDisabled;
		public boolean[] mValues;
		public int[] mLabelColors;
	}

	public static FeralCommonDialog create(int requestId, Activity activity, DialogResultListener listener, String title, String message, String closeText, String[] buttonLabels, int[] buttonTypes, Component[] components, float progress)
	{
		FeralCommonDialog dialog = new FeralCommonDialog();
		dialog.requestId = requestId;
		dialog.callback = listener;
		dialog.title = title;
		dialog.message = message;
		dialog.closeText = closeText;
		// A null label array becomes empty, so the button loop and buttonKeepsOpen both work with
		// no buttons.
		dialog.buttonLabels = buttonLabels != null ? buttonLabels : new String[0];
		dialog.buttonTypes = buttonTypes;
		dialog.buttonKeepsOpen = new boolean[dialog.buttonLabels.length];
		dialog.components = components;
		dialog.progress = progress;
		// Registered before show, so updates sent under this id find the dialog even before its
		// views exist.
		byId.put(requestId, dialog);
		dialog.show(activity.getFragmentManager(), null);
		return dialog;
	}

	/** A "no" label of null leaves a single button. Each button reports its index as its type. */
	public static FeralCommonDialog createTwoButton(Activity activity, DialogResultListener listener, String title, String body, String yes, String no)
	{
		// Example: with yes "OK" and no "Cancel", pressing Cancel reports (1, 1). With no null,
		// only type 0 is used.
		return create(Utilities.generateId(), activity, listener, title, body, null, no != null ? new String[] { yes, no } : new String[] { yes }, new int[] { 0, 1 }, null, -1);
	}

	/** A cancel label makes button 0; it and the close button report type. */
	public static FeralCommonDialog createProgress(int requestId, Activity activity, DialogResultListener listener, float progress, String cancelText, String title, String message, String closeText, int type)
	{
		// The single type serves both the cancel button, through buttonTypes[0], and the close
		// button, through closeType.
		FeralCommonDialog dialog = create(requestId, activity, listener, title, message, closeText, cancelText != null ? new String[] { cancelText } : null, new int[] { type }, null, progress);
		dialog.closeType = type;
		return dialog;
	}

	/** A null message or title keeps the one shown. */
	public final void updateProgress(String message, String title, float progress, int type)
	{
		this.message = message != null ? message : this.message;
		this.title = title != null ? title : this.title;
		this.progress = progress;
		this.closeType = type;
		refresh();
	}

	public final void setMessage(String title, String message, String closeText)
	{
		this.title = title;
		this.message = message;
		this.closeText = closeText;
		refresh();
	}

	/** Shows or hides row index of component number component. */
	public final void setComponentVisibility(int component, int index, boolean visible)
	{
		if (componentViews != null)
		{
			// Child component of componentViews is the grid added for components[component] in
			// onCreateDialog, and index is a row inside that grid. A row index out of range gives
			// null and is ignored.
			View row = ((ViewGroup) componentViews.getChildAt(component)).getChildAt(index);
			if (row != null)
			{
				row.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// host is kept for onClick and onDismiss, which run after the activity lookup here.
		Activity activity = host = (FeralGameActivity) getActivity();
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = activity.getLayoutInflater().inflate(layout != 0 ? layout : R.layout.dialog_common, null);
		dialog.setContentView(view);
		// Paired with addDialogFocus(false) in onDismiss.
		host.addDialogFocus(true);
		// In custom mode no title, message or button views are looked up, so titleView stays null
		// and refresh does nothing.
		if (layout != 0)
		{
			if (interactOutside)
			{
				// FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window reach the windows
				// behind it.
				dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			}
			listenToClicks(view);
			return dialog;
		}
		titleView = view.findViewById(R.id.dialogTitle);
		messageView = view.findViewById(R.id.dialogMessage);
		progressBar = view.findViewById(R.id.dialogProgress);
		componentViews = view.findViewById(R.id.dialogComponents);
		ViewGroup buttons = view.findViewById(R.id.dialogButtons);
		// The loop starts at -1 so the close button comes first with tag -1, and button i gets tag
		// i. Example: labels {"Retry", "Quit"} give tags -1, 0, 1.
		for (int i = -1; i < buttonLabels.length; i++)
		{
			Button button = new Button(activity);
			button.setText(i < 0 ? closeText : buttonLabels[i]);
			button.setTag(i);
			button.setOnClickListener(this);
			buttons.addView(button);
		}
		// Child 0 is the close button because it was added first.
		closeView = (TextView) buttons.getChildAt(0);
		if (components != null)
		{
			for (Component component : components)
			{
				StaticGridView grid = new StaticGridView(activity);
				// Each component is read as a ComponentCheckboxes, which the grid adapter and
				// values() both expect.
				grid.setAdapter(new CheckboxListAdapter(activity.getLayoutInflater(), (ComponentCheckboxes) component, this));
				componentViews.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
		// Copies whatever the fields hold now, including changes made before the views existed.
		refresh();
		return dialog;
	}

	public final void refresh()
	{
		if (titleView != null)
		{
			setShown(titleView, title);
			setShown(messageView, message);
			setShown(closeView, closeText);
			// Example: 0.45 shows the bar at 45; -1 or 1.5 hide it.
			progressBar.setVisibility(progress >= 0 && progress <= 1 ? View.VISIBLE : View.GONE);
			progressBar.setProgress((int) (progress * 100));
		}
	}

	private static void setShown(TextView view, String text)
	{
		view.setText(text);
		// A null text hides its view, so a null closeText hides the close button.
		view.setVisibility(text != null ? View.VISIBLE : View.GONE);
	}

	private void listenToClicks(View view)
	{
		// Only views clickable in the inflated layout get the listener; the recursion reaches
		// nested groups.
		if (view.isClickable())
		{
			view.setOnClickListener(this);
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				listenToClicks(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	public final void applyTextColor(TextView view, int color)
	{
		view.setTextColor(color);
	}

	@Override
	public final void onClick(View view)
	{
		if (layout != 0)
		{
			// Dismissed first, so the dialog has left byId before the host hears which view was
			// clicked.
			dismiss();
			// Reports the id's resource name, so a view with id R.id.ok reports "ok".
			host.completeCustomDialog(requestId, view.getResources().getResourceEntryName(view.getId()));
			return;
		}
		int index = (Integer) view.getTag();
		// Tag -1 is the close button, which reports closeType.
		int type = index < 0 ? closeType : buttonTypes[index];
		// A button set to stay open reports the current checkbox values each time it is pressed,
		// without closing.
		if (index >= 0 && buttonKeepsOpen[index])
		{
			callback.onDialogComplete(this, index, type, values());
			return;
		}
		closeWithResult(index, type);
	}

	public final void closeWithResult(int buttonIndex, int responseType)
	{
		// Dismissing before the callback lets the listener open a new dialog under the same id
		// without it being removed afterwards.
		dismiss();
		if (callback != null)
		{
			callback.onDialogComplete(this, buttonIndex, responseType, values());
		}
	}

	/** One entry per component: the mValues of a checkbox component. */
	private Object[] values()
	{
		if (components == null)
		{
			// No components means the listener receives null rather than an empty array.
			return null;
		}
		Object[] values = new Object[components.length];
		for (int i = 0; i < components.length; i++)
		{
			// The mValues arrays themselves are passed on, not copies, so they hold whatever the
			// rows last wrote into them.
			values[i] = ((ComponentCheckboxes) components[i]).mValues;
		}
		return values;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		// Only a dialog made with a layout can be cancelled (cancelable).
		host.completeCustomDialog(requestId, null);
	}

	@Override
	public void dismiss()
	{
		// The two-argument remove drops the entry only while it still maps to this dialog, so a
		// newer dialog with the same id stays registered.
		byId.remove(requestId, this);
		super.dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		// Repeated here because a dialog can close without this class's dismiss() being called,
		// for example when it is cancelled.
		byId.remove(requestId, this);
		// Clears the host's progress dialog reference so the host does not keep updating a closed
		// dialog.
		if (host.progressDialog == this)
		{
			host.progressDialog = null;
		}
		host.addDialogFocus(false);
	}
}
