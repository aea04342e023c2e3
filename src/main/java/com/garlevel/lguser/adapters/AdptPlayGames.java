package com.garlevel.lguser.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevel.lguser.R;

import java.util.List;

/**
 * Adapter for pending bids. Each row is a String[] of number, points and game code. The list
 * passed in is kept, not copied, so deletions here are seen by whoever else holds it.
 */
public class AdptPlayGames extends RecyclerView.Adapter<AdptPlayGames.ViewHolder> {

    public final List<String[]> mData;
    public final LayoutInflater mInflater;
    public final Context context;
    public final Button btn_submit;
    public View view;
    public ItemClickListener mClickListener;

    // data is passed into the constructor
    public AdptPlayGames(Context context, List<String[]> data, Button submit) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
        this.btn_submit = submit;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = mInflater.inflate(R.layout.addedgame, parent, false);
        return new ViewHolder(view);
    }


    // binds the data to the TextView in each row
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Element 2 must parse as an int. Codes 3 to 7 label the bid Open and 8 to 11 label it
        // Close; any other code leaves the label unchanged.
        String gameCode = mData.get(position)[2];

        // removes the bid and updates the submit button totals
        holder.deleteIcon.setOnClickListener(view1 -> {


            // The holder's current adapter position is used instead of the bind-time position,
            // because earlier deletions shift the rows below. A row already being removed has none.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            mData.remove(pos);
                String bid = String.valueOf(mData.size());
                // Totals are recomputed from the remaining rows. For example, points "10" and "20"
                // give "SUBMIT (bids : 2, amt : 30)". Every points value must parse as an int, and
                // an empty list resets the button to plain "SUBMIT".
                int amt = 0;
                for (int i = 0; i < mData.size(); i++) {
                    amt += Integer.parseInt(mData.get(i)[1]);
                }
                if (mData.size() == 0) {
                    btn_submit.setText("SUBMIT");
                } else {
                    btn_submit.setText("SUBMIT (bids : " + bid + ", amt : " + amt + ")");
                }

            notifyItemRemoved(pos);
            notifyItemRangeChanged(pos, mData.size() - pos);
        });

        holder.textViewNumber.setText("Number : " + mData.get(position)[0]);
        holder.textViewPoints.setText("Point : " + mData.get(position)[1]);

        if (Integer.parseInt(gameCode) == 3) {
            holder.textViewType.setText("Game : Open");
        } else if (Integer.parseInt(gameCode) == 4) {
            holder.textViewType.setText("Game : Open");
        } else if (Integer.parseInt(gameCode) == 5) {
            holder.textViewType.setText("Game : Open");
        } else if (Integer.parseInt(gameCode) == 6) {
            holder.textViewType.setText("Game : Open");
        } else if (Integer.parseInt(gameCode) == 7) {
            holder.textViewType.setText("Game : Open");
        } else if (Integer.parseInt(gameCode) == 8) {
            holder.textViewType.setText("Game : Close");
        } else if (Integer.parseInt(gameCode) == 9) {
            holder.textViewType.setText("Game : Close");
        } else if (Integer.parseInt(gameCode) == 10) {
            holder.textViewType.setText("Game : Close");
        } else if (Integer.parseInt(gameCode) == 11) {
            holder.textViewType.setText("Game : Close");
        }

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textViewNumber;
        public TextView textViewPoints;
        public TextView textViewType;
        public ImageView deleteIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewNumber = itemView.findViewById(R.id.option_number);
            textViewPoints = itemView.findViewById(R.id.option_points);
            textViewType = itemView.findViewById(R.id.option_types);
            deleteIcon = itemView.findViewById(R.id.delete_data);


            // A tap on the whole row goes to the listener, while a tap on the delete icon goes to
            // its own handler set during bind.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Without a listener set, row taps do nothing.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    public String getItem(int id) {
        return mData.get(id)[0];
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
