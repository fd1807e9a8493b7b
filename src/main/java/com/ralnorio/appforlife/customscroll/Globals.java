/*
 * Pixel cell heights, font sizes and text padding shared by the gesture view.
 */
package com.ralnorio.appforlife.customscroll;

public class Globals {
    public static int SilentHeight;
    public static int ActiveHeight;
    public static float MaxFontSize;
    public static float MinFontSize;
    public static final int InitialXPadding = 30;
}
