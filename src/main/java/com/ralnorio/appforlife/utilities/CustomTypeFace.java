/*
 * Loads typefaces from the app's assets by numeric code and applies them to views. The public int
 * constants 0 to 16 are the codes get_type_face switches on, each tied to one font file under
 * fonts/ or open-sans/. set_type_face resolves a code through get_type_face and then sets the
 * result on the view it is given.
 */
package com.ralnorio.appforlife.utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

public class CustomTypeFace {

    /**
     * Codes 0 to 6 select font files under the fonts/ asset folder.
     */
    public static final int Helvetica_LT_55_Roman = 0;
    public static final int Helvetica_LT_56_Italic = 1;
    public static final int Helvetica_LT_65_Medium = 2;
    public static final int Helvetica_LT_66_Medium_Italic= 3;
    public static final int Helvetica_LT_75_Bold = 4;
    public static final int Helvetica_LT_76_Bold_Italic = 5;
    public static final int HelveticaNeueLTPro_Md = 6;

    /**
     * Codes 7 to 16 select font files under the open-sans/ asset folder.
     */
    public static final int OpenSans_Bold = 7;
    public static final int OpenSans_BoldItalic = 8;
    public static final int OpenSans_ExtraBold = 9;
    public static final int OpenSans_ExtraBoldItalic= 10;
    public static final int OpenSans_Italic = 11;
    public static final int OpenSans_Light = 12;
    public static final int OpenSans_LightItalic = 13;
    public static final int OpenSans_Regular = 14;
    public static final int OpenSans_Semibold = 15;
    public static final int OpenSans_SemiboldItalic = 16;

/**
 * Supplies the AssetManager that every lookup reads from.
 */
Context context;

    public CustomTypeFace(Context context){
        this.context = context;
    }



    /**
     * Creates a new Typeface from the asset on every call, with no caching, so asking twice for
     * the same code loads the file twice.
     */
    public Typeface get_type_face(int font_name) {

        Typeface type_face;

        switch (font_name) {

            case Helvetica_LT_55_Roman: {
                type_face = Typeface.createFromAsset(context.getAssets(), "fonts/Helvetica LT 55 Roman.ttf");
                break;
            }
            case Helvetica_LT_56_Italic: {
                type_face = Typeface.createFromAsset(context.getAssets(), "fonts/Helvetica LT 56 Italic.ttf");

                break;
            }
            case Helvetica_LT_65_Medium: {
                type_face = Typeface.createFromAsset(context.getAssets(), "fonts/Helvetica LT 65 Medium.ttf");
                break;
            }
            case Helvetica_LT_66_Medium_Italic: {
                type_face = Typeface.createFromAsset(context.getAssets(), "fonts/Helvetica LT 66 Medium Italic.ttf");
                break;
            }
            case Helvetica_LT_75_Bold: {
                type_face = Typeface.createFromAsset(context.getAssets(), "fonts/Helvetica LT 75 Bold.ttf");
                break;
            }
            case Helvetica_LT_76_Bold_Italic: {
                type_face = Typeface.createFromAsset(context.getAssets(), "fonts/Helvetica LT 76 Bold Italic.ttf");
                break;
            }
            case HelveticaNeueLTPro_Md: {
                type_face = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTPro_Md_native.otf");
                break;
            }

            case OpenSans_Bold: {
                type_face = Typeface.createFromAsset(context.getAssets(), "open-sans/OpenSans-Bold.ttf");
                break;
            }
            case OpenSans_BoldItalic: {
                type_face = Typeface.createFromAsset(context.getAssets(), "open-sans/OpenSans-BoldItalic.ttf");
                break;
            }
            case OpenSans_ExtraBold: {
                type_face = Typeface.createFromAsset(context.getAssets(), "open-sans/OpenSans-ExtraBold.ttf");
                break;
            }
            case OpenSans_ExtraBoldItalic: {
                type_face = Typeface.createFromAsset(context.getAssets(), "open-sans/OpenSans-ExtraBoldItalic.ttf");
                break;
            }
            case OpenSans_Italic: {
                type_face = Typeface.createFromAsset(context.getAssets(), "open-sans/OpenSans-Italic.ttf");
                break;
            }
            case OpenSans_Light: {
                type_face = Typeface.createFromAsset(context.getAssets(), "open-sans/OpenSans-Light.ttf");
                break;
            }
            case OpenSans_LightItalic: {
                type_face = Typeface.createFromAsset(context.getAssets(), "open-sans/OpenSans-LightItalic.ttf");
                break;
            }
            case OpenSans_Regular: {
                type_face = Typeface.createFromAsset(context.getAssets(), "open-sans/OpenSans-Regular.ttf");
                break;
            }
            case OpenSans_Semibold: {
                type_face = Typeface.createFromAsset(context.getAssets(), "open-sans/OpenSans-Semibold.ttf");
                break;
            }
            case OpenSans_SemiboldItalic: {
                type_face = Typeface.createFromAsset(context.getAssets(), "open-sans/OpenSans-SemiboldItalic.ttf");
                break;
            }



            // Any code outside 0 to 16 loads this fixed fallback path under fonts/.
            default: {
                type_face = Typeface.createFromAsset(context.getAssets(), "fonts/Helvetica LT 55 .ttf");
                break;
            }
        }

        return type_face;
    }


    /**
     * Loads the typeface first and applies it only when the view is a TextView; any other view is
     * left as it was.
     */
    public void set_type_face(int font_name, View v) {
        Typeface type_face = get_type_face(font_name);
        // EditText, Button and CheckBox extend TextView, so views of those types take this branch
        // too.
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(type_face);
        } else if (v instanceof EditText) {
            ((EditText) v).setTypeface(type_face);
        } else if (v instanceof Button) {
            ((Button) v).setTypeface(type_face);
        } else if (v instanceof CheckBox) {
            ((CheckBox) v).setTypeface(type_face);
        }

    }

}
