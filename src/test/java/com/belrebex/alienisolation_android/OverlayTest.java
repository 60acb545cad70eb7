/*
 * Tests the sliding overlay and its options pages. It covers opening and closing reported through
 * nativeOverlayUpdated, drag positions, and the general page filled from
 * nativeGetPreferenceValues. It also covers edits that reach nativeSetPreferenceValues only when
 * the overlay closes, the custom seek-bar and number preferences, the web tab, and settings that
 * carry over to a new activity. The overlay is taken from the activity twice, first to create it
 * and then to bind it once started. idle runs a second of main-looper time so slide animations and
 * fragment commits finish.
 */
package com.belrebex.alienisolation_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrebex.framework.fragments.FeralOverlay;
import com.belrebex.framework.fragments.FeralOverlay_FeralNet;
import com.belrebex.framework.fragments.FeralSettingsScreen;
import com.belrebex.framework.layoutComponents.NumberEditPreference;
import com.belrebex.framework.layoutComponents.SeekBarPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.OverlaySettingsFragment;
import unnamed.SettingsEntry;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
    private MainActivity activity;
    private FeralOverlay overlay;

    @Before
    public void setUp() {
        EngineLog.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // One second of fake time is long enough for the slides and fragment transactions to reach
        // their end state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** As the engine does: the overlay is made, then bound to the started activity and shown on tab 1. */
    private FeralSettingsScreen openGeneralPage() {
        overlay = activity.getFeralOverlay();
        activity.getFeralOverlay();
        idle();
        overlay.showTab(1);
        idle();
        // The general page is entry 1 of the options menu, and its screen holds the preference
        // rows.
        OverlaySettingsFragment menu = activity.getOptionsOverlayMenu();
        return ((SettingsEntry) menu.entries.get(1)).screen;
    }

    private void pressBack() {
        // Back goes to the overlay's dialog key listener as an ACTION_UP, which closes the
        // overlay. Closing is when changed preferences are sent to the engine.
        overlay.onKey(overlay.dialog, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Clicks a row of the page as the list does, and returns the dialog it opens. */
    private static AlertDialog clickRow(FeralSettingsScreen screen, String key) {
        PreferenceScreen root = screen.getPreferenceScreen();
        // Rows are found by position in the root adapter, the same flattened list the page shows.
        // onItemClick takes that position and opens the row's dialog.
        for (int i = 0; i < root.getRootAdapter().getCount(); i++) {
            Preference preference = (Preference) root.getRootAdapter().getItem(i);
            if (key.equals(preference.getKey())) {
                root.onItemClick(null, null, i, 0);
                idle();
                break;
            }
        }
        // If no row has the key, findPreference returns null and this line throws.
        return (AlertDialog) ((android.preference.DialogPreference) screen.findPreference(key)).getDialog();
    }

    @Test
    public void overlayOpensAndClosesWithEngineTold() {
        openGeneralPage();
        // Opening reports true, the title shows the options menu's name and the panel rests at x
        // 0.
        assertEquals("nativeOverlayUpdated(true)", EngineLog.last("nativeOverlayUpdated"));
        assertEquals("Options", overlay.titleView.getText().toString());
        assertEquals(0f, overlay.rootView.getTranslationX(), 0f);

        pressBack();
        assertEquals("nativeOverlayUpdated(false)", EngineLog.last("nativeOverlayUpdated"));
        // Closing reports false and slides the panel fully off to the left, one screen width
        // negative.
        assertEquals(-overlay.screenWidth, overlay.rootView.getTranslationX(), 0f);
    }

    @Test
    public void dragReleasedBeforeHalfWayCloses() {
        overlay = activity.getFeralOverlay();
        activity.getFeralOverlay();
        idle();
        float width = overlay.screenWidth;
        // Translation is the position minus the width, so a quarter-width position gives -3/4 of
        // the width; a width of 1000 rests at -750. Any visible position already reports the
        // overlay as open.
        overlay.animatePosition(width / 4);
        assertEquals("nativeOverlayUpdated(true)", EngineLog.last("nativeOverlayUpdated"));
        assertEquals(-width * 3 / 4, overlay.rootView.getTranslationX(), 0.5f);

        // Released at a quarter, under half the width, the panel slides shut and reports false.
        overlay.animatePositionEnd(width / 4);
        idle();
        assertEquals("nativeOverlayUpdated(false)", EngineLog.last("nativeOverlayUpdated"));
        assertEquals(-width, overlay.rootView.getTranslationX(), 0f);
    }

    @Test
    public void pageListsItsPreferencesWithTheEngineValues() {
        FeralSettingsScreen screen = openGeneralPage();
        List<String> keys = new ArrayList<>();
        // The preferences list holds only value rows, in page order.
        for (Preference preference : screen.preferences) {
            keys.add(preference.getKey());
        }
        // The HideGoogleSettings category is dropped, the build info row is not a value
        assertEquals("[Language, Subtitles, GraphicsQuality, Brightness, FrameRateLimit, CommandLineText]", keys.toString());
        // Both array arguments are logged as [6], matching the six value keys above. The values
        // returned here show quality as Low, brightness as 0 and the command line as "0".
        assertEquals("nativeGetPreferenceValues([6], [6])", EngineLog.last("nativeGetPreferenceValues"));
        assertEquals("Low", ((ListPreference) screen.findPreference("GraphicsQuality")).getEntry());
        assertEquals(0f, ((SeekBarPreference) screen.findPreference("Brightness")).currentValue, 0f);
        assertEquals("0", ((EditTextPreference) screen.findPreference("CommandLineText")).getText());
        // The activity's theme makes the rows' text light on the dark panel.
        TextView title = screen.getListView().getChildAt(0).findViewById(android.R.id.title);
        assertTrue(Color.luminance(title.getCurrentTextColor()) > 0.5f);
    }

    @Test
    public void editReachesTheEngineOnCloseWithRepaintForRestartKey() {
        FeralSettingsScreen screen = openGeneralPage();
        Preference quality = screen.findPreference("GraphicsQuality");
        // The change listener is called as choosing "2" would call it. Nothing reaches the engine
        // before the overlay closes.
        quality.getOnPreferenceChangeListener().onPreferenceChange(quality, "2");
        assertFalse(EngineLog.calls().toString().contains("nativeSetPreferenceValues"));

        pressBack();
        // One changed value is sent on close. The final true goes with GraphicsQuality, where the
        // brightness change later gets false.
        assertEquals("nativeSetPreferenceValues([1], [1], true)", EngineLog.last("nativeSetPreferenceValues"));
    }

    @Test
    public void listSummaryFollowsTheChoiceInALaterSession() {
        openGeneralPage();
        pressBack();
        // A new activity shows that the choice comes from state that outlasts the first one.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        FeralSettingsScreen screen = openGeneralPage();
        // Picking item 1 in the list dialog makes the summary read Medium, the label at that
        // index.
        shadowOf(clickRow(screen, "GraphicsQuality")).clickOnItem(1);
        idle();
        assertEquals("Medium", screen.findPreference("GraphicsQuality").getSummary().toString());
    }

    @Test
    public void unchangedValueIsNotSent() {
        FeralSettingsScreen screen = openGeneralPage();
        Preference subtitles = screen.findPreference("Subtitles");
        // Setting true and then false ends at the starting value, so nothing is sent on close.
        subtitles.getOnPreferenceChangeListener().onPreferenceChange(subtitles, true);
        subtitles.getOnPreferenceChangeListener().onPreferenceChange(subtitles, false);

        pressBack();
        assertEquals(null, EngineLog.last("nativeSetPreferenceValues"));
    }

    @Test
    public void seekBarDialogSetsTheValue() {
        FeralSettingsScreen screen = openGeneralPage();
        SeekBarPreference brightness = (SeekBarPreference) screen.findPreference("Brightness");
        AlertDialog dialog = clickRow(screen, "Brightness");
        assertNotNull(dialog);
        // The bar has 100 steps over the range 0 to 1, shown as "(0 - 1)". Progress 75 reads 0.75
        // in the dialog, and only OK stores it in currentValue.
        assertEquals(100, brightness.seekBar.getMax());

        brightness.seekBar.setProgress(75);
        assertEquals("0.75", brightness.dialogValueView.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(0.75f, brightness.currentValue, 0.0001f);
        // getView builds a fresh row, so the value and range text are read as the list would show
        // them.
        View row = brightness.getView(null, new FrameLayout(activity));
        assertEquals("0.75", ((TextView) row.findViewById(R.id.preference_widget_seekbar_value)).getText().toString());
        assertEquals("(0 - 1)", ((TextView) row.findViewById(R.id.preference_widget_seekbar_range)).getText().toString());
        pressBack();
        assertEquals("nativeSetPreferenceValues([1], [1], false)", EngineLog.last("nativeSetPreferenceValues"));
    }

    @Test
    public void seekBarStartsAtItsDefaultValue() {
        FeralSettingsScreen screen = openGeneralPage();
        SeekBarPreference volume = new SeekBarPreference(activity);
        volume.setDefaultValue(3f);
        screen.getPreferenceScreen().addPreference(volume);
        // A preference added after the page is built still starts at its default of 3.
        assertEquals(3f, volume.currentValue, 0f);
    }

    @Test
    public void pageWithoutPreferencesShowsAgainWhenTheOverlayReopens() {
        overlay = activity.getFeralOverlay();
        OverlaySettingsFragment menu = activity.getOptionsOverlayMenu();
        // An extra page with no preferences becomes entry 2 of the menu. It is selected, the
        // overlay is closed, and reopening tab 1 must resume that page's screen.
        menu.addSettingsPage(0, R.string.overlay_online_title, "online");
        openGeneralPage();
        menu.selectEntry(2);
        idle();
        pressBack();
        overlay.showTab(1);
        idle();
        assertEquals("nativeOverlayUpdated(true)", EngineLog.last("nativeOverlayUpdated"));
        assertTrue(((SettingsEntry) menu.entries.get(2)).screen.isResumed());
    }

    /** The web tab under key 0, ahead of the options menu under key 1. */
    private FeralOverlay_FeralNet addWebTab() {
        overlay = activity.getFeralOverlay();
        // The web tab is wired by hand: its title and overlay are set directly, and it goes into
        // the tabs map under key 0.
        FeralOverlay_FeralNet web = new FeralOverlay_FeralNet();
        web.titleResId = R.string.overlay_online_title;
        web.overlay = overlay;
        overlay.tabs.put(0, web);
        return web;
    }

    @Test
    public void tabAskedForBeforeTheOverlayStartsIsTheOneOpened() {
        addWebTab();
        // showTab(1) called before the second getFeralOverlay is kept, so the start opens tab 1
        // and not the web tab at key 0.
        overlay.showTab(1);
        activity.getFeralOverlay();
        idle();
        assertEquals(1, overlay.currentTab);
        assertEquals("Options", overlay.titleView.getText().toString());
    }

    @Test
    public void webTabShownAgainTakesItsNewWebView() {
        FeralOverlay_FeralNet web = addWebTab();
        activity.getFeralOverlay();
        idle();
        overlay.showTab(1);
        idle();
        // Returning to the web tab creates its view again, and webView must then be the view
        // inside the new layout.
        overlay.showTab(0);
        idle();
        assertSame(web.getView().findViewById(R.id.webView), web.webView);
    }

    @Test
    public void negativeNumberIsRefusedWhereNotAllowed() {
        FeralSettingsScreen screen = openGeneralPage();
        NumberEditPreference limit = (NumberEditPreference) screen.findPreference("FrameRateLimit");
        AlertDialog dialog = clickRow(screen, "FrameRateLimit");
        // -5 is refused for this preference, so the stored text stays "0".
        limit.getEditText().setText("-5");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("0", limit.getText());
    }

    @Test
    public void commandLineUnlocksTheInternalPageAndEngineJumpsToAPage() {
        FeralSettingsScreen screen = openGeneralPage();
        assertEquals(2, activity.getOptionsOverlayMenu().entries.size());
        Preference line = screen.findPreference("CommandLineText");
        // The command line takes effect only in a new activity, whose menu then has a third entry.
        // sendCommand naming "general" moves the selection from entry 2 back to entry 1.
        line.getOnPreferenceChangeListener().onPreferenceChange(line, "feralinternal harmfulinternalfeatures");

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openGeneralPage();
        OverlaySettingsFragment menu = activity.getOptionsOverlayMenu();
        assertEquals(3, menu.entries.size());
        menu.selectEntry(2);
        overlay.sendCommand(1, 200, "general");
        assertEquals(1, menu.selectedIndex);
    }

    @Test
    public void languageChoiceIsAppliedAtTheNextAttach() {
        FeralSettingsScreen screen = openGeneralPage();
        Preference language = screen.findPreference("Language");
        // The language choice is stored and applied when the next activity attaches, so that
        // activity runs in fr_FR.
        language.getOnPreferenceChangeListener().onPreferenceChange(language, "fr_FR");

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(new Locale("fr", "FR"), next.getResources().getConfiguration().getLocales().get(0));
    }
}
