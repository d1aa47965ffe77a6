/*
 * Builds a promotional panel that lists other games, one row each, with an icon, a title and a
 * description; tapping a row opens that game's link. buildView inflates the panel hidden. If the
 * stored lastUpdateTime is a day or more old, it starts FetchGamesTask. Otherwise it rebuilds the
 * rows from index-keyed preference entries and from image files cached under the app's external
 * files folder. FetchGamesTask posts the package name, version, platform and action through
 * ApiClient, stores each returned game in preferences and then starts one DownloadImageTask per
 * game. Each of those tasks caches its image, appends one row to listLayout and makes the panel
 * visible.
 */
package com.garnera.dailywordpuzzle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import network.ApiClient;

/**
 * Call buildView before any DownloadImageTask can finish, because onPostExecute writes into
 * listLayout and adView, and buildView is where those fields are set.
 */
public class InHouseAds{
    TextView titleView;
    View adView;
    /**
     * Overwritten for each game in the download loop. Each task gets its values as parameters, so
     * rows never read these fields.
     */
    String currentImageUrl;
    String currentLinkUrl;
    Context context;
    private BaseActivity activity = null;
    String endpointUrl = "https://games.example/in-house.php";
    /**
     * Static and assigned by buildView. FetchGamesTask reads it for the request, and both the
     * cache path and the download path use it to form the image folder path.
     */
    public static String packageName;
    public static String appVersion;
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<String> descriptions = new ArrayList<>();
    LinkedHashMap<String,String> imageToLink = new LinkedHashMap<>();
    HashMap<String,String> titleToDesc = new HashMap<>();
    /**
     * Serves as the loop counter when rows are read from the cache. After that it counts the rows
     * added by DownloadImageTask and goes back to 0 once it reaches gameCount.
     */
    int index = 0;
    /**
     * The number of entries stored by the latest fetch: i + 1 after game i has been written.
     */
    int gameCount;
    /**
     * Sent as the "pltfrm" field of the request JSON, and action as the "action" field.
     */
    public static String platform = "AP";
    public static String action = "allgames";
    LinearLayout listLayout;
    RelativeLayout mainLayout;



    /**
     * The same activity is kept twice: as BaseActivity for inflation and package lookup, and as
     * Context for preferences, views and intents.
     */
    public InHouseAds(BaseActivity baseActivity) {
        this.activity = baseActivity;
        this.context = baseActivity;
    }

