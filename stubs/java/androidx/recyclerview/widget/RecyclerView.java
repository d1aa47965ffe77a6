// Stand-in for androidx.recyclerview.widget.RecyclerView: creates, binds and shows one view per item in a scrolling column (no recycling).
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * As a ScrollView it scrolls only vertically. androidx RecyclerView is a ViewGroup that also
 * scrolls horizontally under a horizontal layout manager.
 */
public class RecyclerView extends ScrollView {

    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    private final LinearLayout content;
    private final List<ViewHolder> holders = new ArrayList<>();
    private Adapter adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        rebuild();
    }

    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) {
            adapter.recyclerViews.remove(this);
        }
        adapter = newAdapter;
        holders.clear();
        if (adapter != null) {
            adapter.recyclerViews.add(this);
        }
        // Binds all items at once, where androidx waits for the next layout pass.
        rebuild();
    }

    /** Binds every item again, reusing each position's holder while its view type stays the same. */
    @SuppressWarnings("unchecked")
    void rebuild() {
        List<View> items = new ArrayList<>();
        if (adapter != null && layoutManager != null) {
            int count = adapter.getItemCount();
            for (int i = 0; i < count; i++) {
                int type = adapter.getItemViewType(i);
                ViewHolder holder = i < holders.size() ? holders.get(i) : null;
                if (holder == null || holder.itemViewType != type) {
                    holder = adapter.onCreateViewHolder(this, type);
                    holder.itemViewType = type;
                    if (i < holders.size()) {
                        holders.set(i, holder);
                    } else {
                        holders.add(holder);
                    }
                }
                adapter.onBindViewHolder(holder, i);
                items.add(holder.itemView);
            }
            while (holders.size() > count) {
                holders.remove(holders.size() - 1);
            }
        }
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof ViewGroup && child.getTag() == LayoutManager.ROW) {
                ((ViewGroup) child).removeAllViews();
            }
        }
        content.removeAllViews();
        if (layoutManager != null) {
            layoutManager.addItems(content, items);
        }
    }

    public abstract static class LayoutManager {
        static final Object ROW = new Object();

        /** Places the item views into the column. */
        abstract void addItems(LinearLayout column, List<View> items);
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int itemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> recyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(recyclerViews)) {
                // Rebinds every item synchronously inside this call. androidx only marks the data
                // as changed and rebinds on the next layout pass.
                view.rebuild();
            }
        }
    }
}
