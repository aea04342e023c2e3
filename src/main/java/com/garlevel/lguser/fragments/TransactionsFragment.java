/*
 * Shows the signed-in user's transaction history in a RecyclerView. Creating the view reads the
 * mobile number and session id from default shared preferences, hides the keyboard and calls
 * getTransactions. That method shows a blocking progress dialog and fetches the history
 * asynchronously through Retrofit. The response callback turns each entry into a String[] row in
 * list and then installs an AdapterTransactions over those rows. Failed requests and empty bodies
 * end in a toast instead.
 */
package com.garlevel.lguser.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.garlevel.lguser.adapters.AdapterTransactions;
import com.garlevel.lguser.api.files.UrlFile;
import com.garlevel.lguser.api.response.Transactions;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class TransactionsFragment extends Fragment {
    public ProgressDialog progress;
    public SharedPreferences settings;
    public SharedPreferences.Editor editor;
    public View view;
    public RecyclerView recyclerView;
    /**
     * Replaced by the response body on each reply, so it holds the most recently fetched entries
     * and does not accumulate them.
     */
    public List<Transactions> transactions = new ArrayList<>();
    public String winamt, cbal, wbal, wdate, wtime, wgmid,ttype,flag ,umob,usessid;
    /**
     * Adapter rows. Each is a String[] of winamt, cbal, wbal, wdate, wtime, wgmid, ttype and flag
     * in that order, and the list is cleared at the start of every fetch.
     */
    public final List list = new ArrayList();
    /**
     * Set to 1 when an entry reports status "false", which stops the adapter from being installed
     * for that response; reset to 0 before each fetch.
     */
    public int hasError = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_transactions, container, false);
        progress = new ProgressDialog(getContext());
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        // Not cancelable, so the dialog stays up until one of the callbacks dismisses it.
        progress.setCancelable(false);
        recyclerView = view.findViewById(R.id.abgamesRecyclerTransaction);
        settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        editor = settings.edit();

        // A missing key yields an empty string, which is passed to the request unchanged.
        umob=settings.getString("umob","");
        usessid=settings.getString("usessid","");
        hideKeyboard(getActivity());
        getTransactions(umob,usessid);
        return view;
    }

    /**
     * Takes the window token from the focused view; when nothing has focus, a fresh View made on
     * the activity gives the call a view to ask.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    public final void getTransactions(String umob ,String usessid) {
        list.clear();
        hasError = 0;
        progress.show();
        Call<List<Transactions>> call=UrlFile.getInstance1().getMyApi1().getTransHis(umob,usessid);
        // Retrofit on Android delivers these callbacks on the main thread, so they can update the
        // dialog and views directly.
        call.enqueue(new Callback<List<Transactions>>() {
            @Override
            public void onResponse(Call<List<Transactions>> call, Response<List<Transactions>> response) {
                transactions = response.body();
                if (transactions == null) {
                    // A null body, for example from a non-2xx reply, is sent to onFailure with an
                    // HttpException built from the response, so the toast shows the HTTP code and
                    // message.
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (transactions != null) {
                    for(int i=0; i<transactions.size(); i++){
                        // The first entry with status "false" ends the loop, and the dialog is
                        // dismissed here. Rows added before it stay in list, but no adapter is
                        // set. Example: statuses true, true, false leave two rows in list and the
                        // screen unchanged.
                        if(transactions.get(i).getStatus().equals("false")){
                            hasError=1;
                            progress.dismiss();
                            break;}
                        else{
                        winamt=transactions.get(i).getWinamt();
                        cbal=transactions.get(i).getCbal();
                        wbal=transactions.get(i).getWbal();
                        wdate=transactions.get(i).getWdate();
                        wtime=transactions.get(i).getWtime();
                        wgmid=transactions.get(i).getWgmid();
                        ttype=transactions.get(i).getTtype();
                        flag=transactions.get(i).getFlag();
                        list.add(new String[]{winamt,
                                cbal,
                                wbal,
                                wdate,
                                wtime,
                                wgmid,
                                ttype,
                                flag});}
                    }

                   // An empty response also reaches this point and installs an adapter with no
                   // rows.
                   if(hasError!=1){
                    recyclerView.setNestedScrollingEnabled(false);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                    // Reverse layout combined with stack-from-end lists the rows last entry first,
                    // starting from the top of the view.
                    linearLayoutManager.setReverseLayout(true);
                    linearLayoutManager.setStackFromEnd(true);
                    progress.dismiss();
                    // The dialog is dismissed before this check so that it is not left showing if
                    // the fragment was detached during the request; past this point getActivity is
                    // used and needs an attached fragment.
                    if (!isAdded()) {
                        return;
                    }
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(new AdapterTransactions(getActivity().getApplicationContext(),list));
                       }
            }}

            @Override
            public void onFailure(Call<List<Transactions>> call, Throwable t) {
                progress.dismiss();
                // Returns before getActivity is used when the fragment is no longer attached.
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity().getApplicationContext(),t.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }
}
