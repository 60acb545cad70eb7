/*
 * Exercises the activity's dialog API as the engine calls it: alerts, progress and custom dialogs,
 * the review prompt and the data-file checks. It also tests the StaticGridView layout used for
 * checkbox grids. Open dialogs are tracked in the static byId registry, which tests clear and read
 * to find a dialog by the id its show call returned. Dialog work is posted to the main looper, so
 * each step that opens, changes or presses a dialog is followed by idle before any assertion.
 */
package com.belrebex.alienisolation_android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import com.belrebex.framework.fragments.FeralCommonDialog;
import com.belrebex.framework.layoutComponents.StaticGridView;

import unnamed.GameActivityRunnable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private MainActivity activity;
    private File dataFile;

    /** The engine stand-in names the files folder as the data file folder; a data file is there. */
    @Before
    public void setUp() throws Exception {
        EngineLog.reset();
        FeralCommonDialog.byId.clear();
        // The file exists before the activity starts, so its start-up data check finds it.
        dataFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "main.1.test.obb");
        dataFile.createNewFile();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // Advances the main-looper clock by 100 ms and runs every task due in that time, including
        // delayed dialog work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Button i of an open dialog; the close button comes first. */
    private static void press(FeralCommonDialog dialog, int button) {
        ViewGroup buttons = dialog.getDialog().findViewById(R.id.dialogButtons);
        // Child 0 is the close button, so button 0 is child 1.
        buttons.getChildAt(button + 1).performClick();
        idle();
    }

    /** The only dialog open besides those opened before. */
    private static FeralCommonDialog onlyDialog() {
        assertEquals(1, FeralCommonDialog.byId.size());
        return FeralCommonDialog.byId.values().iterator().next();
    }

    private static String text(FeralCommonDialog dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void alertButtonReachesEngineAndDialogFocusFollowsOpenAndClose() {
        // Buttons A and B carry values 3 and 4, so pressing index 1 must report index 1 with value
        // 4 and null for components.
        int id = activity.showAlertDialog("Title", "Body", "Close", new String[] { "A", "B" }, new int[] { 3, 4 }, null, -1);
        idle();
        // The first dialog to open tells the engine that dialogs are open.
        assertEquals("nativeSetDialogsOpen(true)", EngineLog.last("nativeSetDialogsOpen"));
        press(FeralCommonDialog.byId.get(id), 1);
        assertEquals("nativeDialogComplete(" + id + ", 1, 4, null)", EngineLog.last("nativeDialogComplete"));
        assertEquals("nativeSetDialogsOpen(false)", EngineLog.last("nativeSetDialogsOpen"));
        // Pressing a button closes the alert and removes it from the registry.
        assertTrue(FeralCommonDialog.byId.isEmpty());
    }

    @Test
    public void focusIsToldOnlyOnFirstOpenAndLastClose() {
        int first = activity.showAlertDialog("1", null, null, new String[] { "OK" }, new int[] { 0 }, null, -1);
        int second = activity.showAlertDialog("2", null, null, new String[] { "OK" }, new int[] { 0 }, null, -1);
        idle();
        // Closing the first while the second is still open sends no focus call.
        activity.hideAlertDialog(first, 0);
        idle();
        assertEquals(1, EngineLog.calls("nativeSetDialogsOpen").size());
        activity.hideAlertDialog(second, 0);
        idle();
        assertEquals(2, EngineLog.calls("nativeSetDialogsOpen").size());
        assertEquals("nativeSetDialogsOpen(false)", EngineLog.last("nativeSetDialogsOpen"));
    }

    @Test
    public void alertChangesFindTheDialogById() {
        int id = activity.showAlertDialog("Title", "Body", null, new String[] { "Retry" }, new int[] { 2 }, null, 0.1f);
        idle();
        FeralCommonDialog dialog = FeralCommonDialog.byId.get(id);
        // Each change finds the dialog by the id returned from showAlertDialog.
        activity.setAlertMessage(id, "New title", "New body", "Close");
        // The progress text replaces the body shown in the message view.
        activity.setAlertProgress(id, null, "Half", 0.5f, 0);
        // After this call, button 0 still reports its press but leaves the dialog showing, as
        // checked below.
        activity.setAlertDialogButton(id, 0, false);
        idle();
        assertEquals("New title", text(dialog, R.id.dialogTitle));
        assertEquals("Half", text(dialog, R.id.dialogMessage));
        press(dialog, 0);
        assertEquals("nativeDialogComplete(" + id + ", 0, 2, null)", EngineLog.last("nativeDialogComplete"));
        assertTrue(dialog.getDialog().isShowing());
        // Only hiding by id closes it then.
        activity.hideAlertDialog(id, 0);
        idle();
        assertNull(FeralCommonDialog.byId.get(id));
    }

    @Test
    public void checkboxValuesTravelWithTheResult() {
        FeralCommonDialog.ComponentCheckboxes boxes = new FeralCommonDialog.ComponentCheckboxes();
        boxes.mLabels = new String[] { "Music", "Note" };
        boxes.mIDs = new String[] { "music", null };
        boxes.mValues = new boolean[2];
        int id = activity.showAlertDialog("Options", null, null, new String[] { "OK" }, new int[] { 0 }, new FeralCommonDialog.Component[] { boxes }, -1);
        idle();
        FeralCommonDialog dialog = FeralCommonDialog.byId.get(id);
        // The checkbox grid is the first child of the components area, and row 0's switch is its
        // first child. Toggling the switch writes into mValues, which the result carries when the
        // button is pressed.
        ViewGroup grid = (ViewGroup) ((ViewGroup) dialog.getDialog().findViewById(R.id.dialogComponents)).getChildAt(0);
        ((Switch) grid.getChildAt(0)).setChecked(true);
        press(dialog, 0);
        assertEquals("nativeDialogComplete(" + id + ", 0, 0, [1])", EngineLog.last("nativeDialogComplete"));
        assertTrue(boxes.mValues[0]);
    }

    @Test
    public void recycledSwitchRowKeepsTheOtherRowsValue() {
        FeralCommonDialog.ComponentCheckboxes boxes = new FeralCommonDialog.ComponentCheckboxes();
        boxes.mLabels = new String[] { "Music", "Voices" };
        boxes.mIDs = new String[] { "music", "voices" };
        boxes.mValues = new boolean[] { true, false };
        int id = activity.showAlertDialog("Options", null, null, new String[] { "OK" }, new int[] { 0 }, new FeralCommonDialog.Component[] { boxes }, -1);
        idle();
        GridView grid = (GridView) ((ViewGroup) FeralCommonDialog.byId.get(id).getDialog().findViewById(R.id.dialogComponents)).getChildAt(0);
        // Binds row 1 into row 0's view as a recycled convertView. The rebinding must not write
        // either row's value into the other.
        grid.getAdapter().getView(1, grid.getChildAt(0), grid);
        // The values stay as given: Music true, Voices false.
        assertArrayEquals(new boolean[] { true, false }, boxes.mValues);
    }

    private StaticGridView grid(String numColumns, String columnWidth) {
        // The attributes are given as a layout file would give them; columnWidth is optional.
        AttributeSetBuilder attributes = Robolectric.buildAttributeSet().addAttribute(android.R.attr.numColumns, numColumns);
        if (columnWidth != null) {
            attributes.addAttribute(android.R.attr.columnWidth, columnWidth);
        }
        StaticGridView grid = new StaticGridView(activity, attributes.build());
        grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return grid;
    }

    /** Items as tall as wrapping text: the narrower an item, the taller it is. */
    private void fill(StaticGridView grid, int count) {
        // The array holds count nulls, and only its length matters because getView builds each
        // item.
        grid.setAdapter(new ArrayAdapter<String>(activity, 0, new String[count]) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return new View(activity) {
                    @Override
                    protected void onMeasure(int widthSpec, int heightSpec) {
                        int width = View.MeasureSpec.getSize(widthSpec);
                        // Height is 6000 divided by the width offered, so an item 100 px wide is
                        // 60 tall and one 50 px wide is 120.
                        setMeasuredDimension(width, 6000 / width);
                    }
                };
            }
        });
    }

    private static void measure(StaticGridView grid) {
        // The grid is exactly 200 px wide and unconstrained in height, so its height comes only
        // from its rows.
        grid.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    @Test
    public void gridRowsTakeTheHeightOfItemsAtTheColumnWidth() {
        StaticGridView grid = grid("2", null);
        fill(grid, 4);
        measure(grid);
        // Two columns share the 200 px, so each is narrower than the whole width.
        assertTrue(grid.getColumnWidth() < 200);
        // Four items in two columns make two rows, each as tall as an item measured at the column
        // width. At a column width of 95 that is 6000 / 95 = 63 per row.
        assertEquals(grid.getPaddingTop() + 2 * (6000 / grid.getColumnWidth()) + grid.getPaddingBottom(), grid.getMeasuredHeight());
    }

    @Test
    public void gridKeepsItsAttributeColumnWidthAndMeasuresBeforeItHasAnAdapter() {
        StaticGridView grid = grid("auto_fit", "100px");
        // Measuring with no adapter must complete without error.
        measure(grid);
        fill(grid, 4);
        measure(grid);
        // The width requested by the attribute survives both measures.
        assertEquals(100, grid.getRequestedColumnWidth());
    }

    @Test
    public void progressDialogKeepsItsIdUntilHidden() {
        int id = activity.showProgressDialog(0.2f, "Copying", "Step 1", null, null, 0);
        idle();
        // Showing again while the dialog is open returns the same id and updates the open dialog.
        assertEquals(id, activity.showProgressDialog(0.6f, "Copying", "Step 2", null, null, 0));
        idle();
        assertEquals("Step 2", text(activity.progressDialog, R.id.dialogMessage));
        activity.hideProgressDialog();
        idle();
        // Hiding clears the activity's reference, so the next show creates a dialog with a new id.
        assertNull(activity.progressDialog);
        assertEquals("nativeSetDialogsOpen(false)", EngineLog.last("nativeSetDialogsOpen"));
        assertNotEquals(id, activity.showProgressDialog(0, "Again", null, null, null, 0));
    }

    @Test
    public void progressDialogCancelledByThePlayerLetsTheNextOneOpen() {
        int id = activity.showProgressDialog(0.2f, "Copying", null, "Cancel", null, 0);
        idle();
        // Button 0 is Cancel; pressing it closes the dialog and clears the reference as
        // hideProgressDialog does.
        press(activity.progressDialog, 0);
        assertNull(activity.progressDialog);
        int next = activity.showProgressDialog(0.4f, "Copying", null, "Cancel", null, 0);
        idle();
        assertNotEquals(id, next);
        // The new dialog is actually showing, not held back by the cancelled one.
        assertTrue(FeralCommonDialog.byId.get(next).getDialog().isShowing());
    }

    @Test
    public void customDialogFromANamedLayoutReportsTheClickedView() {
        // A layout name with no matching resource returns 0.
        assertEquals(0, activity.showCustomDialog("no_such_layout", true, false));
        int id = activity.showCustomDialog("grid_item_switch", true, false);
        idle();
        FeralCommonDialog dialog = FeralCommonDialog.byId.get(id);
        // The fragment is tagged with the layout name.
        assertEquals(dialog, activity.getFragmentManager().findFragmentByTag("grid_item_switch"));
        // Clicking a view reports its resource entry name, and the dialog is removed afterwards.
        dialog.getDialog().findViewById(R.id.switchItem).performClick();
        idle();
        assertEquals("nativeDialogCompleteCustom(" + id + ", \"switchItem\")", EngineLog.last("nativeDialogCompleteCustom"));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void reviewYesOpensTheStorePageOnce() {
        assertTrue(activity.onRequestPlaystoreReview());
        idle();
        FeralCommonDialog dialog = onlyDialog();
        // The prompt's text names the activity's startup title.
        assertTrue(text(dialog, R.id.dialogMessage).startsWith("Enjoying " + activity.getStartupTitle()));
        press(dialog, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Button 0 opens the store page for this package.
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), intent.getDataString());
        // A second request is refused once the player has answered.
        assertFalse(activity.onRequestPlaystoreReview());
    }

    @Test
    public void dataFilesCheckFindsTheFileOrShowsTheNotice() {
        // Verified because setUp created the file.
        assertTrue(activity.isDataFilesVerified());
        dataFile.delete();
        // Request code 1 with a granted result reruns the check, which now finds no file.
        activity.onRequestPermissionsResult(1, new String[0], new int[] { 0 });
        idle();
        assertFalse(activity.isDataFilesVerified());
        FeralCommonDialog notice = onlyDialog();
        assertTrue(text(notice, R.id.dialogMessage).contains("could not find its data files"));
        // The notice's button closes it and leaves no dialog open.
        press(notice, 0);
        assertTrue(FeralCommonDialog.byId.isEmpty());
    }

    @Test
    public void interruptedAccessRequestRechecksTheDataFiles() {
        dataFile.delete();
        // Request code 2 with empty results, as an interrupted request gives, still reruns the
        // check.
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
        idle();
        assertFalse(activity.isDataFilesVerified());
    }

    /** An unreadable file posts this runnable (root, as tests run here, reads every file). */
    @Test
    public void unreadableDataFileAsksForAccess() {
        // The runnable is posted directly because files read here never fail.
        activity.runOnUiThread(new GameActivityRunnable(activity, 1, 0));
        idle();
        press(onlyDialog(), 0);
        // Pressing the prompt's button requests read access to external storage with request code
        // 1.
        assertEquals("android.permission.READ_EXTERNAL_STORAGE", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
