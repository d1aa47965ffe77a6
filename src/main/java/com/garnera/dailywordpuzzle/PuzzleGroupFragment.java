/*
 * Shows one page of a two-column grid of monthly puzzle groups, one year per page. The
 * three-argument constructor must run first, because it stores the activity, first year and
 * first-page month offset in static fields that every page reads. newInstance then creates each
 * page with its index in the arguments. onCreateView inflates the page and setupGrid builds a
 * ThemeAdapter for year firstYear minus the index.
 */
package com.garnera.dailywordpuzzle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PuzzleGroupFragment extends Fragment {

    /**
     * Month offset used only by page 0; later pages always start at offset 0.
     */
    private static int firstOffset = 0;
    /**
     * Year shown on page 0; stays 0 until the three-argument constructor runs.
     */
    private static int firstYear = 0;
    private RecyclerView recyclerView;
    /**
     * Static and overwritten by every setupGrid call, so it holds the index of the page built most
     * recently.
     */
    public static int pageIndex = 0;
    private GridLayoutManager gridManager;
    /**
     * Static and shared, so setupGrid must run right after inflation, before another page replaces
     * it.
     */
    static View pageView;

    static BaseActivity activity = null;
    /**
     * Holds the adapter of the page built most recently.
     */
    public static ThemeAdapter adapter;

    /**
     * Default constructor for fragment framework use.
     */
    public PuzzleGroupFragment() {}

    /**
     * Uses the no-argument constructor, so the static fields must already be set. The index is
     * stored under the "index" key that setupGrid reads.
     */
    public static Fragment newInstance(int pageIndex) {
        PuzzleGroupFragment fragment = new PuzzleGroupFragment();
        Bundle args = new Bundle();
        args.putInt("index", pageIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageView = inflater.inflate(R.layout.puzzle_group_grid_page, container, false);
        setupGrid();
        return pageView;
    }

    public void setupGrid() {
        try {
            // A missing key gives 0. A missing arguments bundle throws and lands in the catch
            // below.
            pageIndex = getArguments().getInt("index", 0);
            int monthOffset = 0;
            if(pageIndex == 0) {
                monthOffset = firstOffset;
            }
            // Each page shows an earlier year: with firstYear 2026, page 2 shows 2024.
            int year = firstYear - pageIndex;
            recyclerView = (RecyclerView) pageView.findViewById(R.id.rvPuzzleGrid);
            // Two columns per row.
            gridManager = new GridLayoutManager(activity, 2);
            recyclerView.setLayoutManager(gridManager);
            adapter = new ThemeAdapter(activity, monthOffset, year);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Stores the page data in static fields shared by all pages
    public PuzzleGroupFragment(BaseActivity activity, int firstYear, int firstMonthIndex){

        this.activity = activity;
        this.firstYear = firstYear;
        this.firstOffset = firstMonthIndex;
    }
}
