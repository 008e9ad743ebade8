/*
 * Keeps the keyboard list, a fallback list and the chosen entry in static fields shared across the
 * app. The first getInst call parses a built-in JSON list with Gson into responseDefault, so that
 * fallback stays null until then. storeMultiKeyboardResponse and restoreMultiKeyboardResponse save
 * and load one MultiKeyboardResponse through ComplexPreferences under a fixed preference file and
 * key, so each store replaces the previous one.
 */
package com.evrivio.clockwithhearts.api;

import android.content.Context;

import br.com.kots.mob.complex.preferences.ComplexPreferences;

import com.evrivio.clockwithhearts.api.response.MultiKeyboardResponse;
import com.evrivio.clockwithhearts.api.response.SingleKeyboardResponse;
import com.google.gson.Gson;

public class MultiKeyboard {
    private static MultiKeyboard mInstance;
    public static MultiKeyboardResponse response;
    public static MultiKeyboardResponse responseDefault;
    public static SingleKeyboardResponse sChosen;

    public static MultiKeyboard getInst() {
        if(mInstance == null) {
            mInstance = new MultiKeyboard();
        }

        return mInstance;
    }

    private MultiKeyboard() {
        Gson gson = new Gson();
        responseDefault = gson.fromJson("[{\"available\": true, \"forced\": false, \"name\": \"GO Keyboard - Emoji, Emoticons\", \"pkg\": \"com.jb.emoji.gokeyboard\"}, {\"available\": true, \"forced\": false, \"name\": \"GO Keyboard\", \"pkg\": \"com.jb.gokeyboard\"}]", MultiKeyboardResponse.class);
    }

    /**
     * Concatenating with "" turns a null pkg into the text "null". sChosen must be set first, or
     * this throws a NullPointerException.
     */
    public static String getChosenPkgWithTracking() {
        return "" + sChosen.pkg;
    }

    public static void storeMultiKeyboardResponse(Context ctx, MultiKeyboardResponse mkr) {
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(ctx, "MULTIKEYBOARDRESPONSE_SHARE_PREFS", Context.MODE_PRIVATE);
        complexPreferences.putObject("MULTIKEYBOARDRESPONSE_KEY", mkr);
        complexPreferences.commit();
    }

    public static MultiKeyboardResponse restoreMultiKeyboardResponse(Context ctx) {
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(ctx, "MULTIKEYBOARDRESPONSE_SHARE_PREFS", Context.MODE_PRIVATE);
        return complexPreferences.getObject("MULTIKEYBOARDRESPONSE_KEY", MultiKeyboardResponse.class);
    }
}
