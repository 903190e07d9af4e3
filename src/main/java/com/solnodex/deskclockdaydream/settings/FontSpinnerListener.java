/*
 * Saves a font spinner's selected position under the preference key given at construction. It
 * commits on every selection through an editor supplied by the caller.
 */
package com.solnodex.deskclockdaydream.settings;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

public class FontSpinnerListener implements AdapterView.OnItemSelectedListener {

    private String spinnerType;
    private SharedPreferences settings;
    private SharedPreferences.Editor settingsEditor;

    /**
     * The editor is supplied, not created here, so the fragment's listeners and this one write
     * through the same editor.
     */
    public FontSpinnerListener (String spinnerType, SharedPreferences settings, SharedPreferences.Editor settingsEditor) {
        this.spinnerType = spinnerType;
        this.settings = settings;
        this.settingsEditor = settingsEditor;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only these six keys are ever written; for example, "date text font" with position 3
        // stores 3.
        if (spinnerType.equals("clock text font")) {
            settingsEditor.putInt("clock text font", position);
        } else if (spinnerType.equals("date text font")) {
            settingsEditor.putInt("date text font", position);
        } else if (spinnerType.equals("info text font")) {
            settingsEditor.putInt("info text font", position);
        } else if (spinnerType.equals("main weather text font")) {
            settingsEditor.putInt("main weather text font", position);
        } else if (spinnerType.equals("forecast text font")) {
            settingsEditor.putInt("forecast text font", position);
        } else if (spinnerType.equals("location text font")) {
            settingsEditor.putInt("location text font", position);
        }
        // This runs even when no key matched, in which case it writes only the edits already
        // pending on the shared editor.
        settingsEditor.commit();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
