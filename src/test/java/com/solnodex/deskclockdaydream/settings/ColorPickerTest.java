package com.solnodex.deskclockdaydream.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.solnodex.deskclockdaydream.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {

    private static final int[] BARS = {solnodex.library.rbgcolorpicker.R.id.alphaBar,
            solnodex.library.rbgcolorpicker.R.id.redBar, solnodex.library.rbgcolorpicker.R.id.greenBar,
            solnodex.library.rbgcolorpicker.R.id.blueBar};

    private ActivityController<SettingsActivity> controller;
    private SharedPreferences settings;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings = controller.get().getSharedPreferences("user settings", 0);
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager);
        for (int i = 1; i <= 3; i++) {
            pager.setCurrentItem(i);
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog picker() {
        return (AlertDialog) ((DialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("colorPicker")).getDialog();
    }

    private AlertDialog openPicker(int swatch) {
        controller.get().findViewById(swatch).performClick();
        idle();
        return picker();
    }

    private static void setBars(AlertDialog picker, int... values) {
        for (int i = 0; i < 4; i++) {
            ((SeekBar) picker.findViewById(BARS[i])).setProgress(values[i]);
        }
    }

    private static void press(AlertDialog picker, int button) {
        picker.getButton(button).performClick();
        idle();
    }

    private int swatchColour(int swatch) {
        return ((ColorDrawable) controller.get().findViewById(swatch).getBackground()).getColor();
    }

    private void selectBackground(int position) {
        ((Spinner) controller.get().findViewById(R.id.backgroundSpinner)).setSelection(position);
        idle();
    }

    @Test
    public void okStoresTheColourAndRepaintsTheSwatch() {
        AlertDialog picker = openPicker(R.id.clockColourIV);
        setBars(picker, 255, 200, 100, 50);
        assertEquals("R 200", ((TextView) picker.findViewById(solnodex.library.rbgcolorpicker.R.id.redTV)).getText().toString());
        assertEquals(Color.argb(255, 200, 100, 50), ((ColorDrawable) picker.findViewById(
                solnodex.library.rbgcolorpicker.R.id.currentColorTV).getBackground()).getColor());
        press(picker, DialogInterface.BUTTON_POSITIVE);

        assertEquals(Color.argb(255, 200, 100, 50), settings.getInt("clock text colour", 0));
        assertEquals(Color.argb(255, 200, 100, 50), swatchColour(R.id.clockColourIV));
    }

    @Test
    public void pickerStartsFromTheStoredColourAndCancelChangesNothing() {
        settings.edit().putInt("weather icon colour", 0x80102030).commit();
        AlertDialog picker = openPicker(R.id.weatherIconIV);
        for (int i = 0; i < 4; i++) {
            assertEquals(new int[] {0x80, 0x10, 0x20, 0x30}[i], ((SeekBar) picker.findViewById(BARS[i])).getProgress());
        }
        setBars(picker, 1, 2, 3, 4);
        press(picker, DialogInterface.BUTTON_NEGATIVE);

        assertEquals(0x80102030, settings.getInt("weather icon colour", 0));
        assertEquals(-1, swatchColour(R.id.weatherIconIV));
    }

    @Test
    public void colourTargetIsKeptAcrossRecreationUnderTheSeparatorKey() {
        setBars(openPicker(R.id.separatorColourIV), 255, 1, 2, 3);
        controller.recreate();
        idle();
        press(picker(), DialogInterface.BUTTON_POSITIVE);

        assertEquals(Color.argb(255, 1, 2, 3), settings.getInt("separator colour ", 0));
    }

    @Test
    public void backgroundChoicesOpenTheImageChooserOrTheColourPicker() {
        ShadowActivity activity = shadowOf((Activity) controller.get());
        selectBackground(1);
        Intent chooser = activity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        assertEquals("image/*", chooser.getType());
        activity.receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertFalse(settings.contains("selected image uri"));

        selectBackground(2);
        setBars(picker(), 255, 9, 8, 7);
        press(picker(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.argb(255, 9, 8, 7), settings.getInt("background colour", 0));

        selectBackground(1);
        chooser = activity.getNextStartedActivityForResult().intent;
        activity.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/images/5")));
        assertEquals("content://media/images/5", settings.getString("selected image uri", null));
        assertEquals(1, settings.getInt("background type position", 2));
    }
}
