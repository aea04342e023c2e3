/*
 * Shows the winners list for the signed-in user in a RecyclerView. Building the view reads the
 * mobile number and session id from default shared preferences, hides the keyboard and starts
 * getWinners. getWinners shows a non-cancelable progress dialog and requests the list
 * asynchronously through Retrofit. Each returned entry becomes a String[] row in list, and an
 * AdptWinns adapter is installed over the rows unless some entry reports status "false". An empty
 * body or a network failure is reported with a toast.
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
import com.garlevel.lguser.adapters.AdptWinns;
import com.garlevel.lguser.api.files.UrlFile;
import com.garlevel.lguser.api.response.Winners;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class WinnersFragment extends Fragment {
    public View view;
    public RecyclerView recyclerView;
    /**
     * Overwritten with the response body on every reply rather than appended to.
     */
    public List<Winners> gameslist = new ArrayList<>();
    public String winamt, cbal, wbal, wdate, wtime, wgmid,gmselected,gametype ,umob,usessid;
    /**
     * Rows handed to AdptWinns. Each row is a String[] of winamt, cbal, wbal, wdate, wtime, wgmid,
     * gmselected and gametype in that order, and the list is emptied before each request.
     */
    public final List list = new ArrayList();
    /**
     * Becomes 1 when an entry reports status "false" and blocks the adapter for that reply;
     * getWinners resets it to 0.
     */
    public int hasError = 0;
    public ProgressDialog progress;
    public SharedPreferences settings;
    public SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view =  inflater.inflate(R.layout.fragment_winners, container, false);
        progress = new ProgressDialog(getContext());
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        // Only the callbacks can dismiss this dialog, because the user cannot cancel it.
        progress.setCancelable(false);
        recyclerView = view.findViewById(R.id.abgamesRecyclerWinner);
        settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        editor = settings.edit();
        // Both values default to an empty string when the key is absent, and they are sent to the
        // server as they are.
        umob=settings.getString("umob","");
        usessid=settings.getString("usessid","");
        hideKeyboard(getActivity());
        getWinners(umob,usessid);
        return view;
    }

    public final void getWinners(String umob,String usessid) {
        list.clear();
        hasError = 0;
        progress.show();
        // enqueue returns at once, and Retrofit runs the callbacks below on the Android main
        // thread.
        Call<List<Winners>> call=UrlFile.getInstance1().getMyApi1().getWinns(umob,usessid);
        call.enqueue(new Callback<List<Winners>>() {
            @Override
            public void onResponse(Call<List<Winners>> call, Response<List<Winners>> response) {
                gameslist = response.body();
                if (gameslist == null) {
                    // A missing body, such as from an error status, goes to onFailure wrapped in
                    // an HttpException made from the response, whose message carries the HTTP
                    // code.
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (gameslist != null) {
                    for(int i=0;i<gameslist.size();i++){
                        // Stops at the first entry whose status is "false" and dismisses the
                        // dialog. Rows collected before it remain in list, but no adapter is
                        // attached. Example: with four entries where the third is "false", list
                        // keeps two rows.
                        if(gameslist.get(i).getStatus().equals("false")){
                            hasError=1;
                            progress.dismiss();
                            break;}
                        else{
                        winamt=gameslist.get(i).getWinamt();
                        cbal=gameslist.get(i).getCbal();
                        wbal=gameslist.get(i).getWbal();
                        wdate=gameslist.get(i).getWdate();
                        wtime=gameslist.get(i).getWtime();
                        wgmid=gameslist.get(i).getWgmid();
                        gmselected=gameslist.get(i).getGmselected();
                        gametype=gameslist.get(i).getGametype();
                        list.add(new String[]{winamt,
                                cbal,
                                wbal,
                                wdate,
                                wtime,
                                wgmid,
                                gmselected,
                                gametype});}
                    }
                    // Also reached for an empty reply, which installs an adapter with no rows.
                    if(hasError!=1){
                    recyclerView.setNestedScrollingEnabled(false);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                    // With reverse layout and stack-from-end both set, the rows are drawn last
                    // entry first from the top of the list.
                    linearLayoutManager.setReverseLayout(true);
                    linearLayoutManager.setStackFromEnd(true);
                    progress.dismiss();
                    // The dialog is dismissed first so it does not stay open if the fragment was
                    // detached while the request ran; the adapter step after this needs
                    // getActivity.
                    if (!isAdded()) {
                        return;
                    }
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(new AdptWinns(getActivity().getApplicationContext(),list));}
            }}

            @Override
            public void onFailure(Call<List<Winners>> call, Throwable t) {
                progress.dismiss();
                // Skips the toast when the fragment is detached, because getActivity would have no
                // activity to return.
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity().getApplicationContext(),t.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }
}
