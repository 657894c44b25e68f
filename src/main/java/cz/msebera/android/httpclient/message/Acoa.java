package cz.msebera.android.httpclient.message;

import cz.msebera.android.httpclient.annotation.Immutable;
import cz.msebera.android.httpclient.util.CharArrayBuffer;

import java.util.BitSet;

@Immutable
public class Acoa {
    /**
     * The class keeps no fields, so this one shared instance can serve any number of callers.
     */
    public static final Acoa mCMbn = new Acoa();

    // Builds a bit set with the given character codes set.
    public static BitSet mCMbn(int... iArr) {
        // The set grows as needed. Duplicate codes are harmless, and no arguments give an empty
        // set, which matches nothing.
        BitSet bitSet = new BitSet();
        for (int i : iArr) {
            bitSet.set(i);
        }
        return bitSet;
    }

    // Whitespace test: space, tab, CR or LF.
    public static boolean NZDZj(char c) {
        // Only these four count; form feed and other Unicode spaces are treated as ordinary
        // characters.
        return c == ' ' || c == '\t' || c == '\r' || c == '\n';
    }

    // Moves the cursor past any whitespace.
    public void cE(CharArrayBuffer buffer, ParserCursor cursor) {
        int pos = cursor.keJC();
        int index = cursor.keJC();
        int upperBound = cursor.ub();
        // pos and index advance together and the cursor is written once at the end. If the current
        // character is not whitespace, the position is written back unchanged.
        while (index < upperBound && NZDZj(buffer.charAt(index))) {
            pos++;
            index++;
        }
        cursor.quateRio(pos);
    }

    // Copies characters until a delimiter, whitespace or a double quote is reached.
    public void quateRio(CharArrayBuffer buffer, ParserCursor cursor, BitSet delimiters, StringBuilder sb) {
        int pos = cursor.keJC();
        int index = cursor.keJC();
        int upperBound = cursor.ub();
        while (index < upperBound) {
            char charAt = buffer.charAt(index);
            // The stopping character is not consumed. A null delimiter set means only whitespace
            // or a double quote ends the token. Stopping at a quote lets nqdI pass the quoted part
            // to ub.
            if ((delimiters == null || !delimiters.get(charAt)) && !NZDZj(charAt) && charAt != '\"') {
                pos++;
                sb.append(charAt);
                index++;
            } else {
                cursor.quateRio(pos);
                return;
            }
        }
        cursor.quateRio(pos);
    }

    // Copies characters until a delimiter or whitespace is reached.
    public void keJC(CharArrayBuffer buffer, ParserCursor cursor, BitSet delimiters, StringBuilder sb) {
        int pos = cursor.keJC();
        int index = cursor.keJC();
        int upperBound = cursor.ub();
        while (index < upperBound) {
            char charAt = buffer.charAt(index);
            // Unlike quateRio, a double quote here is copied as an ordinary character.
            if ((delimiters == null || !delimiters.get(charAt)) && !NZDZj(charAt)) {
                pos++;
                sb.append(charAt);
                index++;
            } else {
                cursor.quateRio(pos);
                return;
            }
        }
        cursor.quateRio(pos);
    }

    // Reads a value made of quoted and unquoted parts up to a delimiter; runs of whitespace become one space.
    public String nqdI(CharArrayBuffer buffer, ParserCursor cursor, BitSet delimiters) {
        StringBuilder sb = new StringBuilder();
        boolean whitespace = false;
        // Every branch moves the cursor at least one character, so the loop ends: cE sees
        // whitespace, ub sees a quote, and quateRio sees a character that stops none of its checks.
        while (!cursor.mCMbn()) {
            char charAt = buffer.charAt(cursor.keJC());
            if (delimiters != null && delimiters.get(charAt)) {
                // The delimiter is left under the cursor for the caller to step past.
                break;
            }
            if (NZDZj(charAt)) {
                cE(buffer, cursor);
                whitespace = true;
            } else {
                // The length check drops leading whitespace. A space is added only before a later
                // part, so trailing whitespace adds nothing. For example, `  a   "b c"  ` gives `a
                // b c`, while `a"b"` gives `ab`.
                if (whitespace && sb.length() > 0) {
                    sb.append(' ');
                }
                if (charAt == '\"') {
                    ub(buffer, cursor, sb);
                } else {
                    quateRio(buffer, cursor, delimiters, sb);
                }
                whitespace = false;
            }
        }
        return sb.toString();
    }

    // Copies the content of a double-quoted string, handling backslash escapes.
    public void ub(CharArrayBuffer buffer, ParserCursor cursor, StringBuilder sb) {
        // At the end, or when the cursor is not on a quote, nothing is appended and the cursor is
        // not moved.
        if (cursor.mCMbn()) {
            return;
        }
        int pos = cursor.keJC();
        int index = cursor.keJC();
        int upperBound = cursor.ub();
        if (buffer.charAt(pos) != '\"') {
            return;
        }
        // Steps past the opening quote.
        int newPos = pos + 1;
        int i = index + 1;
        boolean escaped = false;
        while (i < upperBound) {
            char charAt = buffer.charAt(i);
            if (escaped) {
                // Only \" and \\ lose their backslash; other escapes keep it, so `\x` stays `\x`.
                if (charAt == '\"' || charAt == '\\') {
                    sb.append(charAt);
                } else {
                    sb.append('\\');
                    sb.append(charAt);
                }
                escaped = false;
            } else if (charAt == '\"') {
                // The closing quote is consumed. Without one, reading stops at upperBound and the
                // cursor is set there.
                newPos++;
                break;
            } else if (charAt == '\\') {
                escaped = true;
            } else {
                // Raw CR and LF inside the quotes are dropped.
                if (charAt != '\r' && charAt != '\n') {
                    sb.append(charAt);
                }
            }
            // A backslash and the character after it each advance the position. A lone trailing
            // backslash is dropped.
            newPos++;
            i++;
        }
        cursor.quateRio(newPos);
    }

    // Reads whitespace-separated tokens up to a delimiter, joined by single spaces.
    public String vwdSF(CharArrayBuffer buffer, ParserCursor cursor, BitSet delimiters) {
        boolean whitespace = false;
        StringBuilder sb = new StringBuilder();
        while (!cursor.mCMbn()) {
            char charAt = buffer.charAt(cursor.keJC());
            if (delimiters != null && delimiters.get(charAt)) {
                break;
            }
            if (NZDZj(charAt)) {
                cE(buffer, cursor);
                whitespace = true;
            } else {
                if (whitespace && sb.length() > 0) {
                    sb.append(' ');
                }
                keJC(buffer, cursor, delimiters, sb);
                whitespace = false;
            }
        }
        return sb.toString();
    }
}
