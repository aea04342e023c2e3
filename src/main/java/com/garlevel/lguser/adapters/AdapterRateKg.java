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
 * Shows a name and a rate per row; each row needs at least three entries, with entry 2 a number.
 */
public class AdapterRateKg extends RecyclerView.Adapter<AdapterRateKg.ViewHolder> {
    public final List<String[]> mData;
    public final LayoutInflater mInflater;
    public final Context context;
    public View view;




    // data is passed into the constructor
    public AdapterRateKg(Context context, List<String[]> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;



    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = mInflater.inflate(R.layout.card_rate, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.textViewTitle.setText(mData.get(position)[1]);
        holder.textViewTitle.setTextColor(context.getColor(R.color.lightblue));
        // The rate is scaled by ten and rounded to a whole number, e.g. "9.5" gives "10 -> 95". A
        // non-numeric entry throws NumberFormatException here.
        holder.textViewRate.setText("10 -> "+String.format("%.0f",Float.parseFloat(mData.get(position)[2])*10));

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewTitle;
        public TextView textViewRate;



        public ViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textViewgname);
            textViewRate = itemView.findViewById(R.id.textViewgrate);



        }

    }

}
