/*
 * Holds fallback values passed to preference reads when a key has not been stored yet.
 */
package com.solnodex.deskclockdaydream.settings;

public class Defaults {
    public final static String BACKGROUND_TYPE = "Custom colour";
    public final static int DEF_TEXT_FONT = -1;
    /**
     * Used for every text size field; the fields show it as "1.0".
     */
    public static final float DEF_TEXT_SIZE = 1;
    public static final int DEF_TEXT_COLOUR = -1;
    public static final int DEF_COLOUR = -1;
    public static final String DEF_DATE_FORMAT = "dd/mm/yyyy";
    public static final boolean AUTO_BRIGHTNESS = false;
    public static final int NIGHT_MODE_BRIGHTNESS = 0;
    public static final boolean BRIGHTNESS_NIGHT_MODE = false;
    public final static boolean APPEARANCE_NIGHT_MODE = false;


}
