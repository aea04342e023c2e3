/*
 * Lists games as cards built from String arrays and lets the user open a results page or start a
 * game. onBindViewHolder fills the title, time and status, parses entry 2 as a clock time, and
 * attaches two click listeners that read the row again when tapped. The info view opens
 * ResultShowActivity with a results page chosen by game type. The play view checks the time zone,
 * the automatic time setting, the status code and the current time before it opens
 * PlayGamesActivity or SelectKsGameActivity.
 */
package com.garlevel.lguser.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevel.lguser.PlayGamesActivity;
import com.garlevel.lguser.R;
import com.garlevel.lguser.ResultShowActivity;
import com.garlevel.lguser.SelectKsGameActivity;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AdptGames extends RecyclerView.Adapter<AdptGames.ViewHolder> {
    /**
     * Each array needs at least six entries: 0 the id passed for "ks" games, 1 the time text, 2
     * the title that is also parsed as a "hh:mm a" time, 3 the id passed for "ab" games, 4 the
     * status code, and 5 the game type "ks" or "ab".
     */
    public final List<String[]> mData;
    public final LayoutInflater mInflater;
    public final Context context;
    /**
     * This is the most recently inflated row. The play listener uses it as the anchor for its
     * Snackbar messages, because Snackbar needs a view in the window to find a parent.
     */
    public View view;

    // data is passed into the constructor
    public AdptGames(Context context, List<String[]> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;



    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = mInflater.inflate(R.layout.card_popup, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onBindViewHolder(ViewHolder holder, int position) {

        SimpleDateFormat displayFormat = null;
        Date date = null;
        String gameStatus = mData.get(position)[4];

        holder.textViewInfo.setOnClickListener((v)->{
            if (mData.get(position)[5].equals("ks")){
                Intent intent = new Intent(context, ResultShowActivity.class);
                // The context may not be an Activity, and starting an activity from a non-Activity
                // context requires FLAG_ACTIVITY_NEW_TASK. A game type other than "ks" or "ab"
                // makes the info tap do nothing.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("resurl", "https://games-results.example/results/star.php");
                context.startActivity(intent);
            } else if(mData.get(position)[5].equals("ab")){
                Intent intent = new Intent(context, ResultShowActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("resurl", "https://games-results.example/results/table.php");
                context.startActivity(intent);
            }
        });
        holder.textViewTitle.setText(mData.get(position)[2]);

        // The shake animation is loaded and started again on the time text each time a row is
        // bound.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.shakes);

        holder.textViewTime.startAnimation(anim);
        holder.textViewTime.setText(mData.get(position)[1]);

        try {
            // Entry 2 is parsed with English AM/PM markers, as the server sends them, whatever
            // the device locale. If parsing fails, the exception is only printed and date stays
            // null.
            displayFormat = new SimpleDateFormat("HH:mm");
            SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            date = parseFormat.parse(mData.get(position)[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.textViewTime.setTextColor(context.getColor(R.color.lightblue));
        holder.textViewTitle.setTextColor(context.getColor(R.color.black));

        // The try block reassigns date and displayFormat, so they are not effectively final. The
        // lambda below needs these final copies to capture them.
        Date finalDate = date;
        SimpleDateFormat finalDisplayFormat = displayFormat;
        holder.textViewPlay.setOnClickListener(v-> {
            // Gives the current time in 24-hour form plus a locale-dependent AM/PM marker, for
            // example "20:15 PM". Against the game time only the first five characters matter,
            // unless those five are equal.
            String currenttime =new SimpleDateFormat("HH:mm a", Locale.getDefault()).format(new Date());
            TimeZone tz = TimeZone.getDefault();
            String timezn=tz.getID();

            // playable only from Indian time zones with automatic date and time enabled
            if (timezn.equals("Asia/Kolkata") || timezn.equals("Asia/Calcutta") || timezn.equals("Asia/Mumbai")){
                try {
                    int autoTime;
                    // Without a default, getInt throws SettingNotFoundException when the setting
                    // is missing. That case is only printed, and play then continues as if
                    // automatic time were on.
                    autoTime = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME);
                    // When automatic time is off, a dialog offers the system date settings and the
                    // tap ends without starting a game.
                    if (autoTime != 1) {
                        new AlertDialog.Builder(context)
                                .setTitle("Warning...")
                                .setMessage("Please update automatic date and time settings.")
                                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        context.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                                    }
                                })

                                .setNegativeButton("No", null)
                                .show();
                        return;
                    }
                }catch (Settings.SettingNotFoundException e){
                    e.printStackTrace();
                }

                // For status "1", entry 2 formatted as "HH:mm" is compared as text with the
                // current time. A game at "09:30 PM" gives "21:30", which compares greater than
                // "20:15 PM", so play opens. At "21:30 PM" the shorter "21:30" compares less, so
                // the game counts as closed.
                if (gameStatus.equals("1")){

                    // still open while the game's time has not passed
                    if (finalDisplayFormat.format(finalDate).compareTo(currenttime)>= 0){

                        // "ab" games open PlayGamesActivity with entry 3. "ks" games open
                        // SelectKsGameActivity with entry 0 and fixed name and type extras. Other
                        // types do nothing.
                        if (mData.get(position)[5].equals("ab")) {

                            Intent intent = new Intent(context, PlayGamesActivity.class);
                            intent.putExtra("gmpos", mData.get(position)[3]);
                            intent.putExtra("strtype", "ab");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else if (mData.get(position)[5].equals("ks")) {
                            Intent intent = new Intent(context, SelectKsGameActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("gmpos", mData.get(position)[0]);
                            intent.putExtra("gmnm","Starline");
                            intent.putExtra("gmtype","normal");
                            context.startActivity(intent);
                        }
                    } else {

                        Snackbar.make(view,"1Game is closed for today",Snackbar.LENGTH_SHORT).show();

                    }
                } else if (gameStatus.equals("0")){
                    // Status "0" shows a closed message, and any other status code makes the tap
                    // do nothing.
                    Snackbar.make(view,"Game is closed for today",Snackbar.LENGTH_SHORT).show();

                }
            } else {
                Snackbar.make(view,"Game is not available in your region",Snackbar.LENGTH_SHORT).show();
            }
        });

        // The status line is set only for codes "1" and "0". Other codes leave a recycled card
        // showing its previous status text.
        if (gameStatus.equals("1")){

            holder.textViewStatus.setText("Game is running for today");
            holder.textViewStatus.setTextColor(context.getColor(R.color.ruuning));

        } else if (gameStatus.equals("0")){
            holder.textViewStatus.setText("Game is closed for today");
            holder.textViewStatus.setTextColor(context.getColor(R.color.closed));

        }


    }
    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }



    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewTitle;
        public TextView textViewTime;
        public TextView textViewPlay;
        public TextView textViewInfo;
        public TextView textViewStatus;



        public ViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.title_gn);
            textViewTime = itemView.findViewById(R.id.game_result);
            textViewPlay = itemView.findViewById(R.id.playnow);
            textViewInfo = itemView.findViewById(R.id.tv_info);
            textViewStatus = itemView.findViewById(R.id.game_status);

        }

    }

}
