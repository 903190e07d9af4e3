/*
 * Drives the real dream end to end under Robolectric. It sets the clock to the current time,
 * points the weather client at a local server on the given port and writes the unit setting. It
 * grants location and plants a network location built from the lat and lon properties. It then
 * starts the dream through DreamHost, waits for a temperature and hands the dream's window to
 * ScreenPrinter for a text listing and a PNG.
 */
package com.solnodex.deskclockdaydream;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Example, not a test: does the Android system's part for the daydream at -Dlat and -Dlon, with
 * the weather stand-in (stubs/weather_server.py) on -Dport (8765), prints what the dream shows
 * and saves target/daydream.png. -Dfahrenheit=true stands for the user's setting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DaydreamExample {

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Everything that follows the date and time of day, such as day names and day or night,
        // then follows the real current time.
        SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli());
        // Must be set before the dream starts, because the client reads the property on every
        // request.
        System.setProperty("weather.url", "http://127.0.0.1:" + System.getProperty("port", "8765") + "/data/2.5/");
        app.getSharedPreferences("user settings", Context.MODE_PRIVATE).edit()
                .putBoolean("weather temp in fahrenheit", Boolean.getBoolean("fahrenheit")).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        // parseDouble throws when -Dlat or -Dlon is not given.
        location.setLatitude(Double.parseDouble(System.getProperty("lat")));
        location.setLongitude(Double.parseDouble(System.getProperty("lon")));
        // Only the network provider gets a location, which matches the dream's choice while "use
        // GPS location" stays unset.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);

        DeskClockDream dream = DreamHost.start();
        DreamHost.awaitWeather(dream);
        ScreenPrinter.print(dream.getWindow().getDecorView());
        ScreenPrinter.save(dream.getWindow().getDecorView(), "target/daydream.png");
    }
}
