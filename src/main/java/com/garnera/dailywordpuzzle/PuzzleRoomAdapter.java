/*
 * Binds each puzzle room to a list row and sends taps on a row to the activity. onBindViewHolder
 * formats the room's timestamp, given in seconds, as a month-day date, and calls computeProgress
 * to get a percentage and a time text from the saved game record. It also stores "t-<position>" as
 * the container's tag. A tap reads that tag back to open the room's puzzle, and a long press asks
 * to redo it. Both reset the "incomplete" preference to 0. computeProgress passes the found-word
 * list to updateProgress, which writes a new score to the database when the count changes.
 */
package com.garnera.dailywordpuzzle;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.garnera.base.Constants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.selbefen.GameRecord;
import app.selbefen.PuzzleRoom;

/**
 * Shows one row per room in activity.appStorage.getItems(), with its date, title, progress ring
 * and, once complete, its time text. An adapter position is used directly as an index into that
 * list.
 */
public class PuzzleRoomAdapter  extends RecyclerView.Adapter<PuzzleRoomAdapter.PuzzleRoomHolder>{

    /**
     * Static, so each new adapter replaces the inflater used by all instances.
     */
    private static LayoutInflater inflater = null;
    /**
     * The last room bound or tapped, overwritten on every bind and every tap.
     */
    PuzzleRoom currentRoom;
    BaseActivity activity= null;
    /**
     * The position counted from the end of the list: with 10 rooms, position 0 gives 10 and
     * position 9 gives 1.
     */
    int reverseIndex = 0;
    /**
     * Written by computeProgress and read just after it in onBindViewHolder, so computeProgress
     * must run first.
     */
    String timeText= null;
    /**
     * Set from the saved score in computeProgress, then compared with the counted found words in
     * updateProgress.
     */
    int solvedCount = 0;

