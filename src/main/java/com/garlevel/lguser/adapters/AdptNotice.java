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
 * Adapter for notices. Each row is a String[] where element 1 is the message and elements 2 and 3
 * are joined by a tab as the time line. Element 0 is not shown.
 */
public class AdptNotice extends RecyclerView.Adapter<AdptNotice.ViewHolder> {

    public final List<String[]> mData;
    public final LayoutInflater mInflater;
    public View view;

    // data is passed into the constructor
    public AdptNotice(Context context, List<String[]> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = mInflater.inflate(R.layout.notice_card, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every notice gets the same fixed title, whatever its row data.
        holder.textViewTitle.setText("Laxmi Games");
        holder.textViewmsg.setText(mData.get(position)[1]);
        holder.textViewTime.setText(mData.get(position)[2] + "\t" + mData.get(position)[3]);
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
        public TextView textViewmsg;

        public ViewHolder(View itemView) {
            super(itemView);
            // The ids are reused from an options layout: option_points1 holds the title,
            // option_types1 the time and option_number1 the message.
            textViewTitle = itemView.findViewById(R.id.option_points1);
            textViewTime = itemView.findViewById(R.id.option_types1);
            textViewmsg = itemView.findViewById(R.id.option_number1);
        }
    }

}