    /**
     * Returns the panel at once. On the fetch path it stays GONE until the first DownloadImageTask
     * reaches onPostExecute.
     */
    public View buildView(){

        adView = View.inflate(activity, R.layout.other_game_ads, null);
        adView.setVisibility(View.GONE);

        listLayout = (LinearLayout) adView.findViewById(R.id.ll_for_both);
        mainLayout = (RelativeLayout) adView.findViewById(R.id.rl_main);

        titleView = (TextView) adView.findViewById(R.id.textView_games_title);
        // The size is in raw pixels scaled to screen width, not in sp: on a 720-px-wide screen,
        // scaleSp(10) gives 10 / 320 × 720 = 22.5 px.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSp(10));
        titleView.setPadding(20,10,5,0);
        titleView.setTextColor(activity.getResources().getColor(R.color.secondary_text));


        // Has to be set before either path runs, because the request and the cache folder path
        // both read it.
        packageName = context.getPackageName();
        try {
            // If the lookup fails, appVersion keeps its previous value and the request carries
            // that value.
            appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The default of 0 makes the first run always fetch, since the current time minus 0 is far
        // more than a day.
        long lastUpdated = preferences.getLong("lastUpdateTime",0);
        long current = System.currentTimeMillis();
        // refresh the list from the server at most once a day, otherwise use the cached entries
        if((current - lastUpdated) >= 86400000){
            new FetchGamesTask().execute(endpointUrl);
        }else {

            // With no stored size the default is -1. The loop then does not run, yet the empty
            // panel is still made visible below.
            int hMapSize = preferences.getInt("hmapsize",-1);
            // The loop uses the field index as its counter, so index equals hMapSize afterwards.
            for(index = 0; index<hMapSize;index++){
                String newtitle = preferences.getString("title"+index,"");
                String newdesc = preferences.getString("desc"+index,"");
                // Only a file name, as produced by imageFileName; it is joined to the folder
                // below.
                String newImage = preferences.getString("gamesImage"+index,"");
                String gPlayUrl = preferences.getString("gPlayURL"+index,"");
                String fExternalStorageDirectory = Environment.getExternalStorageDirectory().toString();
                // This is the same folder that DownloadImageTask writes into.
                File smallWordsFolder = new File(fExternalStorageDirectory+"/Android/data/"+packageName+"/files");
                File bitmapfile = new File(smallWordsFolder, newImage);

                Bitmap bitmap = null;
                // A missing file throws FileNotFoundException, which is an IOException, so it is
                // caught here. bitmap stays null and the row shows no icon.
                try (FileInputStream in = new FileInputStream(bitmapfile)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                listLayout.setPadding(2,5,2,10);
                LinearLayout rowLayout = new LinearLayout(context);
                LinearLayout.LayoutParams paramsS = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,  // width
                    LinearLayout.LayoutParams.WRAP_CONTENT  // height
                );
                paramsS.setMargins(13,0,3,3);
                rowLayout.setLayoutParams(paramsS);
                rowLayout.setBackgroundResource(R.drawable.shadow_border);

                listLayout.addView(rowLayout);

                LinearLayout iconContainer = new LinearLayout(context);
                LinearLayout textContainer = new LinearLayout(context);
                LinearLayout.LayoutParams iconContainerParams = new
                    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT);
                // With widths of 0 and weights 1 and 2, the row splits into one third for the icon
                // and two thirds for the text.
                iconContainerParams.weight = 1;
                iconContainer.setLayoutParams(iconContainerParams);
                LinearLayout.LayoutParams textContainerParams = new
                    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT);
                textContainerParams.weight = 2;
                textContainer.setLayoutParams(textContainerParams);

                rowLayout.addView(iconContainer);
                rowLayout.addView(textContainer);

                iconContainer.setGravity(Gravity.CENTER);
                textContainer.setGravity(Gravity.CENTER);
                textContainer.setOrientation(LinearLayout.VERTICAL);

                final ImageView imageView = new ImageView(context);
                // The icon is a square of 50 / 320 of the screen width; for example 112 px on a
                // 720-px-wide screen after truncation.
                imageView.setLayoutParams(new LinearLayout.LayoutParams(scaleDp(50), scaleDp(50)));
                iconContainer.addView(imageView);

                // The local is declared on each iteration, so each row's listener keeps its own
                // URL.
                final String playUrl = gPlayUrl;
                rowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(playUrl));
                        context.startActivity(intent);
                    }
                });



                imageView.setImageBitmap(bitmap);


                TextView sTitle = new TextView(context);
                TextView sDesc = new TextView(context);
                // Zero heights with weights 1 and 3 split the text column's height 1:3 between the
                // title and the description.
                LinearLayout.LayoutParams titleR = new LinearLayout.LayoutParams(
                    scaleDp(125),  // width
                    0,  // height
                    1
                );

                sTitle.setLayoutParams(titleR);

                LinearLayout.LayoutParams descripR = new LinearLayout.LayoutParams(
                    scaleDp(125),  // width
                    0,  // height
                    3
                );

                sDesc.setLayoutParams(descripR);

                sTitle.setText(newtitle);
                sTitle.setTextSize( TypedValue.COMPLEX_UNIT_PX, scaleSp(8) );
                sTitle.setPadding(10,0,10,0);
                sTitle.setTextColor(Color.parseColor("#404040"));

                sDesc.setText(newdesc);
                sDesc.setPadding(10,0,10,0);
                sDesc.setTextSize( TypedValue.COMPLEX_UNIT_PX, scaleSp(7) );
                // The description is held to four lines, with an ellipsis at the end if the text
                // is longer.
                sDesc.setSingleLine(false);
                sDesc.setEllipsize(TextUtils.TruncateAt.END);
                sDesc.setLines(4);

                sDesc.setTextColor(Color.parseColor("#afafaf"));
                textContainer.addView(sTitle);
                textContainer.addView(sDesc);

            }
            adView.setVisibility(View.VISIBLE);
        }

        return adView;
    }





    /**
     * Scales a size laid out for a 320-px-wide reference to the real screen width and truncates it
     * to an int. A result of 0 becomes 1; for example, size 1 on a 200-px screen gives 0.625,
     * truncated to 0, returned as 1.
     */
    public int scaleDp(int size) {
        float screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int newSize = (int) (((double) size / 320) * screenWidth);
        return (newSize == 0) ? 1 : newSize;
    }
    /**
     * Same scaling as scaleDp but kept as a float, so 1 is substituted only when the result is
     * exactly 0, that is, for size 0 or zero width.
     */
    public float scaleSp(int size) {
        float screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        float newSize = (float) (((double) size / 320) * screenWidth);
        return (newSize == 0) ? 1 : newSize;
    }

    /**
     * Takes the last "%20" piece if the URL contains one, otherwise the last "/" piece, then
     * strips anything up to a final "/" or "\". "img/my%20icon.png" and "img/icon.png" both give
     * "icon.png", so they share one cache file. "." and ".." become empty so that no parent folder
     * is named.
     */
    private static String imageFileName(String imageUrl) {
        String[] parts = imageUrl.contains("%20") ? imageUrl.split("%20") : imageUrl.split("/");
        String name = parts[parts.length - 1];
        name = name.substring(name.lastIndexOf('/') + 1);
        name = name.substring(name.lastIndexOf('\\') + 1);
        if (name.equals("..") || name.equals(".")) name = "";
        return name;
    }

    /**
     * doInBackground only builds and posts the request. The response is handled in the ApiClient
     * callback, which parses it on a new thread.
     */
    private class FetchGamesTask extends AsyncTask<String,String,String> {

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];

            // Request body fields: package name, app version, platform code and action.
            JSONObject json = new JSONObject();
            try {
                json.put("pckg_nme", packageName);
                json.put("ver", appVersion);
                json.put("pltfrm", platform);
                json.put("action", action);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            ApiClient.getInstance().post(url, context, json, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(boolean success, final JSONObject response) {
                    new Thread(new Runnable() {
                        public void run() {
                            try {

                                final JSONArray games = response.getJSONArray("games");
                                for(int i = 0; i < games.length(); i++){
                                    JSONObject gameObj = games.getJSONObject(i);

                                    // getString throws when a key is absent, which stops
                                    // processing at this game.
                                    String title = gameObj.getString("title");
                                    String text = gameObj.getString("text");
                                    String imageUrl = gameObj.getString("image_url");
                                    String linkUrl = gameObj.getString("url");

                                    titles.add(title);
                                    descriptions.add(text);
                                    imageToLink.put(imageUrl,linkUrl);
                                    titleToDesc.put(title,text);
                                    String newImage = imageFileName(imageUrl);

                                    // hmapsize counts the index-keyed entries written so far, even
                                    // when games share an image URL (and so one map entry). Each
                                    // entry commits on its own and refreshes lastUpdateTime.
                                    gameCount = i + 1;
                                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("title"+i,title);
                                    editor.putString("desc"+i,text);
                                    editor.putString("gamesImage"+i,newImage);
                                    editor.putString("gPlayURL"+i,linkUrl);
                                    editor.putLong("lastUpdateTime",System.currentTimeMillis());
                                    editor.putInt("hmapsize",gameCount);
                                    editor.commit();


                                }
                                //download each game's image; its task carries the game's own title and text
                                for (int i = 0; i < games.length(); i++) {
                                    JSONObject gameObj = games.getJSONObject(i);
                                    // These values are passed to the task below, so a later
                                    // iteration overwriting the fields does not affect tasks
                                    // already started.
                                    currentImageUrl = gameObj.getString("image_url");
                                    currentLinkUrl = gameObj.getString("url");
                                    // Parameter order: image URL, link, title, text. This matches
                                    // the indices 0–3 that DownloadImageTask reads.
                                    new DownloadImageTask()
                                        .execute(currentImageUrl,currentLinkUrl,gameObj.getString("title"),gameObj.getString("text"));

                                }
                            }
                            catch(Exception ex){}
                        }
                    }).start();
                }
            });
            // The result is unused, since onPostExecute is not overridden.
            return null;

        }
        @Override
        protected void onProgressUpdate(String... progress) {

        }
    }


    /**
     * One instance per game. doInBackground fills the fields and onPostExecute reads them to build
     * that game's row.
     */
    private class DownloadImageTask extends AsyncTask<String,String,Bitmap>{
        Bitmap bitmap;
        String linkUrl;
        String title;
        String text;

        @Override
        protected void onPreExecute(){
            super.onPreExecute();

        }
        @Override
        protected Bitmap doInBackground(String... params) {
                linkUrl = params[1];
                title = params[2];
                text = params[3];
            String fExternalStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File smallWordsFolder = new File(fExternalStorageDirectory+"/Android/data/"+packageName+"/files");

            // Creates the cache folder and any missing parents before the file is written.
            smallWordsFolder.mkdirs();
            String newImage = imageFileName(params[0]);
            File imageFile = new File(smallWordsFolder,newImage);
            try {
                String imageUrl = params[0];
                // Any failure while downloading, decoding or writing is caught below, and the task
                // returns whatever bitmap it has, possibly null.
                try (InputStream in = (InputStream)new URL(ApiClient.resolve(imageUrl)).getContent()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                try (FileOutputStream out = new FileOutputStream(imageFile)) {
                    // Always re-encoded as JPEG at quality 85, whatever the source format; the
                    // file keeps the name taken from the URL.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                    out.flush();
                }

            } catch(Exception e) {
                // Log exception
                e.printStackTrace();
            }
            return bitmap;
        }
        @Override
        protected void onPostExecute(Bitmap result){
            listLayout.setPadding(2,5,2,10);
            LinearLayout rowLayout = new LinearLayout(context);
            LinearLayout.LayoutParams paramsS = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,  // width
                LinearLayout.LayoutParams.WRAP_CONTENT  // height
            );
            paramsS.setMargins(13,0,3,3);
            rowLayout.setLayoutParams(paramsS);
            rowLayout.setBackgroundResource(R.drawable.shadow_border);

            listLayout.addView(rowLayout);

            LinearLayout iconContainer = new LinearLayout(context);
            LinearLayout textContainer = new LinearLayout(context);
            LinearLayout.LayoutParams iconContainerParams = new
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT);
            iconContainerParams.weight = 1;
            iconContainer.setLayoutParams(iconContainerParams);
            LinearLayout.LayoutParams textContainerParams = new
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT);
            textContainerParams.weight = 2;
            textContainer.setLayoutParams(textContainerParams);

            rowLayout.addView(iconContainer);
            rowLayout.addView(textContainer);

            iconContainer.setGravity(Gravity.CENTER);
            textContainer.setGravity(Gravity.CENTER);
            textContainer.setOrientation(LinearLayout.VERTICAL);

            final ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(scaleDp(50), scaleDp(50)));
            iconContainer.addView(imageView);

            //tapping the entry opens the game's link
            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(linkUrl));
                    context.startActivity(intent);
                }
            });

            // A null result leaves the row without an icon, but the row is still added.
            if(result!= null) imageView.setImageBitmap(result);

            TextView sTitle = new TextView(context);
            TextView sDesc = new TextView(context);
            LinearLayout.LayoutParams titleR = new LinearLayout.LayoutParams(
                scaleDp(125),  // width
                0,  // height
                1
            );

            sTitle.setLayoutParams(titleR);

            LinearLayout.LayoutParams descripR = new LinearLayout.LayoutParams(
                scaleDp(125),  // width
                0,  // height
                3
            );

            sDesc.setLayoutParams(descripR);

            // Title, description, image and link all come from this row's own task, whatever
            // order the downloads finish in.
            sTitle.setText(title);
            sTitle.setTextSize( TypedValue.COMPLEX_UNIT_PX, scaleSp(8) );
            sTitle.setPadding(10,0,10,0);
            sTitle.setTextColor(Color.parseColor("#404040"));

            sDesc.setText(text);
            sDesc.setPadding(10,0,10,0);
            sDesc.setTextSize( TypedValue.COMPLEX_UNIT_PX, scaleSp(7) );
            sDesc.setSingleLine(false);
            sDesc.setEllipsize(TextUtils.TruncateAt.END);
            sDesc.setLines(4);

            sDesc.setTextColor(Color.parseColor("#afafaf"));
            textContainer.addView(sTitle);
            textContainer.addView(sDesc);



            // index counts rows added since the last reset and wraps back to 0 after gameCount
            // rows, the count from the latest fetch.
            index++;

            //reset index for new data
            if(index == gameCount) index = 0;

            // The first finished download makes the panel visible.
            adView.setVisibility(View.VISIBLE);

        }


    }
}
