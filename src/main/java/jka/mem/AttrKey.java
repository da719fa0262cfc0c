/*
 * Turns preset text into a table of named values and back. Each line "name=value" becomes an entry
 * whose value is an Integer, a Float or a String, or a Vector of these when there are several
 * space-separated items. textOf writes a table back as lines sorted by name.
 */
package jka.mem;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A preset: its values written as the lines "name=value" of a settings file, a list's items
 * separated by spaces.
 */
public class AttrKey {

    private final Hashtable values;

    /** The version and name only tell the presets apart in the source. */
    public AttrKey(int version, String name, String text) {
        // version and name are not stored; only the parsed values are kept.
        this.values = parse(text);
    }

    protected Hashtable values() {
        return values;
    }

    protected static Hashtable parse(String text) {
        Hashtable h = new Hashtable();
        String[] lines = text.split("\r?\n");
        for (int i=0;i<lines.length;i++) {
            int eq = lines[i].indexOf('=');
            // Lines without '=', lines starting with '=' (an empty name) and lines starting with
            // '#' are skipped. A repeated name keeps its last value.
            if (eq > 0 && !lines[i].startsWith("#")) {
                h.put(lines[i].substring(0, eq).trim(), valueOf(lines[i].substring(eq+1).trim()));
            }
        }
        return h;
    }

    private static Object valueOf(String text) {
        // For example, "Sa Pa" gives a Vector of two Strings, "6" the Integer 6 and "1.5" a Float.
        // An empty value splits into one empty string and is stored as "".
        String[] items = text.split(" +");
        Vector v = new Vector();
        for (int i=0;i<items.length;i++) {
            String s = items[i];
            // Integer.valueOf throws NumberFormatException for a run of digits beyond the int
            // range.
            if (s.matches("-?\\d+")) v.add(Integer.valueOf(s));
            else if (s.matches("-?\\d*\\.\\d+|-?\\d+\\.\\d*")) v.add(Float.valueOf(s));
            else v.add(s);
        }
        return v.size() == 1 ? v.elementAt(0) : v;
    }

    protected static String textOf(Hashtable h) {
        Vector keys = new Vector(h.keySet());
        // The sort needs mutually comparable keys, which parse always makes Strings, and it gives
        // the output a fixed order.
        java.util.Collections.sort(keys);
        StringBuffer s = new StringBuffer();
        for (Enumeration e = keys.elements(); e.hasMoreElements();) {
            Object k = e.nextElement();
            Object v = h.get(k);
            String text = v.toString();
            if (v instanceof Vector) {
                text = "";
                // A Vector is written as its items joined by single spaces, so parse reads it back
                // as a list; a one-item Vector reads back as a single value.
                for (int i=0;i<((Vector) v).size();i++) text += (i>0?" ":"")+((Vector) v).elementAt(i);
            }
            s.append(k).append('=').append(text).append('\n');
        }
        return s.toString();
    }
}
