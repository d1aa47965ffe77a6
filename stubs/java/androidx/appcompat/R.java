// Stand-in for androidx.appcompat.R: the AppCompat attribute the project reads, declared in the app's resources.
package androidx.appcompat;

public final class R {
    public static final class attr {
        public static final int dialogTheme = com.garnera.dailywordpuzzle.R.attr.dialogTheme;
    }
}
