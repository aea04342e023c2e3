/*
 * Loads the signed-in user's bid history and lists it in a RecyclerView. onCreateView reads the
 * "umob" and "usessid" preferences and calls getHistory. Its Retrofit callback copies each entry's
 * fields into a String[] row in list and then attaches an AdapterBidHistory, unless an entry
 * reports status "false", in which case no adapter is attached.
 */
package com.garlevel.lguser.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevel.lguser.R;
import com.garlevel.lguser.adapters.AdapterBidHistory;
import com.garlevel.lguser.api.files.UrlFile;
import com.garlevel.lguser.api.response.BidHistory;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class BidHistoryFragment extends Fragment {
    public ProgressDialog progress;
    public SharedPreferences settings;
    public SharedPreferences.Editor editor;
    public String umob,usessid;
    public RecyclerView recyclerView;
    /**
     * Replaced by the response body on each fetch.
     */
    public List<BidHistory> gameslist = new ArrayList<>();


    /**
     * Scratch values overwritten for each entry before it becomes a row.
     */
    public String amount,dates,gtime,gmid,gmselect,gtype,uwallet,cwallet;



    public BidHistoryFragment() {
    }
    public View view;

    /**
     * Rows of eight strings in the order amount, dates, gtime, gmid, gmselect, gtype, uwallet,
     * cwallet, as handed to the adapter.
     */
    public final List list = new ArrayList<>();
    /**
     * Set to 1 when a response holds a "false" entry, so that fetch attaches no list. Reset to 0 at
     * the start of each fetch.
     */
    public int errorFlag = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bid_history, container, false);
        recyclerView = view.findViewById(R.id.abgamesRecyclerHistory);
        settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        editor = settings.edit();
        // Both default to an empty string when not stored, and are sent as is.
        umob = settings.getString("umob", "");
        usessid = settings.getString("usessid", "");

        progress = new ProgressDialog(getContext());
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false);

        hideKeyboard(getActivity());
         // A fetch starts every time the view is created.
         getHistory(umob,usessid);
        return view;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public final void getHistory(String umob, String usessid) {

        // Clearing first keeps a repeated fetch from adding duplicate rows, because list is final
        // and reused.
        list.clear();
        errorFlag = 0;
        progress.show();
        Call<List<BidHistory>> call = UrlFile.getInstance1().getMyApi1().getBidHis(umob, usessid);
        call.enqueue(new Callback<List<BidHistory>>() {
            @Override
            public void onResponse(Call<List<BidHistory>> call, Response<List<BidHistory>> response) {
                // A null body is routed to onFailure as an HttpException, so error toasts come
                // from one place.
                gameslist = response.body();
                if (gameslist == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                if(gameslist!=null) {
                    for(int i=0;i<gameslist.size();i++)
                    {
                        // The first "false" entry stops the loop. Rows added before it remain in
                        // list, but no adapter is attached.
                        if(gameslist.get(i).getStatus().equals("false")) {
                            errorFlag = 1;
                            progress.dismiss();
                            break;
                        } else {


                            amount = gameslist.get(i).getAmount();
                            dates = gameslist.get(i).getDates();
                            gtime = gameslist.get(i).getGtime();
                            gmid = gameslist.get(i).getGmid();
                            gmselect = gameslist.get(i).getGmselect();
                            gtype = gameslist.get(i).getGtype();
                            uwallet = gameslist.get(i).getUwallet();
                            cwallet = gameslist.get(i).getCwallet();

                            list.add(new String[]{amount, dates, gtime, gmid,gmselect,gtype,uwallet,cwallet});
                        }
                    }

                    if(errorFlag!=1) {
                        progress.dismiss();
                        // Views are touched only while the fragment is still added, because the
                        // reply can arrive after it is removed.
                        if (!isAdded()) {
                            return;
                        }

                        recyclerView.setNestedScrollingEnabled(false);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());

                        // With reverseLayout, the last row of list is drawn at the top and the
                        // first row at the bottom.
                        mLayoutManager.setReverseLayout(true);
                        mLayoutManager.setStackFromEnd(true);
                        recyclerView.setLayoutManager(mLayoutManager);
                        // The application context is passed, so the adapter does not hold on to
                        // the activity.
                        recyclerView.setAdapter(new AdapterBidHistory(getActivity().getApplicationContext(), list));
                    }
                }

            }

            @Override
            public void onFailure(Call<List<BidHistory>> call, Throwable t) {

                // The dialog is dismissed before the isAdded check, so it closes even when no
                // toast can be shown.
                progress.dismiss();
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity().getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }

}
