/*
 * Wraps one app-private SharedPreferences file with static helpers that read, write, test and
 * delete single keys. No state is held between calls: each method reopens the file from the given
 * Context. Each write goes through an editor that is committed before the method returns.
 */
package device.this_;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every method opens the same private preferences file by its fixed name; changing the
 * name strands existing data.
 */
public class PrefsUtils {

    public static int getInt(Context act, String key) {
        SharedPreferences prefs;
        prefs = act.getSharedPreferences(
                "YXNkZmxrd2VqbGl3cWxrc2swNTE1" + ".xml", Context.MODE_PRIVATE);
        // A missing key reads as -1, so a stored -1 looks the same as no value; use contains to
        // tell them apart.
        return prefs.getInt(key, -1);
    }

    public static void putInt(Context act, String key, int value) {
        SharedPreferences prefs;
        prefs = act.getSharedPreferences(
                "YXNkZmxrd2VqbGl3cWxrc2swNTE1" + ".xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        // commit saves to disk synchronously on the calling thread, unlike apply, so this call
        // blocks until the file is written.
        editor.commit();
    }

    public static void putString(Context act, String key, String value) {
        SharedPreferences prefs;
        prefs = act.getSharedPreferences(
                "YXNkZmxrd2VqbGl3cWxrc2swNTE1" + ".xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(Context act, String key) {
        SharedPreferences prefs;
        prefs = act.getSharedPreferences(
                "YXNkZmxrd2VqbGl3cWxrc2swNTE1" + ".xml", Context.MODE_PRIVATE);
        // A missing key reads as "", indistinguishable from a stored empty string; use contains
        // to tell them apart.
        return prefs.getString(key, "");
    }
    /**
     * Returns a boxed Boolean; callers that compare with == against another Boolean compare
     * references, not values.
     */
    public static Boolean contains(Context act, String key) {
        SharedPreferences prefs;
        prefs = act.getSharedPreferences(
                "YXNkZmxrd2VqbGl3cWxrc2swNTE1" + ".xml", Context.MODE_PRIVATE);
        return prefs.contains(key);
    }

    public static void remove(Context act, String key) {
        SharedPreferences prefs;
        prefs = act.getSharedPreferences(
                "YXNkZmxrd2VqbGl3cWxrc2swNTE1" + ".xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        // Removing a key that is absent still commits and leaves the file unchanged.
        editor.commit();
    }

}
