/*
 * Stores named strings, such as the settings folder path, in the Environment, which saves its
 * table to disk whenever a value changes.
 */
package jka.mem;

import java.io.File;
import java.io.IOException;

/**
 * Settings kept in the Environment, and so saved with it when they change.
 */
public class PersistentSettings {

    private static final String SETTINGS_FOLDER = "SETTINGS_FOLDER";

    public static File getSettingsFolder() {
        String s = (String) Environment.getValue(SETTINGS_FOLDER);
        // Null until a folder has been set.
        return s == null ? null : new File(s);
    }

    public static void setSettingsFolder(File folder) {
        // The absolute path is stored, so a relative folder is resolved against the current
        // directory at the time of this call.
        putString(SETTINGS_FOLDER, folder.getAbsolutePath());
    }

    public static void putString(String name, String value) {
        Environment.setValue(name, value);
    }

    public static void save() throws IOException {
        Environment.save();
    }
}
