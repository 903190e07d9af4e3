/*
 * Holds a preference key as a constant, so every class that reads or writes it uses one string.
 */
package com.solnodex.deskclockdaydream;

/**
 * Keys of the "user settings" preferences shared between classes.
 */
public class SharedPrefsConstants {
    public static final String DATE_FORMAT_POS = "date format position";
}
