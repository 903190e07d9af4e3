/*
 * Builds the appearance settings screen, loads each control's current value from the "user
 * settings" preferences and writes every change back at once through one shared editor. Spinners
 * store their selection, the size fields parse and store floats, the checkbox stores a boolean,
 * and the colour swatches open a colour picker dialog. The dialog reports back only a colour, so
 * the id of the view that opened it is kept in viewClickedID, and updateColour uses that id to
 * choose both the preference key and the swatch to repaint. That id is saved with the instance
 * state so a result that arrives after recreation still reaches the right key. Choosing the image
 * background starts a content picker, and its result arrives in onActivityResult and is stored as
 * a URI string.
 */
package com.solnodex.deskclockdaydream.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solnodex.deskclockdaydream.R;
import com.solnodex.deskclockdaydream.SharedPrefsConstants;

import solnodex.library.rbgcolorpicker.ColorPickerSupportDialogFrag;

/**
 * Acts as the target fragment for every colour picker it opens, so the dialog's confirm and cancel
 * callbacks come back to this instance.
 */
public class AppearanceFragment extends Fragment implements ColorPickerSupportDialogFrag.ColorPickerDialogListener {

    public static final int DEFAULT = -1;
    private Spinner clockFont;
    private Spinner dateFont;
    private Spinner infoTextFont;
    private Spinner mainWeatherFont;
    private Spinner forecastFont;
    private Spinner locationFont;
    private Spinner backgroundSpinner;
    private EditText clockET;
    private ImageView iconColourIV;
    private ImageView clockIV;
    private ImageView dateIV;
    private ImageView infoTextIV;
    private ImageView mainWeatherIV;
    private ImageView forecastIV;
    private ImageView locationIV;
    private EditText dateET;
    private EditText infoTextET;
    private EditText mainWeatherET;
    private EditText forecastET;
    private EditText locationET;
    private Spinner dateFormatSpinner;
    private ImageView weatherIconColour;
    private CheckBox nightModeCB;
    private ImageView separatorColourIV;
    private RelativeLayout nightModeLayout;
    /**
     * Request code given to startActivityForResult for the image picker; onActivityResult acts
     * only on this code.
     */
    private static final int SELECT_PHOTO = 100;

