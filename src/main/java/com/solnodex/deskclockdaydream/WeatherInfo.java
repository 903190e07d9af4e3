/*
 * Carries one set of weather values from the parser to whatever shows them. Every field is fixed
 * by the constructor except the description, which has a setter.
 */
package com.solnodex.deskclockdaydream;

/**
 * The weather of one day, or the current weather, as JSONWeatherParser reads it. Times are in
 * the service's own unit; a received time of -1 marks a forecast entry.
 */
public class WeatherInfo {

	private double currentTemp;
	private double minTemp;
	private double maxTemp;
	private String weatherDescription;
	private int humidity;
	private int cloudsPercentage;
	/**
	 * The parser sets -1 here and in sunrise and sunset for forecast entries; the current weather
	 * keeps the service's values.
	 */
	private long timeDataReceived;
	private long sunrise;
	private long sunset;

	/**
	 * The order is three temperatures, then description, humidity, clouds and the three times;
	 * swapping two arguments of the same type still compiles.
	 */
	public WeatherInfo(double currentTemp, double minTemp, double maxTemp, String weatherDescription,
			int humidity, int cloudsPercentage, long timeDataReceived, long sunrise, long sunset){
		this.currentTemp = currentTemp;
		this.minTemp = minTemp;
		this.maxTemp = maxTemp;
		this.weatherDescription = weatherDescription;
		this.humidity = humidity;
		this.cloudsPercentage = cloudsPercentage;
		this.timeDataReceived = timeDataReceived;
		this.sunrise = sunrise;
		this.sunset = sunset;
	}

	public double getCurrentTemp(){
		return currentTemp;
	}

	public double getMinTemp(){
		return minTemp;
	}

	public double getMaxTemp(){
		return maxTemp;
	}

	public String getWeatherDescription(){
		return weatherDescription;
	}

	/**
	 * The only setter; every other value stays as constructed.
	 */
	public void setWeatherDescription(String weatherDescription){
		this.weatherDescription = weatherDescription;
	}

	public int getHumidity(){
		return humidity;
	}

	public int getCloudsPercentage(){
		return cloudsPercentage;
	}

	public long getTimeDataReceived(){
		return timeDataReceived;
	}

	public long getSunrise(){
		return sunrise;
	}

	public long getSunset(){
		return sunset;
	}
}
