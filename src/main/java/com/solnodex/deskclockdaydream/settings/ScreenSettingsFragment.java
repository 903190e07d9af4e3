/*
 * Loads three display options from the private "user settings" preferences into the screen
 * settings layout and writes each change straight back. Two checkboxes hold the "auto brightness"
 * and "night mode" flags, and a tap on each box's row layout is passed on to the box. A seek bar
 * holds the night mode brightness. Every listener shares one editor made here and commits right
 * after each put, so there is no separate save step.
 */
package com.solnodex.deskclockdaydream.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.solnodex.deskclockdaydream.R;

public class ScreenSettingsFragment extends Fragment {

	private CheckBox autoBrightnessCB, nightModeCB;
	private RelativeLayout brightnessLayout, nightModeLayout;
	private SharedPreferences settings;
	private SharedPreferences.Editor settingsEditor;
	private SeekBar nightModeBrightnessSB;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.screen_settings_fragment,
				container, false);

		settings = getActivity().getSharedPreferences("user settings",
				Context.MODE_PRIVATE);
		settingsEditor = settings.edit();

		autoBrightnessCB = (CheckBox) view
				.findViewById(R.id.autoBrightnessCheckBox);
		// The saved state is applied before the listener is attached, so loading it does not cause
		// a write; with no saved key the box starts unchecked.
		autoBrightnessCB.setChecked(settings.getBoolean(
				"auto brightness", false));
		autoBrightnessCB
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						settingsEditor.putBoolean("auto brightness",
								isChecked);
						settingsEditor.commit();
					}
				});
		brightnessLayout = (RelativeLayout) view
				.findViewById(R.id.brightnessLayout);
		brightnessLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// performClick toggles the box as a direct tap would, which fires the listener
				// above and stores the new state.
				autoBrightnessCB.performClick();
			}
		});

		nightModeCB = (CheckBox) view.findViewById(R.id.nightModeCheckBox);
		nightModeCB.setChecked(settings.getBoolean("night mode", false));
		nightModeCB
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						settingsEditor.putBoolean("night mode",
								isChecked);
						settingsEditor.commit();
					}
				});
        nightModeLayout = (RelativeLayout) view.findViewById(R.id.nightModeLayout);
        nightModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nightModeCB.performClick();
            }
        });

        nightModeBrightnessSB = (SeekBar) view.findViewById(R.id.brightnessSeekBar);
        // Holds progress between 0 and 255; with no saved key the bar starts at 0.
        nightModeBrightnessSB.setMax(255);
        nightModeBrightnessSB.setProgress(settings.getInt("night mode brightness", 0));
        nightModeBrightnessSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the position at the moment the finger lifts is saved, once per drag; the
                // values passed to onProgressChanged are ignored.
                settingsEditor.putInt("night mode brightness", seekBar.getProgress());
                settingsEditor.commit();
            }
        });

		return view;
	}
}
