/*
 * Robolectric tests for the settings screen. Each test builds the activity, swipes its pager to a
 * page, and changes fields, check boxes, spinners, seek bars or the colour picker dialog the way a
 * user would. It then reads the "user settings" preferences file directly to check what was saved.
 * Most tests also close and rebuild the activity to prove the page shows the saved values again.
 * Helpers idle the main looper after each action so that posted work runs before the asserts.
 */
package com.solnodex.deskclockdaydream.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.solnodex.deskclockdaydream.R;
import com.solnodex.deskclockdaydream.SharedPrefsConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Ids are in alpha, red, green, blue order, so index i lines up with argument i of Color.argb
     * in setBars and in the checks on the picker's starting values.
     */
    private static final int[] BARS = {solnodex.library.rbgcolorpicker.R.id.alphaBar,
            solnodex.library.rbgcolorpicker.R.id.redBar, solnodex.library.rbgcolorpicker.R.id.greenBar,
            solnodex.library.rbgcolorpicker.R.id.blueBar};

    private ActivityController<SettingsActivity> controller;
    private SharedPreferences settings;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start, resume and visible, so its pages and
        // listeners exist before any test acts.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Values are read straight from the file the activity is expected to write, so every
        // assert sees only what was committed there.
        settings = controller.get().getSharedPreferences("user settings", Context.MODE_PRIVATE);
    }

    /** Swipes page by page up to the given page, as a user would. */
    private void showPage(int page) {
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager);
        // Starts one past the current page and idles after each step, so each page in between is
        // created in turn; if the target is not past the current page, nothing happens.
        for (int i = pager.getCurrentItem() + 1; i <= page; i++) {
            pager.setCurrentItem(i);
            idle();
        }
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as fragment transactions and spinner
        // selection callbacks, which would otherwise not have run yet when the next assert
        // executes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        // The cast is unchecked, so the caller's variable type picks T; a wrong type fails with
        // ClassCastException where the result is assigned.
        return (T) controller.get().findViewById(id);
    }

    /** Closes the screen and opens it anew on the given page. */
    private void reopen(int page) {
        // The old activity is torn down fully first. setUp then builds a fresh one on page 0 and
        // must swipe back to the page again.
        controller.pause().stop().destroy();
        setUp();
        showPage(page);
    }

    private void enter(int id, String text) {
        EditText field = view(id);
        field.setText(text);
        // Fires the keyboard's Done action, so the field's editor-action listener sees the new
        // text.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private void select(int id, int position) {
        ((Spinner) view(id)).setSelection(position);
        idle();
    }

    private AlertDialog picker() {
        // Throws NullPointerException if no fragment tagged "colorPicker" is showing.
        return (AlertDialog) ((DialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("colorPicker")).getDialog();
    }

    private AlertDialog openPicker(int swatch) {
        controller.get().findViewById(swatch).performClick();
        // The swatch click only queues the fragment transaction, and idling commits it so the
        // dialog can be found.
        idle();
        return picker();
    }

    private static void setBars(AlertDialog picker, int... values) {
        // Needs at least four values; fewer throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) {
            ((SeekBar) picker.findViewById(BARS[i])).setProgress(values[i]);
        }
    }

    private static void press(AlertDialog picker, int button) {
        picker.getButton(button).performClick();
        idle();
    }

    private int swatchColour(int swatch) {
        // Assumes the swatch background is a ColorDrawable, or the cast fails.
        return ((ColorDrawable) controller.get().findViewById(swatch).getBackground()).getColor();
    }

    @Test
    public void weatherPageStoresAndShowsItsSettings() {
        view(R.id.tempLayout).performClick();
        ((CheckBox) view(R.id.GPSCheckBox)).performClick();
        enter(R.id.weatherUpdateIntervalET, "15");
        // Each default differs from the value entered, so a passing assert proves the value was
        // written and is not just the fallback.
        assertTrue(settings.getBoolean("weather temp in fahrenheit", false));
        assertTrue(settings.getBoolean("use GPS location", false));
        assertEquals(15, settings.getInt("weather update interval", 60));

        reopen(0);
        assertTrue(((CheckBox) view(R.id.tempCheckBox)).isChecked());
        assertTrue(((CheckBox) view(R.id.GPSCheckBox)).isChecked());
        assertEquals("15", ((EditText) view(R.id.weatherUpdateIntervalET)).getText().toString());
    }

    @Test
    public void screenPageStoresAndShowsItsSettings() {
        showPage(1);
        view(R.id.brightnessLayout).performClick();
        ((View) view(R.id.nightModeCheckBox).getParent()).performClick();
        SeekBar brightness = view(R.id.brightnessSeekBar);
        brightness.setProgress(200);
        // Moving the bar alone stores nothing; the value is saved only when the listener's
        // stop-tracking call runs, as when a finger lifts.
        assertFalse(settings.contains("night mode brightness"));
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        assertTrue(settings.getBoolean("auto brightness", false));
        assertTrue(settings.getBoolean("night mode", false));
        assertEquals(200, settings.getInt("night mode brightness", 0));

        reopen(1);
        assertTrue(((CheckBox) view(R.id.autoBrightnessCheckBox)).isChecked());
        assertTrue(((CheckBox) view(R.id.nightModeCheckBox)).isChecked());
        assertEquals(200, ((SeekBar) view(R.id.brightnessSeekBar)).getProgress());
    }

    @Test
    public void animationPageStoresAndShowsItsSettings() {
        showPage(2);
        select(R.id.animationSpinner, 1);
        enter(R.id.animationIntervalET, "7");
        // Spinner position 1 is stored as the string "Move", not as an index.
        assertEquals("Move", settings.getString("animation style", null));
        assertEquals(7, settings.getInt("animation interval", 2));

        reopen(2);
        assertEquals(1, ((Spinner) view(R.id.animationSpinner)).getSelectedItemPosition());
        // Checked again after reopening, so restoring the spinner selection must not overwrite the
        // stored style.
        assertEquals("Move", settings.getString("animation style", null));
        assertEquals("7", ((EditText) view(R.id.animationIntervalET)).getText().toString());
    }

    @Test
    public void appearancePageStoresAndShowsItsTextSettings() {
        showPage(3);
        // Merely reaching this page must neither show a colour picker nor start another activity,
        // even though its spinners get an initial selection.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("colorPicker"));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        enter(R.id.clockSizeET, "2.5");
        select(R.id.locationSpinner, 2);
        select(R.id.dateFormatSpinner, 1);
        ((View) view(R.id.nightAppearanceCB).getParent()).performClick();
        // A delta of 0 demands the exact float 2.5 parsed from the text.
        assertEquals(2.5f, settings.getFloat("clock text size", 1), 0);
        assertEquals(2, settings.getInt("location text font", -1));
        assertEquals("mm/dd/yyyy", settings.getString("date format", null));
        // Choosing date format position 1 stores both its pattern and its position.
        assertEquals(1, settings.getInt(SharedPrefsConstants.DATE_FORMAT_POS, 0));
        assertTrue(settings.getBoolean("appearance night mode", false));

        reopen(3);
        assertEquals("2.5", ((EditText) view(R.id.clockSizeET)).getText().toString());
        assertEquals(2, ((Spinner) view(R.id.locationSpinner)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) view(R.id.dateFormatSpinner)).getSelectedItemPosition());
        assertTrue(((CheckBox) view(R.id.nightAppearanceCB)).isChecked());
    }

    @Test
    public void textThatIsNotANumberLeavesTheStoredValue() {
        enter(R.id.weatherUpdateIntervalET, "20");
        EditText interval = view(R.id.weatherUpdateIntervalET);
        interval.setText("soon");
        // Focus loss with non-numeric text, and below Done with empty text, must both keep the
        // earlier values of 20 and 3.
        interval.getOnFocusChangeListener().onFocusChange(interval, false);
        showPage(3);
        enter(R.id.dateSizeET, "3");
        enter(R.id.dateSizeET, "");
        assertEquals(20, settings.getInt("weather update interval", 60));
        assertEquals(3f, settings.getFloat("date text size", 1), 0);
    }

    @Test
    public void okStoresTheColourAndRepaintsTheSwatch() {
        showPage(3);
        AlertDialog picker = openPicker(R.id.clockColourIV);
        setBars(picker, 255, 200, 100, 50);
        assertEquals("R 200", ((TextView) picker.findViewById(solnodex.library.rbgcolorpicker.R.id.redTV)).getText().toString());
        // The preview joins the four bars; alpha 255, red 200, green 100 and blue 50 give
        // 0xFFC86432.
        assertEquals(Color.argb(255, 200, 100, 50), ((ColorDrawable) picker.findViewById(
                solnodex.library.rbgcolorpicker.R.id.currentColorTV).getBackground()).getColor());
        press(picker, DialogInterface.BUTTON_POSITIVE);

        assertEquals(Color.argb(255, 200, 100, 50), settings.getInt("clock text colour", 0));
        assertEquals(Color.argb(255, 200, 100, 50), swatchColour(R.id.clockColourIV));
    }

    @Test
    public void pickerStartsFromTheStoredColourAndCancelChangesNothing() {
        showPage(3);
        // Written after the page was drawn, so only the picker reads it; the swatch still shows
        // what it loaded earlier.
        settings.edit().putInt("weather icon colour", 0x80102030).commit();
        AlertDialog picker = openPicker(R.id.weatherIconIV);
        for (int i = 0; i < 4; i++) {
            // 0x80102030 splits into alpha 0x80, red 0x10, green 0x20 and blue 0x30, which are the
            // starting bar positions.
            assertEquals(new int[] {0x80, 0x10, 0x20, 0x30}[i], ((SeekBar) picker.findViewById(BARS[i])).getProgress());
        }
        setBars(picker, 1, 2, 3, 4);
        press(picker, DialogInterface.BUTTON_NEGATIVE);

        assertEquals(0x80102030, settings.getInt("weather icon colour", 0));
        // Cancel leaves the swatch at -1, all bits set, which is opaque white.
        assertEquals(-1, swatchColour(R.id.weatherIconIV));
    }

    @Test
    public void colourTargetIsKeptAcrossRecreationUnderTheSeparatorKey() {
        showPage(3);
        setBars(openPicker(R.id.separatorColourIV), 255, 1, 2, 3);
        // Recreation rebuilds the activity and restores the dialog fragment, so picker() must be
        // fetched again; the bar values 1, 2 and 3 and the swatch target must survive.
        controller.recreate();
        idle();
        press(picker(), DialogInterface.BUTTON_POSITIVE);

        // The key is read exactly as written, with its trailing space.
        assertEquals(Color.argb(255, 1, 2, 3), settings.getInt("separator colour ", 0));
    }

    @Test
    public void backgroundChoicesOpenTheImageChooserOrTheColourPicker() {
        showPage(3);
        ShadowActivity activity = shadowOf((Activity) controller.get());
        select(R.id.backgroundSpinner, 1);
        // Position 1 launches a content chooser for any image type and waits for a result.
        Intent chooser = activity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        assertEquals("image/*", chooser.getType());
        activity.receiveResult(chooser, Activity.RESULT_CANCELED, null);
        // A cancelled chooser result must store no image URI.
        assertFalse(settings.contains("selected image uri"));

        select(R.id.backgroundSpinner, 2);
        // Position 2 opens the colour picker directly, with no swatch click.
        setBars(picker(), 255, 9, 8, 7);
        press(picker(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.argb(255, 9, 8, 7), settings.getInt("background colour", 0));

        select(R.id.backgroundSpinner, 1);
        chooser = activity.getNextStartedActivityForResult().intent;
        // Selecting position 1 again launches a new chooser; an OK result carrying a content URI
        // is stored as its string form.
        activity.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/images/5")));
        assertEquals("content://media/images/5", settings.getString("selected image uri", null));
        // The default of 2 differs from the image choice, so reading 1 shows the position was
        // written for it.
        assertEquals(1, settings.getInt("background type position", 2));
    }
}
