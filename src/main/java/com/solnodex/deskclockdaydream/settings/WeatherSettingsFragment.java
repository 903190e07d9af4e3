/*
 * Shows weather options from the private "user settings" preferences and saves each change at
 * once: a Fahrenheit flag, a "use GPS location" flag and an update interval. A tap on each
 * checkbox's row layout is passed on to the box. The interval field is saved both when its focus
 * changes and when the keyboard's Done action is pressed. One editor, made in onCreateView, serves
 * every listener and commits each write synchronously.
 */
package com.solnodex.deskclockdaydream.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnodex.deskclockdaydream.R;

public class WeatherSettingsFragment extends Fragment {

	private CheckBox tempCheckBox, GPSCheckBox;
	private RelativeLayout tempLayout, GPSLayout;
	private SharedPreferences settings;
	private SharedPreferences.Editor settingsEditor;
	private EditText weatherUpdateIntervalET;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.weather_settings_fragment,
				container, false);

		settings = getActivity().getSharedPreferences("user settings",
				Context.MODE_PRIVATE);
		settingsEditor = settings.edit();
		
		tempCheckBox = (CheckBox) view.findViewById(R.id.tempCheckBox);
		// Reading the saved state before attaching the listener keeps this setChecked from
		// writing; a missing key means unchecked.
		tempCheckBox.setChecked(settings.getBoolean("weather temp in fahrenheit", false));
		tempCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				settingsEditor.putBoolean("weather temp in fahrenheit", isChecked);
				settingsEditor.commit();
			}
		});
		tempLayout = (RelativeLayout) view.findViewById(R.id.tempLayout);
		tempLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// performClick runs the checked-change listener above, which stores the new state.
				tempCheckBox.performClick();
			}
		});
		
		GPSCheckBox = (CheckBox) view.findViewById(R.id.GPSCheckBox);
		GPSCheckBox.setChecked(settings.getBoolean("use GPS location", false));
		GPSCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				settingsEditor.putBoolean("use GPS location", isChecked);
				settingsEditor.commit();
			}
		});
		GPSLayout = (RelativeLayout) view.findViewById(R.id.GPSLayout);
		GPSLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GPSCheckBox.performClick();
			}
		});
		
		weatherUpdateIntervalET = (EditText) view.findViewById(R.id.weatherUpdateIntervalET);
		// Shows the saved interval, or 60 when none is saved.
		weatherUpdateIntervalET.setText(""
				+ settings.getInt("weather update interval", 60));
		weatherUpdateIntervalET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				try {
					settingsEditor.putInt("weather update interval",
							Integer.parseInt(weatherUpdateIntervalET.getText()
									.toString()));
					settingsEditor.commit();
				} catch (NumberFormatException e) {
				}
			}
		});
		weatherUpdateIntervalET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the Done action saves here, with the same parse rule as the focus listener;
				// any other action changes nothing.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					try {
						settingsEditor.putInt(
								"weather update interval",
								Integer.parseInt(weatherUpdateIntervalET
										.getText().toString()));
						settingsEditor.commit();
					} catch (NumberFormatException e) {
					}
				}
				// Returning false leaves the action unconsumed, so the platform's default handling
				// of the key still runs after the save.
				return false;
			}
		});
		
		return view;
	}
}
