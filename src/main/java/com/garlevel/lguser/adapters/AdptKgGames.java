/*
 * Shows one card per game row and checks each game's state for today with the server. Each row is
 * a String array read by index: index 0 is the id sent to timesNowKg, 1 is shown on the card and
 * passed on as the name, 2 and 3 are the open and close times, and 4 to 7 build the title. Every
 * bind starts an asynchronous request, and its callback later recolours that holder's status text.
 * Tapping play repeats the request and opens SelectKgGameActivity only when the state is "1" or
 * "2". Snackbars are anchored to the shared field view.
 */
package com.garlevel.lguser.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevel.lguser.R;
import com.garlevel.lguser.SelectKgGameActivity;
import com.garlevel.lguser.api.files.UrlFile;
import com.garlevel.lguser.api.response.TimesNowKg;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class AdptKgGames extends RecyclerView.Adapter<AdptKgGames.ViewHolder> {

    /**
     * The list passed in is stored as is, without a copy, so a caller that changes it must notify
     * this adapter. Each row needs at least eight entries, since index 7 is read.
     */
    public final List<String[]> mData;
    public final LayoutInflater mInflater;
    /**
     * Used for colours, the title animation and starting SelectKgGameActivity.
     */
    public final Context context;
    /**
     * Set by each onCreateViewHolder call, so it holds the row view inflated most recently and not
     * the row being bound.
     */
    public View view;

    // data is passed into the constructor
    public AdptKgGames(Context context, List<String[]> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false with the parent lets RecyclerView attach the card itself while the parent
        // still supplies layout params.
        view = mInflater.inflate(R.layout.kg_card, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Runs on each bind, so scrolling a row back into view sends a new request for its id at
        // index 0.
        Call<TimesNowKg> call1 = UrlFile.getInstance1().getMyApi1().timesNowKg(mData.get(position)[0]);
        call1.enqueue(new Callback<TimesNowKg>() {
            @Override
            public void onResponse(Call<TimesNowKg> call, Response<TimesNowKg> response) {
                TimesNowKg user = response.body();
                if (user == null) {
                    // An empty body is passed to onFailure as an HttpException, so it gets the
                    // same log and snackbar as a network error.
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Status is compared as a string. A value other than "true" or "false" changes
                // nothing.
                if (user.getStatus().equals("true")) {
                    // Date codes "1" and "2" both show running, "0" shows closed and "3" shows
                    // holiday. Any other code leaves the status text as it was.
                    if (user.getDate().equals("1")) {
                        holder.textViewStatus.setText("Game is running for today");
                        // Context.getColor(int) needs API 23, which is why this method is marked
                        // RequiresApi M.
                        holder.textViewStatus.setTextColor(context.getColor(R.color.ruuning));
                    } else if (user.getDate().equals("2")) {
                        holder.textViewStatus.setText("Game is running for today");
                        holder.textViewStatus.setTextColor(context.getColor(R.color.ruuning));
                    } else if (user.getDate().equals("0")) {
                        holder.textViewStatus.setText("Game is closed for today");
                        holder.textViewStatus.setTextColor(context.getColor(R.color.closed));
                    } else if (user.getDate().equals("3")) {
                        // The response arrives after the times are set further down this method,
                        // so clearing them here leaves the card blank on a holiday.
                        holder.textViewopenTime.setText("");
                        holder.textViewcloseTime.setText("");
                        holder.textViewStatus.setText("Declared holiday for today");
                        holder.textViewStatus.setTextColor(context.getColor(R.color.holiday));
                    }
                } else if (user.getStatus().equals("false")) {
                    // The server's message is shown as is, through the shared view anchor.
                    Snackbar snackbar = Snackbar.make(view, user.getMessage(), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<TimesNowKg> call, Throwable t) {
                // String.valueOf keeps the log call working when the throwable has no message.
                Log.e("error", String.valueOf(t.getMessage()));
                Snackbar snackbar = Snackbar.make(view, "Error" + t.getMessage(), Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
        });

        // For example, indices 4 to 7 holding "12", "34", "5" and "6" give the title "12-346-5",
        // because index 7 comes before index 6.
        holder.textViewTitle.setText(mData.get(position)[4] + "-" +
                mData.get(position)[5] + mData.get(position)[7] + "-" + mData.get(position)[6]);

        // The animation is loaded again on each bind, so it restarts every time a row is rebound.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.shakes);
        holder.textViewTitle.startAnimation(animation);
        holder.textViewopenTime.setText("Open: " + mData.get(position)[2]);
        holder.textViewcloseTime.setText("Close: " + mData.get(position)[3]);

        holder.textViewTime.setText(mData.get(position)[1]);
        holder.textViewTime.setTextColor(context.getColor(R.color.black));

        // The lambda uses the bind-time position, not the holder's current one.
        holder.textViewPlay.setOnClickListener(v -> {
            // The state is fetched again at tap time so the choice uses the server's current
            // answer rather than the one fetched at bind.
            Call<TimesNowKg> call = UrlFile.getInstance1().getMyApi1().timesNowKg(mData.get(position)[0]);
            call.enqueue(new Callback<TimesNowKg>() {
                @Override
                public void onResponse(Call<TimesNowKg> call, Response<TimesNowKg> response) {
                    TimesNowKg user = response.body();
                    if (user == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    if (user.getStatus().equals("true")) {
                        if (user.getDate().equals("1")) {
                            holder.textViewStatus.setText("Game is running for today");
                            holder.textViewStatus.setTextColor(context.getColor(R.color.ruuning));
                            Intent intent = new Intent(context, SelectKgGameActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is
                            // not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("gmpos", mData.get(position)[0]);
                            intent.putExtra("gmnm", mData.get(position)[1]);
                            // Code "1" opens the game as "normal" and code "2" opens it as "jd".
                            // Both send the same position and name extras.
                            intent.putExtra("gmtype", "normal");
                            context.startActivity(intent);
                        } else if (user.getDate().equals("2")) {
                            holder.textViewStatus.setText("Game is running for today");
                            holder.textViewStatus.setTextColor(context.getColor(R.color.ruuning));
                            Intent intent = new Intent(context, SelectKgGameActivity.class);
                            intent.putExtra("gmpos", mData.get(position)[0]);
                            intent.putExtra("gmnm", mData.get(position)[1]);
                            intent.putExtra("gmtype", "jd");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else if (user.getDate().equals("0")) {
                            // A closed game opens no screen. Only a snackbar and the status text
                            // tell the user.
                            Snackbar snackbar = Snackbar.make(view, "Game is closed for today", Snackbar.LENGTH_SHORT);
                            snackbar.show();
                            holder.textViewStatus.setText("Game is closed for today");
                            holder.textViewStatus.setTextColor(context.getColor(R.color.closed));
                        } else if (user.getDate().equals("3")) {
                            // For a holiday a snackbar is shown and the status text is left
                            // unchanged.
                            Snackbar snackbar = Snackbar.make(view, "Declared holiday for today", Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                    } else if (user.getStatus().equals("false")) {
                        Snackbar snackbar = Snackbar.make(view, user.getMessage(), Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                }

                @Override
                public void onFailure(Call<TimesNowKg> call, Throwable t) {
                    Log.e("error", String.valueOf(t.getMessage()));
                    Snackbar snackbar = Snackbar.make(view, "Error" + t.getMessage(), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            });
        });
        if (mData.get(position)[0] == "1") {
            holder.textViewStatus.setText("Game is running for today");
            holder.textViewStatus.setTextColor(context.getColor(R.color.ruuning));
        } else if (mData.get(position)[0] == "2") {
            holder.textViewStatus.setText("Game is running for today");
            holder.textViewStatus.setTextColor(context.getColor(R.color.ruuning));
        } else if (mData.get(position)[0] == "0") {
            holder.textViewStatus.setText("Game is closed for today");
            holder.textViewStatus.setTextColor(context.getColor(R.color.closed));
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // The row count is always the current size of the shared list.
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shows the title built from indices 4 to 7 and runs the shake animation.
         */
        public TextView textViewTitle;
        /**
         * Shows row index 1 in black, on the game_result view.
         */
        public TextView textViewTime;
        /**
         * A tap here runs the state check that may open the game screen.
         */
        public TextView textViewPlay;
        public TextView textViewInfo, textViewStatus;
        /**
         * Set from index 2 on bind and cleared when the state is holiday.
         */
        public TextView textViewopenTime;
        public TextView textViewcloseTime;
        public CardView cardViewKg;

        public ViewHolder(View itemView) {
            super(itemView);
            // The lookups run once per inflated card, and later binds reuse these references.
            textViewTitle = itemView.findViewById(R.id.title_gn);
            textViewTime = itemView.findViewById(R.id.game_result);
            textViewPlay = itemView.findViewById(R.id.playnow);
            textViewInfo = itemView.findViewById(R.id.tv_info1);
            textViewStatus = itemView.findViewById(R.id.game_status);
            textViewopenTime = itemView.findViewById(R.id.openTime);
            textViewcloseTime = itemView.findViewById(R.id.closeTime);
            cardViewKg = itemView.findViewById(R.id.game_cardkg);

        }
    }

}
