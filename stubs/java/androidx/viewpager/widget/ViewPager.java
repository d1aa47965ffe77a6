// Stand-in for androidx.viewpager.widget.ViewPager: shows the current page, changes it on setCurrentItem and on a horizontal swipe.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private PagerAdapter adapter;
    private int curItem;
    private Object curObject;
    private float downX, downY;
    private boolean dragging;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null && curObject != null) {
            adapter.destroyItem(this, curItem, curObject);
        }
        removeAllViews();
        adapter = newAdapter;
        curItem = 0;
        curObject = null;
        populate();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public int getCurrentItem() {
        return curItem;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == curItem && curObject != null) {
            return;
        }
        if (curObject != null) {
            adapter.destroyItem(this, curItem, curObject);
            curObject = null;
        }
        curItem = item;
        populate();
        // Switches at once and reports a single onPageScrolled with zero offset. androidx scrolls
        // smoothly and reports offsets as the page moves.
        for (OnPageChangeListener l : new ArrayList<>(listeners)) {
            l.onPageSelected(item);
            l.onPageScrolled(item, 0f, 0);
        }
    }

    /** Makes the current page's view the pager's only child. */
    private void populate() {
        // Only the current page exists. androidx also instantiates the neighbouring pages within
        // its offscreen limit, which is one on each side by default.
        if (adapter == null || adapter.getCount() == 0 || curObject != null) {
            return;
        }
        curObject = adapter.instantiateItem(this, curItem);
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (!adapter.isViewFromObject(getChildAt(i), curObject)) {
                removeViewAt(i);
            }
        }
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackSwipe(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackSwipe(ev);
        return true;
    }

    /** Follows a gesture; returns true once it is a horizontal drag, which turns the page when it ends. */
    private boolean trackSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    for (OnPageChangeListener l : new ArrayList<>(listeners)) {
                        l.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Any drag past the slop turns exactly one page, even on cancel. androidx
                    // weighs drag distance and fling speed, and passes through a settling state
                    // that has no constant here.
                    setCurrentItem(curItem + (ev.getX() < downX ? 1 : -1));
                    for (OnPageChangeListener l : new ArrayList<>(listeners)) {
                        l.onPageScrollStateChanged(SCROLL_STATE_IDLE);
                    }
                }
                break;
        }
        return dragging;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }
}
