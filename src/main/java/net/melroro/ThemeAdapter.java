package net.melroro;

import java.util.Locale;

/**
 * Formatting for NamedRunnable's thread names, independent of the device locale.
 */
public final class ThemeAdapter {
    private ThemeAdapter() {
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
