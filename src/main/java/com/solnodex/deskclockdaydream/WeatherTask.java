package com.solnodex.deskclockdaydream;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.service.dreams.DreamService;
import android.text.format.Time;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;

/**
 * Takes at least two Double params, passed in order to each request. The result holds current
 * weather at index 0 and the following days from index 1.
 */
public class WeatherTask extends AsyncTask<Double, Void, WeatherInfo[] >{

	private DreamService dreamService;
	private SharedPreferences settings;
	private String celsiusSymbol = "℃";
	private String fahrenheitSymbol = "℉";
	
	public WeatherTask(DreamService dS){
		dreamService = dS;
		settings = dreamService.getSharedPreferences("user settings", Context.MODE_PRIVATE);
	}
	
	
	@Override
	protected WeatherInfo[] doInBackground(Double... params) {	
		//Get forecast data including current weather
		WeatherInfo[] projectedWeather = null;
		String currentJSONStr = null;
		String forecastJSONStr = null;
		
		// Retries every 20 seconds with no limit, so the background thread waits until a response
		// arrives. An interrupt, as from cancel(true) when the dream ends, ends the task with no
		// result.
		while(currentJSONStr == null){
			currentJSONStr = new OpenWeatherMapHTTPClient().getCurrentData(params[0], params[1], false);
			
			if(currentJSONStr != null){
				break;
			}else{
				try {
					//Sleep for 20 seconds
					Thread.sleep(20000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return null;
				}
			}
		}
		
		// The forecast request (flag true) starts only after the current-weather request has
		// returned.
		while(forecastJSONStr == null){
			forecastJSONStr = new OpenWeatherMapHTTPClient().getCurrentData(params[0], params[1], true);
			
			if(forecastJSONStr != null){
				break;
			}else{
				try {
					//Sleep for 20 seconds
					Thread.sleep(20000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return null;
				}
			}
		}
		
		// If parsing throws, the method returns null.
		try {
			projectedWeather = JSONWeatherParser.getWeatherForecast(dreamService,
					currentJSONStr, forecastJSONStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return projectedWeather;
	}

	protected void onPostExecute(WeatherInfo[] results){
		ImageView currentWeatherIV = (ImageView) dreamService.findViewById(R.id.currentWeatherIV);
		TextView currentWeatherTempTV = (TextView) dreamService.findViewById(R.id.currentWeatherTemp);
		TextView currentWeatherDescTV = (TextView) dreamService.findViewById(R.id.currentWeatherCondition);
		TextView currentWeatherHumidityTV = (TextView) dreamService.findViewById(R.id.currentWeatherHumidity);
		
		// No results (the answer could not be parsed): the weather shown before stays.
		if(results == null){
			return;
		}
		//Set the current weather
		try{
			// getWeatherImageType rewrites some descriptions, for example to "drizzle rain". This
			// call must come before the description is read below so the short text is shown. The
			// catch leaves the previous icon when the entry is null.
			currentWeatherIV.setImageResource(getImageResID(getWeatherImageType(results[0]), true));
		}catch(NullPointerException e){
			//Do nothing
		}
		// The preference only chooses the symbol. The number is shown as the parser returned it,
		// rounded.
		if(settings.getBoolean("weather temp in fahrenheit", false)){
			currentWeatherTempTV.setText(Math.round(results[0].getCurrentTemp()) + fahrenheitSymbol);
		}else{
			currentWeatherTempTV.setText(Math.round(results[0].getCurrentTemp()) + celsiusSymbol);
		}
		currentWeatherDescTV.setText(results[0].getWeatherDescription());
		currentWeatherHumidityTV.setText("Humidity: " + results[0].getHumidity() + "%");
		
		//Set up the weather forecast for the following days
		Time today = new Time();
		today.setToNow();
		
		// Each index i needs views with ids day<i>, forecastDay<i> and forecastDay<i>Temp in the
		// layout.
		for(int i = 1; i < results.length; i++){
			TextView day = (TextView) dreamService.findViewById(dreamService.getResources()
					.getIdentifier("day" + i, "id", dreamService.getPackageName()));
			ImageView weatherIV = (ImageView) dreamService.findViewById(dreamService.getResources()
					.getIdentifier("forecastDay" + i, "id", dreamService.getPackageName()));
			TextView tempTV = (TextView) dreamService.findViewById(dreamService.getResources()
					.getIdentifier("forecastDay" + i + "Temp", "id", dreamService.getPackageName()));
			
			// weekDay counts from 0 for Sunday. On a Friday (5), i=3 gives (5+3)%7=1, which is
			// Mon.
			day.setText(findDay((today.weekDay + i) % 7));

			try{
				weatherIV.setImageResource(getImageResID(getWeatherImageType(results[i]), false));
				if(settings.getBoolean("weather temp in fahrenheit", false)){
					// A min of 11.6 and a max of 18.2 show as "12°/18℃".
					tempTV.setText(Math.round(results[i].getMinTemp()) + "\u00B0/" + Math.round(results[i].getMaxTemp())
							+ fahrenheitSymbol);
				}else{
					tempTV.setText(Math.round(results[i].getMinTemp()) + "\u00B0/" + Math.round(results[i].getMaxTemp())
							+ celsiusSymbol);
				}
			}catch(NullPointerException e){
				//Do nothing
			}
			
		}
	}
	
	/**
	 * Retrieves the name of the day based on the number passed in.
	 * 0 : Sun
	 * 1 : Mon
	 * 2 : Tue
	 * 3 : Wed
	 * 4 : Thu
	 * 5 : Fri
	 * 6 : Sat
	 * @param dayNum : Number of the day of the week (Corresponding to the Time class)
	 * @return Sun, Mon, Tue, Wed, Thu, Fri, or Sat
	 */
	private String findDay(int dayNum){
		String day;
		
		switch (dayNum){
		case 0:
			day = "Sun";
			break;
		case 1:
			day = "Mon";
			break;
		case 2:
			day = "Tue";
			break;
		case 3:
			day = "Wed";
			break;
		case 4:
			day = "Thu";
			break;
		case 5:
			day = "Fri";
			break;
		case 6:
			day = "Sat";
			break;
		default:
			day = "Unknown dayNumber";
			break;
		}
		
		return day;
	}
		
	/**
	 * 
	 * @param imageType : The type of weather we are getting image for
	 * @param current : true if getting image resource for current weather, false if for forecast
	 * @return int of the id for the corresponding resource.
	 */
	private int getImageResID(String imageType, boolean current){
		int imageID;
		
		// Forecast icons use a "_forecast" suffix, so "rain" looks up "rain_forecast".
		// getIdentifier returns 0 when no such drawable exists.
		if(current){
			imageID = dreamService.getResources().getIdentifier(imageType,
					"drawable", dreamService.getPackageName());
		}else{
			imageID = dreamService.getResources().getIdentifier(imageType + "_forecast",
					"drawable", dreamService.getPackageName());
		}
		
		return imageID;
	}

	
    /**
     * Determine which image to display based on the description and time received, sunrise, and sunset
     * @return String of the image name
     */
    private String getWeatherImageType(WeatherInfo weather){
		// Every returned name must match a drawable, and a matching "_forecast" drawable is needed
		// for forecast use. Branches are tried in order, so a description listed in two branches
		// takes the first one.
		String imageName = "";
		boolean isDayTime = true;
		// Cloud cover above 25% picks the plain icon, and 25% or less picks the "_sun" variant.
		// For example, 30% gives "rain" and 20% gives "rain_sun".
		int sky_cloud_intensity = 25;
		
		if(weather == null){
			//error
			Log.d("ERROR", "Weather info is null");
		}
		
		//determine if time received is later than sunrise but before sunset
		if(weather.getTimeDataReceived() != -1 &&
				(weather.getTimeDataReceived() < weather.getSunrise() ||
				(weather.getTimeDataReceived() > weather.getSunset()))){
			// A received time of -1 counts as daytime. Otherwise the time is compared directly
			// with sunrise and sunset, which must be in the same units.
			isDayTime = false;
		}
		
		// Later checks use this saved string, so description changes made inside a branch do not
		// affect which branch is chosen.
		String weatherState = weather.getWeatherDescription();
			
		//Determine image to use
		if(weatherState.equals("Sky is Clear")){
			//Clear sky
			weather.setWeatherDescription("sky is clear");
			
			if(isDayTime){
				//if it is after sunrise but before sunset then it is day time, so use sunny picture
				imageName = "sunny";
			}else{
				//Now it's night time, so use moon
				imageName = "moon";
			}
		}else if(weatherState.equals("few clouds") || weatherState.equals("scattered clouds")
				|| weatherState.equals("broken clouds") || weatherState.equals("overcast clouds")){
			//Few clouds, scattered clouds, broken clouds, and overcast clouds all have the same image
			//Use day or night time version
			if(isDayTime){
				imageName = "clouds_sun";
			}else{
				imageName = "clouds_moon";
			}
		}else if(weatherState.equals("light intensity drizzle") || weatherState.equals("drizzle")
				|| weatherState.equals("drizzle rain") || weatherState.equals("shower drizzle")
				|| weatherState.equals("light intensity drizzle rain") || weatherState.equals("proximity shower rain")){
			//All these are drizzle related weather, so show the drizzle image
			
			//Set description to "drizzle rain", so that when shown to user, it will show "drizzle rain" only
			weather.setWeatherDescription("drizzle rain");
			
			if(isDayTime){
				//Determine what image to use
				if(weather.getCloudsPercentage() > sky_cloud_intensity){
					imageName = "drizzle";
				}else{
					imageName = "drizzle_sun";
				}
			}else{
				imageName = "drizzle_night";
			}
		}else if(weatherState.equals("heavy intensity drizzle") || weatherState.equals("heavy intensity drizzle rain") ||
				weatherState.equals("shower drizzle") || weatherState.equals("light intensity shower rain") ||
				weatherState.equals("light intensity shower rain")
				|| weatherState.equals("shower rain") || weatherState.equals("heavy intensity shower rain") ||
				
				weatherState.equals("light rain") || weatherState.equals("moderate rain") ||
				weatherState.equals("heavy intensity rain") || weatherState.equals("very heavy rain") ||
				weatherState.equals("extreme rain")){
			
			if(weatherState.equals("heavy intensity drizzle") || weatherState.equals("heavy intensity drizzle rain") ||
					weatherState.equals("shower drizzle") || weatherState.equals("light intensity shower rain") ||
					weatherState.equals("light intensity shower rain")
					|| weatherState.equals("shower rain") || weatherState.equals("heavy intensity shower rain")){
				//Change state to rain
				weather.setWeatherDescription("rain");
			}
			if(weatherState.equals("heavy intensity rain") || weatherState.equals("very heavy rain")){
				//Change state to heavy rain
				weather.setWeatherDescription("heavy rain");
			}
			
			//Rain related weather, so show rain image
			if(isDayTime){
				//Determine which image to use
				if(weather.getCloudsPercentage() > sky_cloud_intensity){
					imageName = "rain";
				}else{
					imageName = "rain_sun";
				}
			}else{
				imageName = "rain_night";
			}
		}else if(weatherState.equals("freezing rain") || weatherState.equals("light snow") || weatherState.equals("sleet") ||
				weatherState.equals("shower snow")){
			if(isDayTime){
				//Determine which image to use
				if(weather.getCloudsPercentage() > sky_cloud_intensity){
					imageName = "snow";
				}else{
					imageName = "snow_sun";
				}
			}else{
				imageName = "snow_night";
			}
		}else if(weatherState.equals("snow") || weatherState.equals("heavy snow")){
			//Show heavy snow image
			imageName = "snow_heavy";
		}else if(weatherState.contains("thunderstorm")){
			// Matches any description containing "thunderstorm".
			if(isDayTime){
				//Determine which image to use
				if(weather.getCloudsPercentage() > sky_cloud_intensity){
					imageName = "lightning";
				}else{
					imageName = "lightning_sun";
				}
			}else{
				imageName = "lightning_night";
			}
		}else if(weatherState.equals("fog") || weatherState.equals("haze")){
			if(isDayTime){
				//Determine which image to use
				if(weather.getCloudsPercentage() > sky_cloud_intensity){
					imageName = "fog";
				}else{
					imageName = "fog_sun";
				}
			}else{
				imageName = "fog_night";
			}
		}else if(weatherState.equals("hurricane") || weatherState.equals("tornado")){
			imageName = "hurricane";
		}else if(weatherState.equals("windy")){
			if(isDayTime){
				//Determine which image to use
				if(weather.getCloudsPercentage() > sky_cloud_intensity){
					imageName = "wind";
				}else{
					imageName = "wind_sun";
				}
			}else{
				imageName = "wind_night";
			}
		}else if(weatherState.equals("hail")){
			if(isDayTime){
				//Determine which image to use
				if(weather.getCloudsPercentage() > sky_cloud_intensity){
					imageName = "hail";
				}else{
					imageName = "hail_sun";
				}
			}else{
				imageName = "hail_night";
			}
		}else{
			//Decide to show clouds image
			imageName = "clouds";
		}

		
		// Unmatched descriptions fall back to "clouds", which has no day or night variant. The
		// same is true for "snow_heavy" and "hurricane".
		return imageName;
	}
}
