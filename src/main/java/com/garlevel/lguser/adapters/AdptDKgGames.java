/*
 * Lists games as kg_card rows built from String arrays. Each row shows a composed title, the open
 * and close times, a time text and a status line. The play button is always hidden, so no row here
 * can start a game. onCreateViewHolder inflates the card, ViewHolder finds its views once, and
 * onBindViewHolder fills them from the caller's list at each bind.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevel.lguser.R;

import java.util.List;

public class AdptDKgGames extends RecyclerView.Adapter<AdptDKgGames.ViewHolder> {
    /**
     * Each array needs at least eight entries: 0 is the status code, 1 the time text, 2 and 3 the
     * open and close times, and 4 to 7 the parts of the title.
     */
    public final List<String[]> mData;
    public final LayoutInflater mInflater;
    public final Context context;
    /**
     * Holds only the most recently inflated row.
     */
    public View view;


    // data is passed into the constructor
    public AdptDKgGames(Context context, List<String[]> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;

    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = mInflater.inflate(R.layout.kg_card, parent, false);
        return new ViewHolder(view);
    }


    /**
     * The row's status code picks the status text and colour. Any code other than "0", "1" or "2"
     * sets neither, so a recycled card keeps the status of the row it showed before.
     */
    @SuppressLint("SetTextI18n")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // The title is entry 4, a dash, entry 5 followed directly by entry 7, a dash, then entry
        // 6. Entries "A", "B", "C", "D" at 4 to 7 give "A-BD-C".
        holder.textViewTitle.setText(mData.get(position)[4] + "-" + mData.get(position)[5]+mData.get(position)[7]+"-"+mData.get(position)[6]);
        holder.textViewopenTime.setText("Open: "+mData.get(position)[2]);
        holder.textViewcloseTime.setText("Close: "+mData.get(position)[3]);
        holder.textViewTime.setText(mData.get(position)[1]);

        holder.textViewTime.setTextColor(context.getColor(R.color.black));

        // This runs on every bind, so no card in this list shows the play button.
        holder.textViewPlay.setVisibility(View.GONE);

        // Codes "1" and "2" give the same running text and colour.
        if ("1".equals(mData.get(position)[0])){
            holder.textViewStatus.setText("Game is running for today");
            holder.textViewStatus.setTextColor(context.getColor(R.color.ruuning));
        } else if ("2".equals(mData.get(position)[0])){
            holder.textViewStatus.setText("Game is running for today");
            holder.textViewStatus.setTextColor(context.getColor(R.color.ruuning));
        } else if ("0".equals(mData.get(position)[0])){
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

        public CardView cardViewKg;
        public TextView textViewTitle;
        public TextView textViewTime;
        public TextView textViewPlay;
        public TextView textViewInfo;
        public TextView textViewStatus;
        public TextView textViewopenTime;
        public TextView textViewcloseTime;



        public ViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.title_gn);
            textViewTime = itemView.findViewById(R.id.game_result);
            textViewPlay = itemView.findViewById(R.id.playnow);
            textViewInfo = itemView.findViewById(R.id.tv_info1);
            textViewStatus = itemView.findViewById(R.id.game_status);
            textViewopenTime=itemView.findViewById(R.id.openTime);
            textViewcloseTime=itemView.findViewById(R.id.closeTime);
            cardViewKg = itemView.findViewById(R.id.game_cardkg);





        }

    }

}
