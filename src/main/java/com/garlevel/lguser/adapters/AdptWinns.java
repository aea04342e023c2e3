package com.garlevel.lguser.adapters;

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

/**
 * Adapter for winning history. Each row is a String[]: 0 winning amount, 1 balance before, 2
 * balance after, 3 date, 4 time, 5 game ID, 6 bid, 7 game type.
 */
public class AdptWinns extends RecyclerView.Adapter<AdptWinns.ViewHolder> {

    public final List<String[]> mData;
    public final LayoutInflater mInflater;
    public final Context context;
    public View view;

    // data is passed into the constructor
    public AdptWinns(Context context, List<String[]> data) {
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


    // binds the data to the TextView in each row
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Field names don't match the ids they sit on: textViewGameId is on tvgametime, textViewBid
        // on numbers_text and textViewPoint on numbers_text1. Context.getColor(int) below
        // needs API 23, which is why this method is marked RequiresApi M.
        holder.textViewGameId.setText("Game ID: " + mData.get(position)[5]);
        holder.textViewType.setText("Game Type: " + mData.get(position)[7]);
        holder.textViewDate.setText("Date: " + mData.get(position)[3]);
        holder.textViewTime.setText("Time: " + mData.get(position)[4]);

        holder.textViewBid.setText("Bid: " + mData.get(position)[6]);

        holder.textViewPoint.setText("Winning amount: " + mData.get(position)[0]);
        // Colours are set on every bind, so recycled views keep the same scheme: the amount uses
        // the running colour, balance before the holiday colour, and balance after black.
        holder.textViewPoint.setTextColor(context.getColor(R.color.ruuning));

        holder.textViewBefore.setText("Balance before: " + mData.get(position)[1]);
        holder.textViewBefore.setTextColor(context.getColor(R.color.holiday));

        holder.textViewAfter.setText("Balance after: " + mData.get(position)[2]);
        holder.textViewAfter.setTextColor(context.getColor(R.color.black));

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewGameId;
        public TextView textViewDate;
        public TextView textViewTime;
        public TextView textViewBid;
        public TextView textViewType;
        public TextView textViewPoint;
        public TextView textViewBefore;
        public TextView textViewAfter;


        public ViewHolder(View itemView) {
            super(itemView);
            textViewGameId = itemView.findViewById(R.id.tvgametime);
            textViewType = itemView.findViewById(R.id.game_type_his);
            textViewDate = itemView.findViewById(R.id.date_his);
            textViewTime = itemView.findViewById(R.id.time2_his);
            textViewBid = itemView.findViewById(R.id.numbers_text);
            textViewPoint = itemView.findViewById(R.id.numbers_text1);
            textViewBefore = itemView.findViewById(R.id.amount_his);
            textViewAfter = itemView.findViewById(R.id.amount_his1);

        }
    }

}
