/*
 * Builds the colour dialog from the color_picker layout. It has four seek bars limited to 0..255
 * and started at the initial values, a label beside each, and a preview whose background is the
 * colour of all four. One listener repaints the labels and the preview on every change. OK passes
 * the bars' current progress to the target fragment and Cancel passes the cancellation.
 * setInitialColor has effect only before onCreateDialog, since the bars read the array there.
 */
package solnodex.library.rbgcolorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A dialog of alpha, red, green and blue bars (0..255) with a preview of the colour. OK reports
 * the bars' values to the target fragment, Cancel reports the cancellation; the target fragment
 * must implement ColorPickerDialogListener.
 */
public class ColorPickerSupportDialogFrag extends DialogFragment {

    /**
     * The buttons cast getTargetFragment to this type, so a target fragment that implements it
     * must be set before the dialog is used.
     */
    public interface ColorPickerDialogListener {
        void onColorConfirmed(DialogFragment dialog, int alpha, int red, int green, int blue);

        void onCancelled(DialogFragment dialog);
    }

    /**
     * Indexes 0..3 stand for alpha, red, green and blue, here and in initial, bars and values
     * alike.
     */
    private static final String[] LABELS = {"A", "R", "G", "B"};
    /**
     * Defaults to opaque black: alpha 255 with no red, green or blue.
     */
    private int[] initial = {255, 0, 0, 0};
    private final SeekBar[] bars = new SeekBar[4];
    private final TextView[] values = new TextView[4];
    private TextView preview;

    /**
     * Replaces the whole array in A, R, G, B order; values outside 0..255 end up clamped by the
     * seek bars when applied.
     */
    public void setInitialColor(int alpha, int red, int green, int blue) {
        initial = new int[] {alpha, red, green, blue};
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.color_picker, null);
        preview = (TextView) view.findViewById(R.id.currentColorTV);
        int[] barIds = {R.id.alphaBar, R.id.redBar, R.id.greenBar, R.id.blueBar};
        int[] textIds = {R.id.alphaTV, R.id.redTV, R.id.greenTV, R.id.blueTV};
        for (int i = 0; i < 4; i++) {
            values[i] = (TextView) view.findViewById(textIds[i]);
            bars[i] = (SeekBar) view.findViewById(barIds[i]);
            // setMax comes before setProgress, so an initial 200 is kept instead of being clamped
            // to the default maximum of 100.
            bars[i].setMax(255);
            bars[i].setProgress(initial[i]);
        }
        // Fills the labels and the preview once, because setProgress ran before any listener was
        // attached and so triggered no repaint.
        showColour();
        SeekBar.OnSeekBarChangeListener barListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Repaints all four labels and the preview, whichever bar changed and whether the
                // user or code moved it.
                showColour();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        for (SeekBar bar : bars) {
            bar.setOnSeekBarChangeListener(barListener);
        }

        // The OK handler reads the bars at click time, so the reported colour is always the last
        // one the preview showed.
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((ColorPickerDialogListener) getTargetFragment()).onColorConfirmed(ColorPickerSupportDialogFrag.this,
                                bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress(), bars[3].getProgress());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((ColorPickerDialogListener) getTargetFragment()).onCancelled(ColorPickerSupportDialogFrag.this);
                    }
                })
                .create();
    }

    /** Shows each bar's value beside it and the colour of all four in the preview. */
    private void showColour() {
        for (int i = 0; i < 4; i++) {
            // A red bar at 128 shows "R 128".
            values[i].setText(LABELS[i] + " " + bars[i].getProgress());
        }
        // Color.argb packs the four 0..255 values into one int; an alpha of 0 makes the preview
        // fully transparent whatever the other bars show.
        preview.setBackgroundColor(Color.argb(bars[0].getProgress(), bars[1].getProgress(),
                bars[2].getProgress(), bars[3].getProgress()));
    }
}
