/*
 * Shows bid records in history_card rows of a RecyclerView, with each record held as one String
 * array. The constructor keeps the caller's list as given, so later changes to that list appear
 * only after the adapter is notified. onCreateViewHolder inflates a row, ViewHolder looks up its
 * eight text views once, and onBindViewHolder fills them from array entries 0 to 7 with fixed
 * labels.
 */
package com.garlevel.lguser.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevel.lguser.R;

import java.util.List;

public class AdapterBidHistory extends RecyclerView.Adapter<AdapterBidHistory.ViewHolder> {
    /**
     * Each array needs at least eight entries: 0 points, 1 date, 2 time, 3 game ID, 4 bid, 5 game
     * type, 6 balance before, 7 balance after. A shorter array throws
     * ArrayIndexOutOfBoundsException when its row is bound.
     */
    public final List<String[]> mData;
    public final LayoutInflater mInflater;
    public final Context context;
    /**
     * Holds only the row inflated most recently; each call to onCreateViewHolder replaces it.
     */
    public View view;

    // data is passed into the constructor
    public AdapterBidHistory(Context context, List<String[]> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = mInflater.inflate(R.layout.history_card, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @SuppressLint("SetTextI18n")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.textViewType.setText(mData.get(position)[1]);
        // The type line ends up with entry 5 after the label, so a record whose entry 5 is
        // "Single" shows "Game Type: Single".
        holder.textViewType.setText("Game Type: "+mData.get(position)[5]);

        holder.textViewDate.setText("Date: "+mData.get(position)[1]);
        holder.textViewTime.setText("Time: "+mData.get(position)[2]);

        holder.textViewBid.setText("Bid: "+mData.get(position)[4]);
        holder.textViewPoint.setText("Points: "+mData.get(position)[0]);
        // Context.getColor needs API 23, which is why this method carries @RequiresApi(M).
        holder.textViewPoint.setTextColor(context.getColor(R.color.ruuning));
        holder. textViewBefore.setText("Balance before: "+mData.get(position)[6]);
        holder.textViewAfter.setText("Balance after: "+mData.get(position)[7]);
        holder.textViewAfter.setTextColor(context.getColor(R.color.holiday));

        holder.textViewGameId.setText("Game ID: "+mData.get(position)[3]);

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewPoint;
        public TextView textViewGameId;
        public TextView textViewBefore;
        public TextView textViewAfter;
        public TextView textViewType;
        public TextView textViewBid;
        public TextView textViewDate;
        public TextView textViewTime;


        public ViewHolder(View itemView) {
            super(itemView);

            // The view with id tvgametime holds the game ID, not a time.
            textViewGameId = itemView.findViewById(R.id.tvgametime);
            textViewType =itemView.findViewById(R.id.game_type_his);
            textViewDate = itemView.findViewById(R.id.date_his);
            textViewTime = itemView.findViewById(R.id.time2_his);
            textViewBid = itemView.findViewById(R.id.numbers_text);
            textViewPoint = itemView.findViewById(R.id.numbers_text1);

            textViewBefore = itemView.findViewById(R.id.amount_his);
            textViewAfter = itemView.findViewById(R.id.amount_his1);


        }

    }

}
