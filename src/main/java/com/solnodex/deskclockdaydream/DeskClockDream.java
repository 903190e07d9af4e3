/*
 * Keeps the dream's weather current. Once its window is attached it reads the settings, shows the
 * layout and starts a first fetch. While dreaming, a self-reposting runnable fetches again every
 * interval until dreaming stops. Each fetch takes the last known location from the provider that
 * the GPS setting picks and hands it to a WeatherTask. Only one task is held, a newer one cancels
 * the older, and destruction cancels the last.
 */
package com.solnodex.deskclockdaydream;

import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.service.dreams.DreamService;
import android.text.format.DateUtils;

/**
 * The daydream: shows the weather for the device's last known location and fetches it again
 * every "weather update interval" minutes while dreaming.
 */
public class DeskClockDream extends DreamService {

	/**
	 * new Handler() binds to the looper of the thread that builds the service, so the periodic
	 * runnable runs on that thread.
	 */
	private final Handler handler = new Handler();
	private SharedPreferences settings;
	private WeatherTask weatherTask;

	private final Runnable weatherUpdate = new Runnable() {
		@Override
		public void run() {
			updateWeather();
			// Reposts itself after each fetch, so fetches repeat until onDreamingStopped removes
			// it; an interval of 5 gives fetches 5, 10, 15 minutes after dreaming starts, besides
			// the one at attach.
			handler.postDelayed(this, updateInterval());
		}
	};

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Must be set before updateInterval or updateWeather run, since both read this field.
		settings = getSharedPreferences("user settings", MODE_PRIVATE);
		setContentView(R.layout.daydream);
		updateWeather();
	}

	@Override
	public void onDreamingStarted() {
		super.onDreamingStarted();
		handler.postDelayed(weatherUpdate, updateInterval());
	}

	@Override
	public void onDreamingStopped() {
		super.onDreamingStopped();
		// Drops the pending repost only; a fetch already under way is left to the task.
		handler.removeCallbacks(weatherUpdate);
	}

	@Override
	public void onDestroy() {
		// Ends a task that still retries the server, so its thread does not outlive the dream.
		if (weatherTask != null) {
			weatherTask.cancel(true);
		}
		super.onDestroy();
	}

	/** The "weather update interval" setting, in milliseconds. */
	private long updateInterval() {
		// The setting is in minutes with a default of 60; a value of 5 gives 5 * 60000 = 300000
		// ms.
		return settings.getInt("weather update interval", 60) * DateUtils.MINUTE_IN_MILLIS;
	}

	private void updateWeather() {
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// The default false picks the network provider; the GPS provider is used only when the
		// setting is on.
		Location location = locationManager.getLastKnownLocation(settings.getBoolean("use GPS location", false)
				? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
		// With no known location nothing is fetched, and the weather already shown stays.
		if (location != null) {
			// A fetch that still waits for the server gives way to the new one.
			if (weatherTask != null) {
				weatherTask.cancel(true);
			}
			weatherTask = new WeatherTask(this);
			weatherTask.execute(location.getLatitude(), location.getLongitude());
		}
	}
}
