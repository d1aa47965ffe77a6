// Stand-in for androidx.recyclerview.widget.GridLayoutManager: rows of spanCount equal columns.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public class GridLayoutManager extends LinearLayoutManager {

    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // spanCount goes unchecked here. androidx throws IllegalArgumentException below 1, while
        // this stub fails only when items are laid out.
        this.spanCount = spanCount;
    }

    @Override
    void addItems(LinearLayout column, List<View> items) {
        // setOrientation is ignored here, while androidx grids can also run horizontally.
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            if (i % spanCount == 0) {
                row = new LinearLayout(column.getContext());
                row.setTag(ROW);
                row.setWeightSum(spanCount);
                column.addView(row, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            View item = items.get(i);
            ViewGroup.LayoutParams lp = item.getLayoutParams();
            LinearLayout.LayoutParams cell = new LinearLayout.LayoutParams(0,
                    lp != null ? lp.height : LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
                cell.setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
            }
            row.addView(item, cell);
        }
    }
}
