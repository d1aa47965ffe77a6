/*
 * RecyclerView adapter that shows the months of one year as tiles, newest first. The static month
 * arrays run from December at index 0 to January at index 11, and the tile at position p uses
 * index monthOffset + p. Each bind builds a "<year>-<MM>" key and stores it in the tile's tag. A
 * tile is unlocked when the app is purchased or its key is among the purchase records loaded at
 * construction. Unlocked tiles show progress and open their month on click. Locked tiles show a
 * lock and an unlock dialog that starts the billing purchase.
 */
package com.garnera.dailywordpuzzle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.garnera.base.Constants;
import com.garnera.billingAPI3.GooglePlayBillingAPI;

import java.util.ArrayList;

import app.selbefen.WordEntry;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

    /**
     * Same December-first order as monthNames, monthColors and monthCodes, so one index selects
     * all four.
     */
    private static int[] monthImages = new int[]{
        R.drawable.december, R.drawable.november, R.drawable.october, R.drawable.september,
        R.drawable.august, R.drawable.july, R.drawable.june, R.drawable.may,
        R.drawable.april, R.drawable.march, R.drawable.february, R.drawable.january};

    private static int[] monthNames = new int[]{R.string.december, R.string.november, R.string.october, R.string.september,
            R.string.august, R.string.july, R.string.june, R.string.may, R.string.april, R.string.march, R.string.february, R.string.january};

    /**
     * Hex colour values without '#'; bindMonthLabel adds the prefix before parsing.
     */
    private static String[] monthColors = new String[]{"88CDDE", "FFEEAB", "FFABAB", "ABEEFF", "C6B0E9", "C8C4B7", "FFCCAB", "FFEEAB", "EEFFAB", "FEE5D4", "F8DDE7", "B0DDE9"};

    /**
     * Static and replaced by each new adapter; onCreateViewHolder uses whichever was set last.
     */
    private static LayoutInflater inflater;

    private BaseActivity activity = null;
    /**
     * Two-digit codes give keys such as "2026-09", the same form the unlock check compares against
     * purchase words.
     */
    public static String[] monthCodes = new String[]{"12", "11", "10", "09", "08", "07", "06", "05",
                                                    "04", "03", "02", "01"};
    private int monthOffset = 0;
    int year = 0;
    private String currentPuzzleKey = null;
    int itemCount;

    /**
     * Filled once in the constructor, so unlocks made later appear only in adapters created
     * afterwards.
     */
    private ArrayList<String> unlockedKeys = new ArrayList<String>();

    ThemeAdapter(BaseActivity activity, int monthOffset, int year) {
        this.activity = activity;
        this.monthOffset = monthOffset;
        this.year = year;
        // With offset 3 this gives 9 tiles, September through January.
        this.itemCount = 12 - monthOffset;

        // For the current year the count ignores monthOffset. With currentMonth 3 it gives 12 - 2
        // = 10 tiles.
        if(year == Constants.currentYear){
            this.itemCount = 12 - (Constants.currentMonth -1 );
        }
        loadUnlockedKeys();
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Pre-populates the unlocked puzzle keys list from stored WordEntry records.
     * Enables quick lookup during onBindViewHolder to determine if a puzzle is unlocked.
     */
    private void loadUnlockedKeys() {
        try {
            // Each purchase record is cast to WordEntry and its word taken as an unlocked key. Any
            // exception stops the loop, leaving whatever keys were already added.
            for (int i = 0; i < activity.appStorage.getPurchases().size(); i++) {
                unlockedKeys.add(((WordEntry) activity.appStorage.getPurchases().get(i)).word);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the month label text and background color for a ViewHolder at the given position.
     * Also builds the puzzle key from theme group id and relevant month code.
     */
    private void bindMonthLabel(ThemeViewHolder holder, int position) {
        // Position 0 with offset 3 gives index 3, which is September.
        int monthIndex = monthOffset + position;
        // The key is "<year>-<MM>": year 2026 at index 3 gives "2026-09". It is held in a field and
        // is valid only until the next bind.
        currentPuzzleKey = year + "-" + monthCodes[monthIndex];
        // toUpperCase here uses the device's default locale.
        holder.monthLabel.setText(activity.getResources().getString(monthNames[monthIndex]).toUpperCase());
        holder.themeLayout.setBackgroundColor(Color.parseColor("#" + monthColors[monthIndex]));
    }

    /**
     * Returns the completion percentage for a puzzle key.
     * Uses the cached map if it holds the key, otherwise the stored puzzle data.
     */
    private int getProgress(String puzzleKey) {
        // BaseActivity's shared monthProgress map is checked first.
        if (BaseActivity.monthProgress.containsKey(puzzleKey)) {
            return BaseActivity.monthProgress.get(puzzleKey);
        } else {
            // This is only called with currentPuzzleKey from onBindViewHolder, so the field and
            // the parameter hold the same key there.
            return activity.appStorage.getGameDatabase().computeThemePercentage(currentPuzzleKey);
        }
    }

    /**
     * Displays the "Unlock All Puzzles" confirmation dialog.
     * Shows localized strings, OK and Cancel buttons, handles both affirmative and negative responses.
     */
    private void showUnlockDialog() {
        // Any exception while building or showing the dialog is swallowed, so the click then shows
        // nothing.
        try {
            AlertDialog.Builder unlockBuilder = new AlertDialog.Builder(activity);
            String popupTitle = activity.getResources().getString(R.string.unlock_all_puzzle);
            String popupDescription = activity.getResources().getString(R.string.unlock_all_puzzle_desc);
            String affirmativeLabel = activity.getResources().getString(R.string.ok);
            String negativeLabel = activity.getResources().getString(R.string.cancel);
            unlockBuilder.setTitle(popupTitle);
            unlockBuilder.setMessage(popupDescription);
            // OK dismisses the dialog first, then starts the purchase, then logs the choice.
            unlockBuilder.setPositiveButton(affirmativeLabel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            purchaseUnlock();
                            BaseActivity.logAnalyticsEvent("Theme", "Unlock_Yes");
                        }
                    });
            unlockBuilder.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            BaseActivity.logAnalyticsEvent("Theme", "Unlock_Cancel");
                        }
                    });
            AlertDialog unlockDialog = unlockBuilder.create();

            // Once shown, focus moves to the OK button, so key navigation starts there.
            unlockDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {

                    Button positiveBtn = unlockDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    positiveBtn.setFocusable(true);
                    positiveBtn.setFocusableInTouchMode(true);
                    positiveBtn.requestFocus();
                }
            });
            unlockDialog.show();
        }catch (Exception e){ }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        bindMonthLabel(holder, position);
        // The key is copied into the tag because currentPuzzleKey changes on every bind; the click
        // handler reads the tag instead.
        holder.themeLayout.setTag(currentPuzzleKey);

        // The lock is sized to 24 dp on every bind, since holders are reused.
        holder.lockIcon.getLayoutParams().width = activity.dpToPx(24);
        holder.lockIcon.getLayoutParams().height = activity.dpToPx(24);

        // Unlocked tiles show the progress ring and hide the lock; the else branch does the
        // opposite, so a reused holder never keeps stale state.
        if (Constants.PURCHASED || unlockedKeys.contains(currentPuzzleKey)) {
            holder.playLabel.setText(R.string.play);

            int puzzleProgress = getProgress(currentPuzzleKey);
            holder.progressRing.setVisibility(View.VISIBLE);
            holder.lockIcon.setVisibility(View.GONE);
            holder.progressRing.setProgress(puzzleProgress);
        }else{
            holder.playLabel.setText(R.string.unlock_now);
            holder.progressRing.setVisibility(View.GONE);
            holder.lockIcon.setVisibility(View.VISIBLE);
            holder.lockIcon.setBackgroundResource(R.drawable.lock);
        }
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Uses the static inflater set by the most recent adapter constructor.
        View view = inflater.inflate(R.layout.puzzle_group_grid, parent, false);

        return new ThemeViewHolder(view);
    }

    /**
     * An inner class, so the click handler can reach the adapter's unlockedKeys, activity and
     * showUnlockDialog.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView headerLabel = null;
        public TextView playLabel = null;
        public TextView monthLabel = null;
        private LinearLayout themeLayout = null;
        private ImageView lockIcon = null;
        private DonutProgress progressRing = null;
        private RelativeLayout contentLayout = null;

        /**
         * Constructs a ViewHolder, sets up the item click listener,
         * and initializes all views like labels, icons and progress ring.
         */
        public ThemeViewHolder(View itemView) {
            super(itemView);
            themeLayout = (LinearLayout) itemView.findViewById(R.id.llThemeElement);
            monthLabel = (TextView) itemView.findViewById(R.id.tvThemeMonthName);
            playLabel = (TextView) itemView.findViewById(R.id.tvPlay);
            lockIcon = (ImageView) itemView.findViewById(R.id.ivPuzzleLock);
            progressRing = (DonutProgress) itemView.findViewById(R.id.donut_progress);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rlThemeContent);

            // Only themeLayout listens for clicks, and it carries the key tag, so the view passed
            // to onClick holds the key.
            themeLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            activity.gameManager.playEffect(Constants.clickSound);

            // Same unlock test as in onBindViewHolder, but it reads the key from the tag rather
            // than the field.
            if(Constants.PURCHASED || unlockedKeys.contains(view.getTag())) {
                activity.openMonth((String) view.getTag());
            } else {
                showUnlockDialog();
            }
        }
    }

    /**
     * Launches the Google Play billing flow to purchase the theme archive unlock.
     * Runs on the UI thread using the current activity context.
     */
    public void purchaseUnlock() {
        try {
            // Only the run method of this Thread is posted to the UI thread; no separate thread
            // starts.
            activity.runOnUiThread(new Thread() {
                public void run() {
                    // The billing object is created once and kept in app storage; later calls
                    // point it at the current activity.
                    if (activity.appStorage.getBillingApi() == null)
                        activity.appStorage.setBillingApi(new GooglePlayBillingAPI(activity));
                    else
                        activity.appStorage.getBillingApi().setActivity(activity);
                    activity.appStorage.getBillingApi().purchaseArchive();
                }
            });
        } catch (Exception e) {
        }
    }
}
