// Stand-in for androidx.recyclerview.widget.LinearLayoutManager: items one after another.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    private int orientation = RecyclerView.VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
        // Any value is accepted here. androidx throws IllegalArgumentException for anything other
        // than HORIZONTAL or VERTICAL.
        this.orientation = orientation;
    }

    @Override
    void addItems(LinearLayout column, List<View> items) {
        column.setOrientation(orientation);
        for (View item : items) {
            column.addView(item);
        }
    }
}