    private boolean firstTime = true; // flags the first time the view is created so the stored background selection is only applied once
    private SharedPreferences settings;
    private SharedPreferences.Editor settingsEditor;
    /**
     * Id of the view whose colour dialog is open, either a swatch or the background spinner. It is
     * set before each dialog is shown and read in updateColour. Until it is set it is zero, which
     * matches no branch because Android resource ids are never zero.
     */
    private int viewClickedID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.appearance_settings_fragment, container, false);
        // Restores the id so that a colour dialog kept across recreation still routes its result
        // to the matching key in updateColour.
        if (savedInstanceState != null) {
            viewClickedID = savedInstanceState.getInt("viewID");
        }
        // One editor is shared by every listener, including the FontSpinnerListener instances, and
        // each change commits synchronously.
        settings = getActivity().getSharedPreferences("user settings", Context.MODE_PRIVATE);
        settingsEditor = settings.edit();
        ColourPickerListener colourPickerListener = new ColourPickerListener(); //ColourpickerListener does the same thing for nearly all of them so can share one single listener

        backgroundSpinner = (Spinner) view.findViewById(R.id.backgroundSpinner);

        // The stored position is applied before the listener is attached. The default, 2, is the
        // same array index that the listener treats as the custom colour choice.
        if (firstTime) {
            backgroundSpinner.setSelection(settings.getInt("background type position", 2), false);
            firstTime = false;
        }
        backgroundSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // This gets called as soon as the fragment is visible
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skips the work while the fragment is not marked visible to the user, so a
                // selection callback delivered while the page is off screen neither commits nor
                // opens a picker.
                if (getUserVisibleHint()) {
                    String selectedBackgroundType = (String) backgroundSpinner.getSelectedItem();
                    // Both the text and the position are stored: the position is what the restore
                    // above reads, and the text is the readable type.
                    settingsEditor.putString("background type string", selectedBackgroundType);
                    settingsEditor.putInt("background type position", position);
                    settingsEditor.commit();

                    // Matches by the entry's text against the background_types array. Index 1
                    // opens the image picker, index 2 opens the colour picker, and any other entry
                    // is only stored. The type is committed before either picker opens, so it
                    // stays selected even if the picker is then cancelled.
                    if (selectedBackgroundType.equals(getResources().getStringArray(R.array.background_types)[1])) {
                        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        photoPickerIntent.setType("image/*");
                        startActivityForResult(photoPickerIntent, SELECT_PHOTO);
                    } else if (selectedBackgroundType.equals(getResources().getStringArray(R.array.background_types)[2])) {
                        // Setting the spinner's id makes updateColour store the result as
                        // "background colour" rather than as a swatch colour.
                        viewClickedID = backgroundSpinner.getId();
                        ColorPickerSupportDialogFrag colorPicker = new ColorPickerSupportDialogFrag();
                        // With this fragment as the target, onColorConfirmed and onCancelled are
                        // called back here.
                        colorPicker.setTargetFragment(AppearanceFragment.this, 0);
                        colorPicker.show(getActivity().getSupportFragmentManager(), "colorPicker");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        dateFormatSpinner = (Spinner) view.findViewById(R.id.dateFormatSpinner);
        // Restores the stored date format position, which defaults to the first entry.
        dateFormatSpinner.setSelection(settings.getInt(SharedPrefsConstants.DATE_FORMAT_POS, 0));
        dateFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // This gets called as soon as the fragment is visible
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the background spinner, this listener has no visibility check. The
                // callback the spinner sends for its restored position writes that same text and
                // position back.
                String dateFormat = (String) dateFormatSpinner.getSelectedItem();
                settingsEditor.putString("date format", dateFormat);
                settingsEditor.putInt(SharedPrefsConstants.DATE_FORMAT_POS, position);
                settingsEditor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        });

        iconColourIV = (ImageView) view.findViewById(R.id.iconIV);
        // Each swatch shows its stored colour as its background. A swatch with no stored colour
        // shows DEF_COLOUR, and the same default is offered to the picker when the swatch is
        // clicked.
        iconColourIV.setBackgroundColor(settings.getInt("icon colour", Defaults.DEF_COLOUR));
        iconColourIV.setOnClickListener(colourPickerListener);

        weatherIconColour = (ImageView) view.findViewById(R.id.weatherIconIV);
        weatherIconColour.setBackgroundColor(settings.getInt("weather icon colour", Defaults.DEF_COLOUR));
        weatherIconColour.setOnClickListener(colourPickerListener);

        separatorColourIV = (ImageView) view.findViewById(R.id.separatorColourIV);
        // The key ends in a space, and updateColour and ColourPickerListener use the same
        // spelling, so all three places must change together.
        separatorColourIV.setBackgroundColor(settings.getInt("separator colour ", Defaults.DEF_COLOUR));
        separatorColourIV.setOnClickListener(colourPickerListener);

        clockET = (EditText) view.findViewById(R.id.clockSizeET);
        // Float concatenation shows the default size 1 as "1.0", and a stored 12.5 as "12.5".
        clockET.setText("" + settings.getFloat("clock text size", Defaults.DEF_TEXT_SIZE));
        clockET.setOnFocusChangeListener(new View.OnFocusChangeListener() { // saves the size whenever focus changes
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try { // so that we don't get an error if nothing is set
                    // hasFocus is ignored, so the value is saved both when the field gains focus
                    // and when it loses it. Input "2" is stored as 2.0f, while "" or "abc" throws
                    // and leaves the stored size unchanged.
                    settingsEditor.putFloat("clock text size", Float.parseFloat(clockET.getText().toString()));
                    settingsEditor.commit();
                } catch (NumberFormatException e) {
                    // do nothing
                }
            }
        });
        clockET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) { // then we have pressed "OK" on the keyboard
                    try { // so that we don't get an error if nothing is set
                        settingsEditor.putFloat("clock text size", Float.parseFloat(clockET.getText().toString()));
                        settingsEditor.commit();
                    } catch (NumberFormatException e) {
                        // do nothing
                    }
                }
                // Returning false leaves the action unconsumed, so the keyboard's default Done
                // handling still runs after the save.
                return false;
            }
        });

        clockFont = (Spinner) view.findViewById(R.id.clockFontSpinner);
        // Each font spinner restores a stored position, and its FontSpinnerListener saves every
        // later selection back under the same key.
        clockFont.setSelection(settings.getInt("clock text font", Defaults.DEF_TEXT_FONT));
        // The key given here must equal one of the strings FontSpinnerListener checks, or the
        // selection is never stored.
        clockFont.setOnItemSelectedListener(new FontSpinnerListener("clock text font", settings, settingsEditor));

        clockIV = (ImageView) view.findViewById(R.id.clockColourIV);
        // The clock swatch id, clockColourIV, is the id that updateColour maps to "clock text
        // colour".
        clockIV.setBackgroundColor(settings.getInt("clock text colour", Defaults.DEF_COLOUR));
        clockIV.setOnClickListener(colourPickerListener);

        dateET = (EditText) view.findViewById(R.id.dateSizeET);
        // The date size field follows the same rules as the clock size: it saves on any focus
        // change and on Done, and unparsable text is ignored.
        dateET.setText("" + settings.getFloat("date text size", Defaults.DEF_TEXT_SIZE));
        dateET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try { // so that we don't get an error if nothing is set
                    settingsEditor.putFloat("date text size", Float.parseFloat(dateET.getText().toString()));
                    settingsEditor.commit();
                } catch (NumberFormatException e) {
                    //do nothing
                }
            }
        });
        dateET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) { // then we have pressed "OK" on the keyboard
                    try { // so that we don't get an error if nothing is set
                        settingsEditor.putFloat("date text size", Float.parseFloat(dateET.getText().toString()));
                        settingsEditor.commit();
                    } catch (NumberFormatException e) {
                        //do nothing
                    }
                }
                return false;
            }
        });
        dateFont = (Spinner) view.findViewById(R.id.dateFontSpinner);
        dateFont.setSelection(settings.getInt("date text font", Defaults.DEF_TEXT_FONT));
        dateFont.setOnItemSelectedListener(new FontSpinnerListener("date text font", settings, settingsEditor));

        dateIV = (ImageView) view.findViewById(R.id.dateColourIV);
        // The date swatch's id, dateColourIV, is matched in updateColour to "date text colour".
        dateIV.setBackgroundColor(settings.getInt("date text colour", Defaults.DEF_COLOUR));
        dateIV.setOnClickListener(colourPickerListener);

        infoTextET = (EditText) view.findViewById(R.id.infoTextSizeET);
        // Same pattern for the info text size, which is saved under "info text size".
        infoTextET.setText("" + settings.getFloat("info text size", Defaults.DEF_TEXT_SIZE));
        infoTextET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try { // so that we don't get an error if nothing is set
                    settingsEditor.putFloat("info text size", Float.parseFloat(infoTextET.getText().toString()));
                    settingsEditor.commit();
                } catch (NumberFormatException e) {
                    //do nothing
                }
            }
        });
        infoTextET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) { // then we have pressed "OK" on the keyboard
                    try { // so that we don't get an error if nothing is set
                        settingsEditor.putFloat("info text size", Float.parseFloat(infoTextET.getText().toString()));
                        settingsEditor.commit();
                    } catch (NumberFormatException e) {
                        //do nothing
                    }
                }
                return false;
            }
        });
        infoTextFont = (Spinner) view.findViewById(R.id.textInfoFontSpinner);
        infoTextFont.setSelection(settings.getInt("info text font", Defaults.DEF_TEXT_FONT));
        infoTextFont.setOnItemSelectedListener(new FontSpinnerListener("info text font", settings, settingsEditor));

        infoTextIV = (ImageView) view.findViewById(R.id.infotTextColourIV);
        // The layout id is spelled infotTextColourIV, and updateColour and ColourPickerListener
        // compare against that same spelling.
        infoTextIV.setBackgroundColor(settings.getInt("info text colour", Defaults.DEF_COLOUR));
        infoTextIV.setOnClickListener(colourPickerListener);

        mainWeatherET = (EditText) view.findViewById(R.id.weatherTextMainET);
        // Same pattern for the main weather text size, which is saved under "main weather text
        // size".
        mainWeatherET.setText("" + settings.getFloat("main weather text size", Defaults.DEF_TEXT_SIZE));
        mainWeatherET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try { // so that we don't get an error if nothing is set
                    settingsEditor.putFloat("main weather text size", Float.parseFloat(mainWeatherET.getText().toString()));
                    settingsEditor.commit();
                } catch (NumberFormatException e) {
                    //do nothing
                }
            }
        });
        mainWeatherET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) { // then we have pressed "OK" on the keyboard
                    try { // so that we don't get an error if nothing is set
                        settingsEditor.putFloat("main weather text size", Float.parseFloat(mainWeatherET.getText().toString()));
                        settingsEditor.commit();
                    } catch (NumberFormatException e) {
                        //do nothing
                    }
                }
                return false;
            }
        });
        mainWeatherFont = (Spinner) view.findViewById(R.id.weatherTextMainSpinner);
        mainWeatherFont.setSelection(settings.getInt("main weather text font", Defaults.DEF_TEXT_FONT));
        mainWeatherFont.setOnItemSelectedListener(new FontSpinnerListener("main weather text font", settings, settingsEditor));


        mainWeatherIV = (ImageView) view.findViewById(R.id.weatherTextMainIV);
        // Repainted and stored under "main weather text colour" when updateColour sees
        // weatherTextMainIV.
        mainWeatherIV.setBackgroundColor(settings.getInt("main weather text colour", Defaults.DEF_COLOUR));
        mainWeatherIV.setOnClickListener(colourPickerListener);

        forecastET = (EditText) view.findViewById(R.id.forecastET);
        // Same pattern for the forecast text size, which is saved under "forecast text size".
        forecastET.setText("" + settings.getFloat("forecast text size", Defaults.DEF_TEXT_SIZE));
        forecastET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try { // so that we don't get an error if nothing is set
                    settingsEditor.putFloat("forecast text size", Float.parseFloat(forecastET.getText().toString()));
                    settingsEditor.commit();
                } catch (NumberFormatException e) {
                    //do nothing
                }
            }
        });
        forecastET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) { // then we have pressed "OK" on the keyboard
                    try { // so that we don't get an error if nothing is set
                        settingsEditor.putFloat("forecast text size", Float.parseFloat(forecastET.getText().toString()));
                        settingsEditor.commit();
                    } catch (NumberFormatException e) {
                        //do nothing
                    }
                }
                return false;
            }
        });


        forecastFont = (Spinner) view.findViewById(R.id.forecastSpinner);
        forecastFont.setSelection(settings.getInt("forecast text font", Defaults.DEF_TEXT_FONT));
        forecastFont.setOnItemSelectedListener(new FontSpinnerListener("forecast text font", settings, settingsEditor));

        forecastIV = (ImageView) view.findViewById(R.id.forecastIV);
        // Repainted and stored under "forecast text colour" when updateColour sees forecastIV.
        forecastIV.setBackgroundColor(settings.getInt("forecast text colour", Defaults.DEF_COLOUR));
        forecastIV.setOnClickListener(colourPickerListener);

        locationET = (EditText) view.findViewById(R.id.locationET);
        // Same pattern for the location text size, which is saved under "location text size".
        locationET.setText("" + settings.getFloat("location text size", Defaults.DEF_TEXT_SIZE));
        locationET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try { // so that we don't get an error if nothing is set
                    settingsEditor.putFloat("location text size", Float.parseFloat(locationET.getText().toString()));
                    settingsEditor.commit();
                } catch (NumberFormatException e) {
                    //do nothing
                }
            }
        });
        locationET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) { // then we have pressed "OK" on the keyboard
                    try { // so that we don't get an error if nothing is set
                        settingsEditor.putFloat("location text size", Float.parseFloat(locationET.getText().toString()));
                        settingsEditor.commit();
                    } catch (NumberFormatException e) {
                        //do nothing
                    }
                }
                return false;
            }
        });


        locationFont = (Spinner) view.findViewById(R.id.locationSpinner);
        locationFont.setSelection(settings.getInt("location text font", Defaults.DEF_TEXT_FONT));
        locationFont.setOnItemSelectedListener(new FontSpinnerListener("location text font", settings, settingsEditor));

        locationIV = (ImageView) view.findViewById(R.id.locationIV);
        // Repainted and stored under "location text colour" when updateColour sees locationIV.
        locationIV.setBackgroundColor(settings.getInt("location text colour", Defaults.DEF_COLOUR));
        locationIV.setOnClickListener(colourPickerListener);

        nightModeCB = (CheckBox) view.findViewById(R.id.nightAppearanceCB);
        // The checkbox state is set before its listener is attached, so restoring the stored value
        // writes nothing back.
        nightModeCB.setChecked(settings.getBoolean("appearance night mode", Defaults.APPEARANCE_NIGHT_MODE));
        nightModeCB.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsEditor.putBoolean("appearance night mode", isChecked);
                settingsEditor.commit();
            }
        });

        nightModeLayout = (RelativeLayout) view.findViewById(R.id.nightModeLayout);
        nightModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick toggles the box and fires its checked listener, so tapping anywhere
                // on the row commits the same as tapping the box.
                nightModeCB.performClick();
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TEST", "on activity for results method");
        switch (requestCode) {
            case SELECT_PHOTO:
                // Only a successful pick is stored; a cancelled picker keeps the previous URI,
                // while the background type chosen in the spinner stays committed.
                if (resultCode == getActivity().RESULT_OK) {
                    Uri selectedImage = data.getData();
                    // The URI is stored as its string form, so any reader must parse it back into
                    // a Uri.
                    settingsEditor.putString("selected image uri", selectedImage.toString());
                    settingsEditor.commit();
                }
        }
    }

    /**
     * Routes a confirmed colour by viewClickedID. Each swatch branch repaints its swatch and
     * commits the int under that swatch's key. The background branch only stores the value,
     * because it has no swatch. An id that matches no branch does nothing.
     */
    public void updateColour(int colour) {
        Log.d("COLOUR", "" + colour);
        if (viewClickedID == R.id.backgroundSpinner) {
            settingsEditor.putInt("background colour", colour);
            settingsEditor.commit();
        } else if (viewClickedID == R.id.iconIV) {
            iconColourIV.setBackgroundColor(colour);
            settingsEditor.putInt("icon colour", colour);
            settingsEditor.commit();
        } else if (viewClickedID == R.id.weatherIconIV) {
            weatherIconColour.setBackgroundColor(colour);
            settingsEditor.putInt("weather icon colour", colour);
            settingsEditor.commit();
        } else if (viewClickedID == R.id.clockColourIV) {
            clockIV.setBackgroundColor(colour);
            settingsEditor.putInt("clock text colour", colour);
            settingsEditor.commit();
        } else if (viewClickedID == R.id.dateColourIV) {
            dateIV.setBackgroundColor(colour);
            settingsEditor.putInt("date text colour", colour);
            settingsEditor.commit();
        } else if (viewClickedID == R.id.infotTextColourIV) {
            infoTextIV.setBackgroundColor(colour);
            settingsEditor.putInt("info text colour", colour);
            settingsEditor.commit();
        } else if (viewClickedID == R.id.weatherTextMainIV) {
            mainWeatherIV.setBackgroundColor(colour);
            settingsEditor.putInt("main weather text colour", colour);
            settingsEditor.commit();
        } else if (viewClickedID == R.id.forecastIV) {
            forecastIV.setBackgroundColor(colour);
            settingsEditor.putInt("forecast text colour", colour);
            settingsEditor.commit();
        } else if (viewClickedID == R.id.locationIV) {
            locationIV.setBackgroundColor(colour);
            settingsEditor.putInt("location text colour", colour);
            settingsEditor.commit();
        } else if (viewClickedID == R.id.separatorColourIV) {
            separatorColourIV.setBackgroundColor(colour);
            settingsEditor.putInt("separator colour ", colour);
            settingsEditor.commit();
        }
    }

    @Override
    public void onColorConfirmed(DialogFragment dialog, int alpha, int red, int green, int blue) {
        // Packs the components into one colour int; for example, alpha 255, red 255, green 0 and
        // blue 0 give 0xFFFF0000, which is -65536.
        updateColour(Color.argb(alpha, red, green, blue));
    }

    /**
     * Cancelling stores nothing, and no swatch is repainted.
     */
    @Override
    public void onCancelled(DialogFragment dialog) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so the restore in onCreateView can route a pending dialog's result after
        // recreation.
        outState.putInt("viewID", viewClickedID);
    }

    /**
     * One instance serves every swatch, because the only thing that differs between them is the
     * clicked view's id, and this listener reads that id.
     */
    private class ColourPickerListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Recorded before the dialog is shown, since updateColour reads it later, when the
            // colour is confirmed.
            viewClickedID = v.getId();
            ColorPickerSupportDialogFrag colorPicker = new ColorPickerSupportDialogFrag();
            // Used only if the clicked id matches no branch below. A stored colour or DEF_COLOUR
            // replaces it otherwise.
            int initialColor = Color.GRAY;
            if (viewClickedID == R.id.backgroundSpinner) {
                initialColor = settings.getInt("background colour", Defaults.DEF_COLOUR);
            } else if (viewClickedID == R.id.iconIV) {
                initialColor = settings.getInt("icon colour", Defaults.DEF_COLOUR);
            } else if (viewClickedID == R.id.weatherIconIV) {
                initialColor = settings.getInt("weather icon colour", Defaults.DEF_COLOUR);
            } else if (viewClickedID == R.id.clockColourIV) {
                initialColor = settings.getInt("clock text colour", Defaults.DEF_COLOUR);
            } else if (viewClickedID == R.id.dateColourIV) {
                initialColor = settings.getInt("date text colour", Defaults.DEF_COLOUR);
            } else if (viewClickedID == R.id.infotTextColourIV) {
                initialColor = settings.getInt("info text colour", Defaults.DEF_COLOUR);
            } else if (viewClickedID == R.id.weatherTextMainIV) {
                initialColor = settings.getInt("main weather text colour", Defaults.DEF_COLOUR);
            } else if (viewClickedID == R.id.forecastIV) {
                initialColor = settings.getInt("forecast text colour", Defaults.DEF_COLOUR);
            } else if (viewClickedID == R.id.locationIV) {
                initialColor = settings.getInt("location text colour", Defaults.DEF_COLOUR);
            } else if (viewClickedID == R.id.separatorColourIV) {
                initialColor = settings.getInt("separator colour ", Defaults.DEF_COLOUR);
            }
            // Splits the stored int into channels for the picker; for example, the default -1
            // gives alpha, red, green and blue all 255.
            colorPicker.setInitialColor(Color.alpha(initialColor), Color.red(initialColor),Color.green(initialColor), Color.blue(initialColor));
            colorPicker.setTargetFragment(AppearanceFragment.this, 0);
            // The same "colorPicker" tag is used by the background spinner's dialog.
            colorPicker.show(getActivity().getSupportFragmentManager(), "colorPicker");

        }
    }


}
