/*
 * Imitates the system's dream manager. A dynamic proxy registered as the dream service binder
 * records the Intent the dream asks it to start. The dream is then created and attached through
 * its own binder. After the main looper has run, the recorded Intent launches the DreamActivity
 * that gives the dream its window. awaitWeather then polls the main looper until the temperature
 * view has text.
 */
package com.solnodex.deskclockdaydream;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IRemoteCallback;
import android.os.Looper;
import android.service.dreams.DreamActivity;
import android.service.dreams.DreamService;
import android.service.dreams.IDreamManager;
import android.service.dreams.IDreamService;
import android.widget.TextView;

import java.lang.reflect.Proxy;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * Plays Android's dream manager under Robolectric: builds the dream, attaches it through its
 * binder and starts the DreamActivity that gives it its window.
 */
public class DreamHost {

    public static DeskClockDream start() throws Exception {
        // A one-element array lets the lambda store the Intent it receives.
        final Intent[] dreamActivity = new Intent[1];
        // Every manager call returns false for boolean methods and null otherwise; only
        // startDreamActivity's Intent is kept.
        IDreamManager manager = (IDreamManager) Proxy.newProxyInstance(IDreamManager.class.getClassLoader(),
                new Class<?>[] {IDreamManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startDreamActivity")) {
                        dreamActivity[0] = (Intent) args[0];
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        ShadowServiceManager.addBinderService(DreamService.DREAM_SERVICE, IDreamManager.class, manager);
        DeskClockDream dream = Robolectric.buildService(DeskClockDream.class).create().get();
        IDreamService.Stub.asInterface(dream.onBind(new Intent())).attach(new Binder(), false, false,
                new IRemoteCallback.Stub() {
                    @Override
                    public void sendResult(Bundle data) {
                    }
                });
        // Runs the work that attach posted to the main looper, so dreamActivity[0] is filled
        // before the next line uses it.
        shadowOf(Looper.getMainLooper()).idle();
        // setup creates, starts and resumes the activity that hosts the dream's window.
        Robolectric.buildActivity(DreamActivity.class, dreamActivity[0]).setup();
        return dream;
    }

    /** Idles the main looper until the dream shows a temperature, for at most ten seconds. */
    public static void awaitWeather(DeskClockDream dream) throws InterruptedException {
        // 200 rounds of 50 ms make the ten seconds. Sleeping lets the background fetch finish,
        // idling delivers its result, and the loop stops early once the temperature text is
        // non-empty but returns silently if it never fills.
        for (int i = 0; i < 200 && ((TextView) dream.findViewById(R.id.currentWeatherTemp)).length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
