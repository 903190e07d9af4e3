/*
 * Checks the weather path end to end against an in-process HTTP server on a free local port. The
 * server logs each request URI and answers with the fixed current-weather JSON, the five-day
 * forecast JSON, or a test's own answer, with whatever status the test sets. Each test pins the
 * clock and time zone, points the client at the server and grants location before starting the
 * dream through DreamHost and reading views by id. Other tests call WeatherTask's steps, the
 * parser or the client directly.
 */
package com.solnodex.deskclockdaydream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    /**
     * 288.15 K converts to exactly 15 ℃ and 59 ℉; dt 1000 lies between sunrise 500 and sunset
     * 2000.
     */
    private static final String CURRENT = "{\"weather\":[{\"description\":\"light rain\"}],"
            + "\"main\":{\"temp\":288.15,\"temp_min\":286.15,\"temp_max\":290.15,\"humidity\":70},"
            + "\"clouds\":{\"all\":80},\"dt\":1000,\"sys\":{\"sunrise\":500,\"sunset\":2000}}";

    private HttpServer server;
    /**
     * Filled by the server's handler thread; tests poll its size while they wait for fetches.
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * Sent with every answer; a test sets 503 to make every request fail.
     */
    private int status = 200;
    /**
     * When null, the handler picks by URI: a path containing "forecast" gets forecast(), anything
     * else gets CURRENT.
     */
    private String answer;
    private DeskClockDream dream;

    /**
     * The day temperature equals max, so an entry made with day(280.15, 291.15, ...) shows 7 ℃ as
     * its minimum and 18 ℃ as its maximum.
     */
    private static String day(double min, double max, String description) {
        return "{\"temp\":{\"day\":" + max + ",\"min\":" + min + ",\"max\":" + max + "},\"humidity\":50,"
                + "\"clouds\":0,\"weather\":[{\"description\":\"" + description + "\"}]}";
    }

    /**
     * Five entries, as the client asks with cnt=5. The parser drops entry 0 (snow), so day1 shows
     * entry 1, a clear sky of 7 to 18 ℃.
     */
    private static String forecast() {
        return "{\"list\":[" + day(270, 280, "snow") + "," + day(280.15, 291.15, "Sky is Clear") + ","
                + day(275, 276, "fog") + "," + day(275, 276, "hail") + "," + day(275, 276, "tornado") + "]}";
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the base address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            requests.add(uri);
            // Only the daily request's path contains "forecast", as in
            // "/data/2.5/forecast/daily?...".
            byte[] body = (answer != null ? answer : uri.contains("forecast") ? forecast() : CURRENT).getBytes(StandardCharsets.UTF_8);
            // The body length is sent up front, so the client reads the whole body on 200 and
            // stops at the status on anything else.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The client reads this property on each request, so every fetch in a test goes to this
        // server.
        System.setProperty("weather.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/data/2.5/");
        // Friday 18 December 2026, midday.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // With the zone set to UTC, day names follow this clock, so the first forecast day reads
        // Sat.
        SystemClock.setCurrentTimeMillis(1797595200000L);
        // Grants fine location so the dream's location lookup is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Cleared so later tests do not send requests to a stopped server.
        System.clearProperty("weather.url");
    }

    /**
     * The location is planted under the given provider only, so the dream finds it only when its
     * GPS setting picks that provider.
     */
    private void startDream(String provider) throws Exception {
        Location location = new Location(provider);
        location.setLatitude(51.5);
        location.setLongitude(-0.12);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(provider, location);
        dream = DreamHost.start();
        if (status == 200) { // a failing server gives no weather to wait for
            DreamHost.awaitWeather(dream);
        }
    }

    private String text(int id) {
        return ((TextView) dream.findViewById(id)).getText().toString();
    }

    private String text(String name) {
        // Resolves an id from its resource name at run time, for example "day1".
        return text(dream.getResources().getIdentifier(name, "id", dream.getPackageName()));
    }

    private String icon(String name) {
        ImageView view = (ImageView) dream.findViewById(dream.getResources().getIdentifier(name, "id", dream.getPackageName()));
        // Returns the name of the resource the drawable was made from, for example "rain".
        return dream.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    private void setFahrenheit(boolean on) {
        // commit writes synchronously, so the next parse or fetch sees the unit.
        RuntimeEnvironment.getApplication().getSharedPreferences("user settings", Context.MODE_PRIVATE).edit()
                .putBoolean("weather temp in fahrenheit", on).commit();
    }

    @Test
    public void dreamShowsTheWeatherOfTheLastKnownLocation() throws Exception {
        startDream(LocationManager.NETWORK_PROVIDER);

        // The current weather is asked for first and the forecast second, which is the order of
        // the indexes into requests.
        assertEquals("/data/2.5/weather?lat=51.5&lon=-0.12", requests.get(0));
        assertEquals("/data/2.5/forecast/daily?lat=51.5&lon=-0.12&cnt=5", requests.get(1));
        // 288.15 K minus 273.15 gives 15, shown as a whole number with the ℃ sign.
        assertEquals("15℃", text(R.id.currentWeatherTemp));
        assertEquals("light rain", text(R.id.currentWeatherCondition));
        assertEquals("Humidity: 70%", text(R.id.currentWeatherHumidity));
        assertEquals("rain", icon("currentWeatherIV"));
        assertEquals("Sat", text("day1"));
        assertEquals("sunny_forecast", icon("forecastDay1"));
        // Forecast entry 1: a minimum of 280.15 K is 7 ℃ and a maximum of 291.15 K is 18 ℃.
        assertEquals("7°/18℃", text("forecastDay1Temp"));
    }

    @Test
    public void gpsSettingAndFahrenheitSettingAreFollowed() throws Exception {
        // GPS is on and the location is planted only under GPS, so a network lookup would find
        // nothing.
        RuntimeEnvironment.getApplication().getSharedPreferences("user settings", Context.MODE_PRIVATE).edit()
                .putBoolean("use GPS location", true).commit();
        setFahrenheit(true);
        startDream(LocationManager.GPS_PROVIDER);

        // 15 ℃ gives 59 ℉; the forecast's 7 ℃ gives 44.6, shown as 45, and 18 ℃ gives 64.4, shown
        // as 64.
        assertEquals("59℉", text(R.id.currentWeatherTemp));
        assertEquals("45°/64℉", text("forecastDay1Temp"));
    }

    @Test
    public void weatherIsFetchedAgainEveryUpdateInterval() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("user settings", Context.MODE_PRIVATE).edit()
                .putInt("weather update interval", 5).commit();
        startDream(LocationManager.NETWORK_PROVIDER);
        // Four minutes of a five-minute interval pass, so only the two requests from the fetch at
        // attach are seen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertEquals(2, requests.size());
        // The fifth minute fires the repeat fetch, whose two requests come from the task's thread,
        // so the loop waits up to 100 * 50 ms = 5 s for them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        for (int i = 0; i < 100 && requests.size() < 4; i++) {
            Thread.sleep(50);
        }
        assertEquals(4, requests.size());
    }

    @Test
    public void unreadableAnswerLeavesTheShownWeather() throws Exception {
        startDream(LocationManager.NETWORK_PROVIDER);
        // "{}" is now served for both requests and has no "main" key, so the parse cannot succeed.
        answer = "{}";
        WeatherTask task = new WeatherTask(dream);
        // Runs both task steps on this thread; the 15 ℃ already shown must stay.
        task.onPostExecute(task.doInBackground(51.5, -0.12));
        assertEquals("15℃", text(R.id.currentWeatherTemp));
    }

    @Test
    public void endingTheDreamStopsItsRetries() throws Exception {
        // Every request now fails, so no weather arrives and the task keeps asking the server.
        status = 503;
        startDream(LocationManager.NETWORK_PROVIDER);
        // Waits up to five seconds for a first request, so the task is running when the dream
        // ends.
        for (int i = 0; i < 100 && requests.isEmpty(); i++) {
            Thread.sleep(50);
        }
        dream.onDestroy();
        // The serial executor runs this only after the retrying task has ended.
        CountDownLatch ended = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(ended::countDown);
        // Waits five seconds; the assertion fails if the retrying task has not ended by then.
        assertTrue(ended.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void forecastDaysFollowTodayAcrossTheWeekEnd() throws Exception {
        startDream(LocationManager.NETWORK_PROVIDER);

        // The first forecast day follows today's Friday, so the four days read Sat through Tue.
        assertEquals("Sat Sun Mon Tue", text("day1") + " " + text("day2") + " " + text("day3") + " " + text("day4"));
        assertEquals("fog_sun_forecast hail_sun_forecast hurricane_forecast",
                icon("forecastDay2") + " " + icon("forecastDay3") + " " + icon("forecastDay4"));
    }

    @Test
    public void iconFollowsDescriptionDayTimeAndClouds() throws Exception {
        startDream(LocationManager.NETWORK_PROVIDER);
        // Each case builds a current weather and runs onPostExecute with a one-element array. A
        // time of 2500 lies after sunset 2000 and 100 before sunrise 500, which selects night
        // icons.
        Object[][] cases = {
                // description, clouds, time received, icon, description shown
                {"Sky is Clear", 0, 1000L, "sunny", "sky is clear"},
                {"Sky is Clear", 0, 2500L, "moon", "sky is clear"},
                {"broken clouds", 90, 100L, "clouds_moon", "broken clouds"},
                {"shower rain", 10, 1000L, "rain_sun", "rain"},
                {"very heavy rain", 90, 1000L, "rain", "heavy rain"},
                {"drizzle", 90, 1000L, "drizzle", "drizzle rain"},
                {"light snow", 10, 2500L, "snow_night", "light snow"},
                {"heavy snow", 10, 1000L, "snow_heavy", "heavy snow"},
                {"thunderstorm with rain", 90, 1000L, "lightning", "thunderstorm with rain"},
                {"windy", 10, 1000L, "wind_sun", "windy"},
                {"volcanic ash", 10, 1000L, "clouds", "volcanic ash"},
        };
        for (Object[] c : cases) {
            WeatherInfo current = new WeatherInfo(20, 10, 25, (String) c[0], 40, (Integer) c[1], (Long) c[2], 500, 2000);
            new WeatherTask(dream).onPostExecute(new WeatherInfo[] {current});
            // The description serves as the failure message, so a failing case names itself.
            assertEquals(c[0].toString(), c[3], icon("currentWeatherIV"));
            assertEquals(c[4], text(R.id.currentWeatherCondition));
        }
    }

    @Test
    public void parserConvertsKelvinAndReplacesTodayWithTheCurrentWeather() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Parsed twice from the same answers, once in each unit.
        WeatherInfo[] celsius = JSONWeatherParser.getWeatherForecast(context, CURRENT, forecast());
        setFahrenheit(true);
        WeatherInfo[] fahrenheit = JSONWeatherParser.getWeatherForecast(context, CURRENT, forecast());

        // Five list entries give five results, with index 0 taken from the current weather.
        assertEquals(5, celsius.length);
        assertEquals(15, celsius[0].getCurrentTemp(), 1e-9);
        assertEquals(59, fahrenheit[0].getCurrentTemp(), 1e-9);
        assertEquals(1000, celsius[0].getTimeDataReceived());
        assertEquals(2000, celsius[0].getSunset());
        assertEquals("Sky is Clear", celsius[1].getWeatherDescription());
        assertEquals(7, celsius[1].getMinTemp(), 1e-9);
        // The forecast maximum of 291.15 K is 18 ℃, and 18 * 9 / 5 + 32 = 64.4 ℉.
        assertEquals(64.4, fahrenheit[1].getMaxTemp(), 1e-9);
        // Forecast entries carry -1 for their times.
        assertEquals(-1, celsius[1].getTimeDataReceived());
    }

    @Test
    public void failedRequestGivesNull() throws Exception {
        status = 503;
        // A 503 returns null before any body is read.
        assertNull(new OpenWeatherMapHTTPClient().getCurrentData(1, 2, false));
        server.stop(0);
        // With the server stopped the connection throws IOException, which also gives null.
        assertNull(new OpenWeatherMapHTTPClient().getCurrentData(1, 2, true));
        // Only the first call reached the server; Java writes the doubles 1 and 2 as 1.0 and 2.0.
        assertTrue(requests.get(0).startsWith("/data/2.5/weather?lat=1.0&lon=2.0"));
    }
}
