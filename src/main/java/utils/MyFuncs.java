/*
 * Small static helpers for number text, null-aware equality, pattern and token checks, and window
 * placement, message dialogs and cursors.
 */
package utils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class MyFuncs {

    /**
     * Rounds half up to the given number of fraction digits; null gives "null".
     */
    public static String doubleToString(Double value, int digits) {
        if (value == null) {
            return "null";
        }
        // BigDecimal.valueOf throws NumberFormatException for NaN and infinities, so these come
        // back as "NaN", "Infinity" or "-Infinity".
        if (value.isNaN() || value.isInfinite()) {
            return value.toString();
        }
        // valueOf works from the double's shortest decimal text, so 2.675 with 2 digits gives
        // "2.68" and not the binary-based 2.67; toPlainString avoids exponent notation.
        return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }

    public static boolean isEqual(Integer a, Integer b) {
        // Two nulls count as equal; null against a value does not.
        return Objects.equals(a, b);
    }

    /**
     * True when the whole text matches the regular expression.
     */
    public static boolean agreeWithPattern(String text, String regex) {
        // matches needs the whole text to match, so "ab1" against "[a-z]+" gives false; a null
        // text gives false instead of throwing.
        return text != null && text.matches(regex);
    }

    public static List<String> separateTokens(String text, String delims, boolean returnDelims) {
        List<String> tokens = new ArrayList<>();
        // With returnDelims set, each delimiter character comes back as its own token; empty
        // tokens between adjacent delimiters are never produced.
        StringTokenizer tokenizer = new StringTokenizer(text, delims, returnDelims);
        while (tokenizer.hasMoreTokens()) {
            tokens.add(tokenizer.nextToken());
        }
        return tokens;
    }

    public static void setLocationCenter(Window window) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // The max with 0 keeps a window that is larger than the screen pinned at the top-left
        // corner instead of pushing it off screen.
        window.setLocation(Math.max(0, (screen.width - window.getWidth()) / 2),
                Math.max(0, (screen.height - window.getHeight()) / 2));
    }

    public static void showMessage(Component parent, String message) {
        // Blocks until the user closes the dialog.
        JOptionPane.showMessageDialog(parent, message);
    }

    public static void cursorWait(Component component) {
        component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public static void cursorDefault(Component component) {
        component.setCursor(Cursor.getDefaultCursor());
    }
}
