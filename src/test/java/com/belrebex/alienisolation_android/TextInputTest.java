/*
 * Drives the activity's text input dialog from opening to completion, checking each engine call
 * recorded by EngineLog. open() asks showTextInputDialog for a dialog with the given mode and
 * title, using fixed other arguments. It returns the TextInputDialog held by activity.textInput.
 * press() clicks an AlertDialog button and drains the looper. The tests cover typing, text pushed
 * from the engine, Done, OK, Cancel, Back, the default title and replacement of an open session.
 */
package com.belrebex.alienisolation_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import unnamed.TextInputDialog;

@RunWith(RobolectricTestRunner.class)
public class TextInputTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        EngineLog.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private TextInputDialog open(boolean multiline, String title) {
        activity.showTextInputDialog(multiline, InputType.TYPE_CLASS_TEXT, 40, false, title, "hint", 7);
        idle();
        return (TextInputDialog) activity.textInput.dialog;
    }

    private static void press(TextInputDialog dialog, int button) {
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void singleLineTypedTextPassesTheEngineAndCompletesWithTheOverlay() {
        TextInputDialog dialog = open(false, "Name");
        // Only single-line input reports the overlay on opening; the multiline test expects no
        // nativeOverlayUpdated at all.
        assertEquals("nativeOverlayUpdated(true)", EngineLog.last("nativeOverlayUpdated"));
        dialog.editText.setText("Sam");
        // setText alone is enough to send the update; no key events are needed.
        assertEquals("nativeTextInputUpdate(\"Sam\", \"Sam\", 0, 0, 3)", EngineLog.last("nativeTextInputUpdate"));
        dialog.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals("nativeTextInputComplete(false, \"Sam\")", EngineLog.last("nativeTextInputComplete"));
        assertEquals("nativeOverlayUpdated(false)", EngineLog.last("nativeOverlayUpdated"));
        // calls() returns every recorded call, so a size of 1 shows the keyboard-closed event is
        // sent once in total.
        assertEquals(1, EngineLog.calls("nativeEventKeyboardClosed").size());
        // The session is dropped after completion.
        assertNull(activity.textInput);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void multilineTextFromTheEngineIsCompletedWithOk() {
        TextInputDialog dialog = open(true, "Log");
        assertNull(EngineLog.last("nativeOverlayUpdated"));
        activity.setTextInputDialogText("line one\nline two");
        idle();
        assertEquals("line one\nline two", dialog.editText.getText().toString());
        // commitText goes through the EditText's input connection as a keyboard would. The
        // expected result shows the cursor sat at the end after setTextInputDialogText.
        dialog.editText.onCreateInputConnection(new EditorInfo()).commitText(" end", 1);
        assertEquals("line one\nline two end", dialog.editText.getText().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The newline survives into the completed text.
        assertEquals("nativeTextInputComplete(false, \"line one\nline two end\")", EngineLog.last("nativeTextInputComplete"));
        assertEquals(1, EngineLog.calls("nativeEventKeyboardClosed").size());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void cancelReportsCancel() {
        TextInputDialog dialog = open(true, "Log");
        dialog.editText.setText("draft");
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        // Cancel still reports the typed draft, with true as the first argument.
        assertEquals("nativeTextInputComplete(true, \"draft\")", EngineLog.last("nativeTextInputComplete"));
        assertNull(activity.textInput);
    }

    @Test
    public void backCancelsSingleLineInput() {
        TextInputDialog dialog = open(false, "Name");
        // Only the ACTION_UP of Back is dispatched. It cancels with empty text and hides the
        // overlay.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("nativeTextInputComplete(true, \"\")", EngineLog.last("nativeTextInputComplete"));
        assertEquals("nativeOverlayUpdated(false)", EngineLog.last("nativeOverlayUpdated"));
    }

    @Test
    public void emptyTitleTakesTheDefaultLabel() {
        open(true, "");
        assertEquals(activity.getString(R.string.text_input_label), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void aNewRequestReplacesTheOpenSession() {
        TextInputDialog first = open(true, "One");
        TextInputDialog second = open(true, "Two");
        // The second open dismisses the first dialog, and the session points at the new one.
        assertFalse(first.isAdded());
        assertTrue(second.isAdded());
        assertEquals(second, activity.textInput.dialog);
    }
}
