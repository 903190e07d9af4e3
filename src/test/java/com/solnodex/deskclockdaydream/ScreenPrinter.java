/*
 * Walks a view tree depth first and prints one line for each view that has a resource id,
 * formatted by the kind of widget. save separately renders a view into a bitmap and writes it out
 * as a PNG. print descends into every ViewGroup except Spinner, so a spinner shows only its
 * selected item.
 */
package com.solnodex.deskclockdaydream;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;

/** For the examples: prints what a screen's views show and saves a PNG of it. */
public class ScreenPrinter {

    public static void print(View view) {
        // Views with no positive id, such as View.NO_ID (-1), print nothing themselves, but their
        // children are still visited.
        if (view.getId() > 0) {
            String name = view.getResources().getResourceEntryName(view.getId());
            // CompoundButton and EditText are both TextView subclasses, so they must be tested
            // before the plain TextView case or they would print as plain text.
            if (view instanceof CompoundButton) {
                // A checked box named "sound" with label "On" prints "sound: [x] On".
                System.out.println(name + ": [" + (((CompoundButton) view).isChecked() ? "x" : " ") + "] " + ((TextView) view).getText());
            } else if (view instanceof EditText) {
                System.out.println(name + " (" + ((EditText) view).getHint() + "): " + ((EditText) view).getText());
            } else if (view instanceof TextView) {
                System.out.println(name + ": " + ((TextView) view).getText());
            } else if (view instanceof Spinner) {
                System.out.println(name + ": " + ((Spinner) view).getSelectedItem());
            } else if (view instanceof SeekBar) {
                System.out.println(name + ": " + ((SeekBar) view).getProgress() + " of " + ((SeekBar) view).getMax());
            } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
                // getCreatedFromResId gives the resource the drawable was made from, or 0 when
                // there is none, which prints "none".
                int icon = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
                System.out.println(name + ": icon " + (icon == 0 ? "none" : view.getResources().getResourceEntryName(icon)));
            } else if (view instanceof ImageView && view.getBackground() instanceof ColorDrawable) {
                // Opaque red prints #FFFF0000: eight hex digits with alpha first.
                System.out.printf("%s: colour #%08X%n", name, ((ColorDrawable) view.getBackground()).getColor());
            }
        }
        if (view instanceof ViewGroup && !(view instanceof Spinner)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public static void save(View view, String file) throws IOException {
        // The view must already be laid out, since createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // try-with-resources closes the file even when compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
