/*
 * Wraps the default SharedPreferences for small key-value settings and the app's private files
 * folder for whole-text files encoded as UTF-8. Preference writes use apply, so they update memory
 * at once and reach disk in the background. File reads and writes run synchronously and report
 * failure through null or false instead of throwing.
 */
package com.beldevia.whitelabel.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The app's local storage: the default SharedPreferences and text files in the private files
 * folder.
 */
public class StorageService {

    private final Context context;
    private final SharedPreferences preferences;

    public StorageService(Context context) {
        // Holds the application context when one is available, so the service can outlive the
        // caller's Activity; either context gives the same default preferences.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public void setFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * The file's text, or null when it does not exist or can't be read.
     */
    public String readText(String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) return null;
        // Sized from the file length when it is checked.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            // A read may return fewer bytes than asked, so it loops; if the file shrank meanwhile,
            // -1 ends the loop and only the bytes actually read are decoded.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.w("StorageService", "Can't read " + fileName, e);
            return null;
        }
    }

    public boolean writeText(String fileName, String text) {
        // MODE_PRIVATE replaces any existing content rather than appending, and it opens the file
        // in the same folder that readText reads from.
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Log.w("StorageService", "Can't write " + fileName, e);
            return false;
        }
    }

    public boolean deleteFile(String fileName) {
        // False when the file did not exist or could not be deleted.
        return context.deleteFile(fileName);
    }
}
