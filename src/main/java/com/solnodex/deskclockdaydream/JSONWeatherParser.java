/*
 * Turns the two weather answers into one array of WeatherInfo. Index 0 comes from the
 * current-weather object, with its received time, sunrise and sunset. Later indexes come from the
 * daily list entries and carry -1 in those three time fields. The array is as long as the daily
 * list, so five entries give the current weather plus four forecast days. Every temperature passes
 * through convert with the unit read once from the preferences, and a missing key or a wrong type
 * throws JSONException to the caller.
 */
package com.solnodex.deskclockdaydream;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the weather service's current-weather and daily-forecast answers. The service answers in
 * kelvin; temperatures come back in degrees Celsius, or Fahrenheit when "weather temp in
 * fahrenheit" is set.
 */
public class JSONWeatherParser {

	/**
	 * @return index 0 the current weather, index i the forecast for today + i days
	 */
	public static WeatherInfo[] getWeatherForecast(Context context, String currentJSON,
			String forecastJSON) throws JSONException {
		boolean fahrenheit = context.getSharedPreferences("user settings", Context.MODE_PRIVATE)
				.getBoolean("weather temp in fahrenheit", false);

		JSONObject current = new JSONObject(currentJSON);
		JSONObject main = current.getJSONObject("main");
		JSONObject sys = current.getJSONObject("sys");
		// The daily list's entry 0 is today, which the current weather takes the place of.
		JSONArray days = new JSONObject(forecastJSON).getJSONArray("list");
		WeatherInfo[] weather = new WeatherInfo[days.length()];

		weather[0] = new WeatherInfo(convert(main.getDouble("temp"), fahrenheit),
				convert(main.getDouble("temp_min"), fahrenheit),
				convert(main.getDouble("temp_max"), fahrenheit), description(current),
				main.getInt("humidity"), current.getJSONObject("clouds").getInt("all"),
				current.getLong("dt"), sys.getLong("sunrise"), sys.getLong("sunset"));

		// Starts at 1 so the list's today entry is skipped; a day's "temp.day" fills the
		// current-temperature field.
		for(int i = 1; i < days.length(); i++){
			JSONObject day = days.getJSONObject(i);
			JSONObject temp = day.getJSONObject("temp");
			weather[i] = new WeatherInfo(convert(temp.getDouble("day"), fahrenheit),
					convert(temp.getDouble("min"), fahrenheit),
					convert(temp.getDouble("max"), fahrenheit), description(day),
					day.getInt("humidity"), day.getInt("clouds"), -1, -1, -1);
		}
		return weather;
	}

	private static String description(JSONObject entry) throws JSONException {
		// Only the first element of the "weather" array is read; any further conditions are
		// ignored.
		return entry.getJSONArray("weather").getJSONObject(0).getString("description");
	}

	private static double convert(double kelvin, boolean fahrenheit){
		// 288.15 K gives 15 ℃, and 15 * 9 / 5 + 32 = 59 ℉; celsius is a double, so 9 / 5 does not
		// truncate to 1.
		double celsius = kelvin - 273.15;
		return fahrenheit ? celsius * 9 / 5 + 32 : celsius;
	}
}
