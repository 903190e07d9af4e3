/*
 * Builds a request address from a base address, the endpoint the forecast flag picks and the
 * coordinates, then reads the whole body of an HTTP 200 answer as UTF-8 text. Any other status, or
 * an IOException, yields null instead of an exception, and the connection is disconnected either
 * way.
 */
package com.solnodex.deskclockdaydream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches OpenWeatherMap's answers. The system property "weather.url" points it at another
 * address than the real service.
 */
public class OpenWeatherMapHTTPClient {

	/** Days asked of the daily forecast: today, which the current weather replaces, and four more. */
	private static final int FORECAST_DAYS = 5;

	/**
	 * @param forecast true for the daily forecast, false for the current weather
	 * @return the answer's body, or null when the request fails
	 */
	public String getCurrentData(double lat, double lon, boolean forecast){
		// lat 51.5, lon -0.12 and forecast true give base +
		// "forecast/daily?lat=51.5&lon=-0.12&cnt=5"; the current weather gets no cnt.
		String address = System.getProperty("weather.url", "http://api.openweathermap.org/data/2.5/")
				+ (forecast ? "forecast/daily" : "weather") + "?lat=" + lat + "&lon=" + lon
				+ (forecast ? "&cnt=" + FORECAST_DAYS : "");
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(address).openConnection();
			// getResponseCode sends the request; a non-200 answer returns before any body is read.
			if(connection.getResponseCode() != HttpURLConnection.HTTP_OK){
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies in 4096-byte chunks until read reports the end of the stream with -1.
			for(int n; (n = in.read(buffer)) != -1;){
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if(connection != null){
				connection.disconnect();
			}
		}
	}
}