    public PuzzleRoomAdapter(Activity activity)
    {
        // The cast requires that the activity passed in is a BaseActivity.
        this.activity = (BaseActivity)activity;
        PuzzleRoomAdapter.inflater = ( LayoutInflater )activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    /**
     * One listener on the container handles both taps and long presses for the row.
     */
    public class PuzzleRoomHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        public TextView titleView = null;
        public TextView percentageText = null;
        public TextView wordsView = null;
        private RelativeLayout container = null;
        private LinearLayout titleLayout = null;
        private LinearLayout percentageLayout = null;
        private LinearLayout completedLayout = null;
        private ImageView playIcon = null;
        private DonutProgress progressRing = null;


        public PuzzleRoomHolder(View itemView) {
            super(itemView);

            titleView = ( TextView )itemView.findViewById(R.id.tvRoomName);
            wordsView = ( TextView )itemView.findViewById(R.id.tvRoomName1);
            progressRing = ( DonutProgress ) itemView.findViewById( R.id.percentageIcon );
            playIcon = ( ImageView )itemView.findViewById( R.id.ivPlay );
            container = ( RelativeLayout )itemView.findViewById( R.id.rlPuzzleRoomContainer );
            titleLayout = ( LinearLayout )itemView.findViewById( R.id.tvRoomNameLayout );
            percentageLayout = ( LinearLayout )itemView.findViewById( R.id.percentageLinear );
            completedLayout = ( LinearLayout )itemView.findViewById( R.id.txtFoundwrd );
            percentageText = ( TextView )itemView.findViewById( R.id.GamePercentage );
            container.setOnClickListener( this );
            container.setOnLongClickListener( this );

        }

        @Override
        public void onClick( View v )
        {
            activity.gameManager.playEffect(Constants.clickSound);
            // the tag holds "t-<position>"
            String[] stTag = (( String )v.getTag()).split( "-" );
            // For example, "t-3" splits into ["t", "3"] and gives position 3.
            int position = Integer.parseInt( stTag[1] );
            currentRoom = activity.appStorage.getItems().get( position );
            String timeStamp = currentRoom.timestamp;
            String title = currentRoom.title;
            int seconds = Integer.parseInt( timeStamp );
            // The cast to long comes before the multiplication: 2,000,000,000 × 1000 would
            // overflow an int, whose maximum is 2,147,483,647.
            long milliSeconds =  ( long )seconds*1000;
            // Formatted in the default locale and time zone.
            DateFormat formatter = new SimpleDateFormat( "MMM dd" );
            String dateFormatted = formatter.format( new Date( milliSeconds ) );
            reverseIndex = activity.appStorage.getItems().size() -  position;



            // A non-empty title is passed to openPuzzle as the label; otherwise the formatted date
            // is used.
            if( title != null && title.length() > 0 )
            {
                activity.openPuzzle( stTag[1], currentRoom.roomId, reverseIndex, title );

            }
            else
            {
                activity.openPuzzle( stTag[1], currentRoom.roomId, reverseIndex, dateFormatted );
            }

            // A private file named "MyPrefsFile", separate from the default shared preferences.
            SharedPreferences preferences = activity.getSharedPreferences(
                "MyPrefsFile", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("incomplete", 0);
            editor.commit();

        }

        @Override
        public boolean onLongClick( View v )
        {
            String[] stTag = (( String )v.getTag()).split( "-" );
            int position = Integer.parseInt( stTag[1] );
            currentRoom = activity.appStorage.getItems().get( position );
            String timeStamp = currentRoom.timestamp;
            int seconds = Integer.parseInt( timeStamp );
            long milliSeconds =  ( long )seconds*1000;
            DateFormat formatter = new SimpleDateFormat( "MMM dd" );
            String dateFormatted = formatter.format( new Date( milliSeconds ) );
            // Passes the room id, the position text and the date label to the activity's redo
            // confirmation.
            activity.confirmRedo( currentRoom.roomId, stTag[1], currentRoom.roomId, dateFormatted );
            SharedPreferences preferences = activity.getSharedPreferences(
                "MyPrefsFile", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("incomplete", 0);
            editor.commit();
            // Returning true consumes the long press, so no click (board launch) follows it.
            return true;
        }

    }

    /**
     * Counts the entries that are neither empty nor the marker "XXYY"; for example,
     * "cat,,XXYY,dog" counts 2. solvedCount has just been set to the saved score, so the database
     * is written only when the stored score and the found list disagree.
     */
    private void updateProgress( String foundWords, int roomId ){

        int sWords = 0;
        String[] stFountWrds = foundWords.split( "," );
        for(String sw: stFountWrds){
            if(!sw.equalsIgnoreCase( "" ) && !sw.equalsIgnoreCase( "XXYY" )) sWords++;
        }
        if(sWords != solvedCount){
            solvedCount = sWords;
            activity.appStorage.getGameDatabase().updateScore( roomId, sWords );
        }
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount()
    {
        return activity.appStorage.getItems().size();
    }

    /**
     * Returns solvedCount × 100 / totalWords in integer arithmetic, so 3 of 7 words gives 42. As a
     * side effect it builds timeText from the elapsed and best times.
     */
    private int computeProgress(PuzzleRoom puzzleRoom){

        int totalWords = 0;
        int prgrss=0;
        String fw = null;
        String wl = null;
        int timrSec = 0;
        int bestSec = 0;
        GameRecord gd= activity.appStorage.getGameDatabase().loadGame( puzzleRoom.roomId );
        fw = gd.found;
        solvedCount = gd.score;
        wl = gd.word;
        timrSec = gd.elapsed;
        String bTime = gd.bestTime;
        // The best time is stored as a string of seconds; null leaves bestSec at 0.
        if(bTime != null)
            bestSec = Integer.parseInt( bTime );

        String minuteVar = null;
            String hourVar = "0";
            String secondsVar = null;

            // Runs before the percentage is computed, because it can change solvedCount.
            updateProgress( fw, puzzleRoom.roomId );
            // Examples: 125 s gives "02:05"; 3725 s gives hour "01" and remainder 125, so
            // "01:02:05"; 7 s gives "00:07"; 45 s gives "00:45".
            if( timrSec >=60 && timrSec < 3600 )
            {
                int dividedBy = timrSec/60;
                int secBet = timrSec - (dividedBy*60);
                if( dividedBy < 10 )
                {
                     minuteVar = "0"+ Integer.toString( dividedBy );
                }
                else
                    minuteVar = Integer.toString( dividedBy );

                if(secBet < 10){
                    secondsVar = "0"+Integer.toString( secBet );
                }
                else secondsVar =  Integer.toString( secBet );


            }

            else if( timrSec >=3600)
            {
                int dividedHrBy = timrSec/3600;
                int dividedMiBy = 0;
                int secBet = 0;
                int betHrAndSec = timrSec - (dividedHrBy *3600);
                // A remainder under a minute keeps minutes at 0, so 3605 s becomes "01:00:05".
                if(betHrAndSec >= 60){
                    dividedMiBy = betHrAndSec/60;
                    secBet = betHrAndSec - (dividedMiBy *60);
                }
                else secBet = betHrAndSec;

                if( dividedHrBy < 10 )
                {
                    hourVar = "0"+ Integer.toString( dividedHrBy );
                }
                else
                    hourVar = Integer.toString( dividedHrBy );

                if( dividedMiBy < 10 )
                {
                    minuteVar = "0"+ Integer.toString( dividedMiBy );
                }
                else
                    minuteVar = Integer.toString( dividedMiBy );

                if(secBet < 10){
                    secondsVar = "0"+Integer.toString( secBet );
                }
                else secondsVar =  Integer.toString( secBet );


            }
            else if( timrSec < 10 )
            {
                minuteVar = "0"+ Integer.toString( 0 );
                secondsVar = "0" +Integer.toString( timrSec );


            }
            else
            {
                minuteVar = "0"+ Integer.toString( 0 );
                secondsVar = Integer.toString( timrSec );


            }
            String myBest = "";
        // The best time is shown as minutes and seconds; for example, 125 s gives "02:05".
        if(bestSec >= 60){
            int bestMin = 0;
            int bestSecs = 0;
            int betMinAndSec = bestSec;
            if(betMinAndSec >= 60){
                bestMin = betMinAndSec/60;
                bestSecs = betMinAndSec - (bestMin *60);
            }


            String bMinuteVar = null;
            String bSecondsVar = null;
            if( bestMin <= 9 )
                bMinuteVar = "0"+ Integer.toString( bestMin );
            else
                bMinuteVar = Integer.toString( bestMin );

            if(bestSecs <= 9){
                bSecondsVar = "0"+Integer.toString( bestSecs );
            }
            else bSecondsVar =  Integer.toString( bestSecs );

            myBest = ". "+activity.getResources().getString( R.string.best_time_txt )+" "+bMinuteVar+":"+bSecondsVar;
        }
        else
        {
            // Below a minute the minutes are fixed at "00"; a bestSec of 0 gives "00:00".
            String bSecondsVar = null;
            if(bestSec <= 9){
                bSecondsVar = "0"+Integer.toString( bestSec );
            }
            else bSecondsVar =  Integer.toString( bestSec );

            myBest = ". "+activity.getResources().getString( R.string.best_time_txt )+" "+"00:"+bSecondsVar;
        }

        // hourVar stays "0" only for times under an hour, because the hour branch always pads to
        // two digits.
        if(hourVar.equalsIgnoreCase( "0" ))
            timeText = activity.getResources().getString( R.string.my_time_txt )+" "+ minuteVar +":"+secondsVar+myBest;
        else
            timeText = activity.getResources().getString( R.string.my_time_txt )+" "+hourVar+":"+minuteVar +":"+secondsVar+myBest;




        if(wl != null){
            // Each comma-separated entry in the word list counts as one word.
            String[] wSplit = wl.split( "," );
            totalWords = wSplit.length;
        }

        prgrss = (solvedCount * 100)/totalWords;
        return prgrss;

    }
    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final PuzzleRoomHolder puzzleRoomHolder, final int position) {

        int progress = 0;
        currentRoom = activity.appStorage.getItems().get( position );
        String timeStamp = currentRoom.timestamp;
        String title = currentRoom.title;
        int seconds = Integer.parseInt( timeStamp );
        long milliSeconds =  ( long )seconds*1000;
        DateFormat formatter = new SimpleDateFormat( "MMM dd" );
        String dateFormatted = formatter.format( new Date( milliSeconds ) );
        puzzleRoomHolder.titleView.setText( dateFormatted );
        puzzleRoomHolder.wordsView.setText( title );

        if( activity.appStorage.getTypefaces() != null ){
            puzzleRoomHolder.titleView.setTypeface( activity.appStorage.getTypefaces().plainDefault );
            puzzleRoomHolder.wordsView.setTypeface( activity.appStorage.getTypefaces().plainDefault );
        }

        progress = computeProgress( currentRoom );
        // Clamped so that a found count larger than the word list cannot push the ring past 100.
        if(progress>100) progress = 100;


        // Set on every bind, so a recycled view's tag points at its new position when clicked.
        puzzleRoomHolder.container.setTag( new String( "t-" + position ) );
        puzzleRoomHolder.progressRing.setProgress( progress );

        int completedPercentile = 100;
        if(progress == completedPercentile)
        {
            // The time text is shown only for a complete room while
            // activity.gameManager.isTimerStatus() returns false.
            if(!activity.gameManager.isTimerStatus())
            {
                puzzleRoomHolder.completedLayout.setVisibility( View.VISIBLE );
                puzzleRoomHolder.percentageText.setText(timeText);
            }
            else puzzleRoomHolder.completedLayout.setVisibility( View.GONE );

        }
        else puzzleRoomHolder.completedLayout.setVisibility( View.GONE );

    }

    // Create new views (invoked by the layout manager)
    @Override
    public PuzzleRoomHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        final View view = PuzzleRoomAdapter.inflater.inflate( R.layout.puzzle_room, parent, false );
        // The view is inflated with the parent's layout params but not attached to it;
        // RecyclerView attaches it itself.
        return new PuzzleRoomHolder( view );
    }
}
