// Stand-in for androidx.fragment.app.FragmentManager: attaches fragments to their activity and makes their views.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

public class FragmentManager {

    private final FragmentActivity host;

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    /** Creates the fragment (once) and its view (when it has none yet) inside the container. */
    View createView(Fragment fragment, ViewGroup container) {
        if (fragment.activity == null) {
            fragment.activity = host;
            // Only onCreate and onCreateView run here, while androidx also calls onViewCreated and
            // onStart.
            fragment.onCreate(null);
        }
        if (fragment.view == null) {
            fragment.view = fragment.onCreateView(host.getLayoutInflater(), container, null);
        }
        return fragment.view;
    }
}
