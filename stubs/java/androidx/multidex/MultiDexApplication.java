// Stand-in for androidx.multidex.MultiDexApplication: an Application (API 21+ loads every dex file itself).
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
