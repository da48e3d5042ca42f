/*
 * String helpers for numbered placeholder substitution, splitting on one character, and literal
 * replace-all.
 */
import java.util.Vector;

public class StringUtils {
    public static String formatArgs(String s, String args[]) {
        for(int i = 0; i < args.length; i++) {
            // Placeholders are numbered, so argument 0 replaces every "%0s", argument 1 every
            // "%1s", and so on.
            s = replaceAll(s, "%" + i + "s", args[i]);
        }

        return replaceAll(s, "%s", "s");
    }

    public static String[] toArray(Vector vec) {
        String arr[] = new String[vec.size()];
        vec.copyInto(arr);
        return arr;
    }

    public static boolean parseBoolean(String s) {
        // null gives false; "true" in any case, or "1", gives true.
        return s != null && ("true".equals(s.toLowerCase()) || "1".equals(s));
    }

    public static String[] split(String s, int ch) {
        Vector v = new Vector();
        int lastpos = 0;
        int pos;
        do
        {
            pos = s.indexOf(ch, lastpos);
            if(pos == -1) {                
                break;
            }
            
            v.addElement(s.substring(lastpos, pos));
            lastpos = pos + 1;
        } while(true);
        
        // The tail after the last separator is always added, so "a,,b" gives {"a", "", "b"} and an
        // empty string gives one empty element.
        v.addElement(s.substring(lastpos));
        return toArray(v);
    }

    public static String replaceAll(String s, String search, String replacement) {
        if(replacement == null) {
            replacement = "";
        }
        int pos = 0;
        // The search resumes after the inserted text, so a replacement that contains the search
        // string is not replaced again; an empty search returns s unchanged.
        for(; search.length() > 0 && (pos = s.indexOf(search, pos)) != -1; pos += replacement.length()) {
            s = s.substring(0, pos) + replacement + s.substring(pos + search.length());
        }
        return s;
    }
}
