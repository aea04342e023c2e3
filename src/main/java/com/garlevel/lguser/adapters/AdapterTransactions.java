/*
 * Shows wallet transactions in the history_card row layout that the bid history also uses, one
 * String array per row. onCreateViewHolder inflates a row, ViewHolder finds its eight text views
 * once, and onBindViewHolder writes entries 0 to 7 into them with fixed labels. It reads the
 * caller's list directly on each bind.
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

public class AdapterTransactions extends RecyclerView.Adapter<AdapterTransactions.ViewHolder> {
    /**
     * Each array needs at least eight entries: 0 amount, 1 balance before, 2 balance after, 3
     * date, 4 time, 5 transaction ID, 6 and 7 the type text. Fewer entries throw
     * ArrayIndexOutOfBoundsException when that row is bound.
     */
    public final List<String[]> mData;
    public final LayoutInflater mInflater;
    public final Context context;
    /**
     * Refers only to the last row inflated.
     */
    public View view ;

    // data is passed into the constructor
    public AdapterTransactions(Context context, List<String[]> data) {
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


        holder.textViewPoint.setText("Amount: " + mData.get(position)[0]);
        holder.textViewPoint.setTextColor(context.getColor(R.color.ruuning));
        holder.textViewDate.setText("Date: " + mData.get(position)[3]);
        holder.textViewTime.setText("Time: " + mData.get(position)[4]);
        holder.textViewTransactionId.setText("Transaction ID: " + mData.get(position)[5]);
        // Transactions do not use the bid slot in the shared layout, so it is set empty on every
        // bind and a recycled row shows nothing there.
        holder.textViewBid.setText("");
        // Entries 6 and 7 are joined by a tab, so values "A" and "B" show as A, a tab, then B.
        holder.textViewType.setText(mData.get(position)[6]+"\t"+mData.get(position)[7]);
        holder.textViewBefore.setText("Balance before: " + mData.get(position)[1]);
        holder.textViewAfter.setText("Balance after: " + mData.get(position)[2]);
        holder.textViewAfter.setTextColor(context.getColor(R.color.holiday));


    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewPoint;
        public TextView textViewTransactionId;
        public TextView textViewBefore;
        public TextView textViewAfter;
        public TextView textViewType;
        public TextView textViewBid;
        public TextView textViewDate;
        public TextView textViewTime;


        public ViewHolder(View itemView) {
            super(itemView);

            // The tvgametime view, which holds the game ID in bid history, holds the transaction
            // ID here.
            textViewTransactionId = itemView.findViewById(R.id.tvgametime);
            textViewType =itemView.findViewById(R.id.game_type_his);
            textViewDate = itemView.findViewById(R.id.date_his);
            textViewTime = itemView.findViewById(R.id.time2_his);
            textViewBid =  itemView.findViewById(R.id.numbers_text);
            textViewPoint = itemView.findViewById(R.id.numbers_text1);

            textViewBefore = itemView.findViewById(R.id.amount_his);
            textViewAfter = itemView.findViewById(R.id.amount_his1);


        }

    }

}
