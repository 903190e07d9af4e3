/*
 * Builds the animation settings screen and writes the user's choices directly into the "user
 * settings" preferences. onCreateView inflates the layout, loads the animation type names from
 * resources, and shows the stored style and interval. Listeners on the spinner and the text field
 * then save each change with commit, which writes synchronously.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.solnodex.deskclockdaydream.R;

import java.util.Arrays;

public class AnimationSettingsFragment extends Fragment{

	private Spinner animationSpinner;
	private EditText animationIntervalET;
	/**
	 * Reassigned from resources on every onCreateView, so it matches the spinner's current
	 * entries.
	 */
	public static String[] animationTypes;
	
	private SharedPreferences settings;
	private SharedPreferences.Editor settingsEditor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
				
		View rootView = inflater.inflate(R.layout.animation_settings_fragment, container, false);
		// This is the same "user settings" file that WeatherTask reads.
		settings = getActivity().getSharedPreferences("user settings", Context.MODE_PRIVATE);
		settingsEditor = settings.edit();
		
		animationTypes = getResources().getStringArray(R.array.animation_types);
		
		animationSpinner = (Spinner) rootView.findViewById(R.id.animationSpinner);
		// If the stored style is not among the entries, indexOf yields -1.
		animationSpinner.setSelection(Arrays.asList(animationTypes).indexOf(settings.getString("animation style", animationTypes[0])));
		animationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				String selection = (String) animationSpinner.getSelectedItem();
				
				// Any selection other than the first two entries is stored as the third entry.
				if(selection.equals(animationTypes[0])){
					settingsEditor.putString("animation style", animationTypes[0]);
					settingsEditor.commit();
				}else if(selection.equals(animationTypes[1])){
					settingsEditor.putString("animation style", animationTypes[1]);
					settingsEditor.commit();
				}else{
					settingsEditor.putString("animation style", animationTypes[2]);
					settingsEditor.commit();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
	
		});
		animationIntervalET = (EditText) rootView.findViewById(R.id.animationIntervalET);
		// Shows 2 when no interval has been saved yet.
		animationIntervalET.setText("" + settings.getInt("animation interval", 2));
		// Runs on both gaining and losing focus, so the text is saved either way.
		animationIntervalET.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				try{
					// Empty or non-numeric text throws NumberFormatException, which keeps the
					// previously stored interval; any integer, including zero or negative, is
					// saved as typed.
					settingsEditor.putInt("animation interval", Integer.parseInt(animationIntervalET.getText().toString()));
					settingsEditor.commit();
				}catch(NumberFormatException e){
					//input was not an integer, do nothing
				}
			}
			
		});
		animationIntervalET.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				
				// Only the Done action saves the value; other editor actions are ignored.
				if(actionId == EditorInfo.IME_ACTION_DONE){
					try{
						settingsEditor.putInt("animation interval", Integer.parseInt(animationIntervalET.getText().toString()));
						settingsEditor.commit();
					}catch(NumberFormatException e){
						//input was not an integer, do nothing
					}
				}
				
				// Returning false leaves the action unconsumed, so the default Done handling still
				// runs.
				return false;
			}
			
		});
		
		
		
		return rootView;
	}
	
}
