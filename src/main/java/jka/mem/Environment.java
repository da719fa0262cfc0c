package jka.mem;

import galronor.tools.PlatformSpecific;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

/**
 * The one global store of values, shared by every patcher and by the licence manager; saved in
 * the user's preferences folder and read back at start.
 */
public class Environment {

    /**
     * Declared before values, because load() reads this file during static initialization.
     */
    private static final File file = new File(getFolder(), "jka.environment");
    private static final Hashtable values = load();

    static File getFolder() {
        // tmpdir only when user.home is unset; no application folder inside.
        return PlatformSpecific.GetUserApplicationConfigurationDirectory(new File(System.getProperty("java.io.tmpdir")), null);
    }

    private static Hashtable load() {
        try {
            if (file.exists()) {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
                try {
                    return (Hashtable) in.readObject();
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            // Any failure, a wrong class included, is printed, and the store starts empty.
            e.printStackTrace();
        }
        return new Hashtable();
    }

    public static Object getValue(String name) {
        return values.get(name);
    }

    /** A null value removes the name; a change is saved at once. @return true when the value changed */
    public static boolean setValue(String name, Object value) {
        // Hashtable rejects null, so null removes instead. Setting an equal value is not a change
        // and saves nothing.
        boolean changed = value == null ? values.remove(name) != null : !value.equals(values.put(name, value));
        if (changed) {
            try {
                // When saving fails, the value still changes in memory and true is returned.
                save();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return changed;
    }

    public static void save() throws IOException {
        // The folder is made first, so the first save does not fail on a missing folder.
        file.getParentFile().mkdirs();
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        // The whole table is written each time, so every value must be Serializable.
        out.writeObject(values);
        out.close();
    }
}
