/*
 * Lets the user request a withdrawal from their wallet to the bank account and UPI handle saved in
 * default shared preferences. Building the view reads those details, picks one UPI handle and
 * starts two requests: getWithLimit stores the server's minimum amount, and checkMoneyTime hides
 * the form when the server answers "false". The request button validates the input, fetches the
 * current wallet balance and shows a confirmation dialog with the balance left after the
 * deduction. Choosing YES calls sendReq, which posts the request and clears the amount on success.
 * All requests share one non-cancelable progress dialog.
 */
package com.garlevel.lguser.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.garlevel.lguser.Login;
import com.garlevel.lguser.R;
import com.garlevel.lguser.api.files.UrlFile;
import com.garlevel.lguser.api.response.AddMoney;
import com.garlevel.lguser.api.response.UserLogin;
import com.garlevel.lguser.api.response.WithLimit;
import com.garlevel.lguser.api.response.Withdraw;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class WithdrawMoneyFragment extends Fragment {
    public View view;
    public SharedPreferences settings;
    /**
     * w_limit and wall start as empty strings. w_limit stays empty until getWithLimit succeeds,
     * and while it is empty the click handler skips the minimum check. upi stays null when all
     * four saved handles are empty.
     */
    public String name,w_limit = "",ifsc,accno,gpay,ppay,paytm,bhim,mob,usessid,upi,amount,wall="";
    public Button buttonReq;
    public EditText editTextAmount;
    public TextView textViewNote;
    /**
     * A single dialog shared by every request in this fragment. Showing it again while it is open
     * reuses the same instance, so one dismiss from any callback hides it.
     */
    public ProgressDialog progress;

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
        view =  inflater.inflate(R.layout.fragment_withdraw_money, container, false);
        progress = new ProgressDialog(getContext());
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false);
        textViewNote = view.findViewById(R.id.tvNoteWith);
        settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The account holder name is stored under "ahn"; every detail read here defaults to an
        // empty string when absent.
        name=settings.getString("ahn","");
        mob=settings.getString("umob","");
        accno=settings.getString("accno","");
        ifsc=settings.getString("ifsc","");
        gpay=settings.getString("gpay","");
        ppay=settings.getString("ppay","");
        paytm=settings.getString("paytm","");
        bhim=settings.getString("bhim","");
        usessid=settings.getString("usessid","");
        hideKeyboard(getActivity());
        // getWithLimit and the checkMoneyTime call below both start while the view is being built.
        // Their replies can arrive in either order, and both use the same dialog.
        getWithLimit();

        editTextAmount = view.findViewById(R.id.et_add_moneywallet);
        buttonReq = view.findViewById(R.id.btn_withdrawMoney);
        // The first non-empty handle in the order gpay, ppay, paytm, bhim is used, with its prefix
        // attached. Example: gpay empty and ppay "abc@x" gives "pp:abc@x".
        if (!gpay.isEmpty()){
            upi="gp:"+gpay;
        }
        else if (!ppay.isEmpty()){
            upi="pp:"+ppay;
        }
        else if (!paytm.isEmpty()){
            upi="pt:"+paytm;
        }
        else if (!bhim.isEmpty()){
            upi="up:"+bhim;
        }
        checkMoneyTime();
        // The checks run in a fixed order: amount, name, mob, accno, ifsc, usessid, then the
        // limit once it is known (until then the server checks the minimum). The first failure
        // wins. A missing mob or usessid opens Login instead of showing an error.
        buttonReq.setOnClickListener(v -> {
            // Raw text from the field; the only format check before the request is the integer
            // comparison with w_limit.
            amount=editTextAmount.getText().toString();
            if(amount.isEmpty()){
                editTextAmount.requestFocus();
                editTextAmount.setError("Enter amount");
            }
            else if (name.isEmpty()){
                Toast.makeText(getContext(),"Enter Bank details",Toast.LENGTH_SHORT).show();
            }
            else if (mob.isEmpty()){
                // Opens Login and shows the toast; this fragment stays in place.
                startActivity(new Intent(getContext(), Login.class));
                Toast.makeText(getContext(),"Session time out",Toast.LENGTH_SHORT).show();
            }
            else if (accno.isEmpty()){
                Toast.makeText(getContext(),"Enter Bank details",Toast.LENGTH_SHORT).show();
            }
            else if (ifsc.isEmpty()){
                Toast.makeText(getContext(),"Enter Bank details",Toast.LENGTH_SHORT).show();
            }
            else if (usessid.isEmpty()){
                startActivity(new Intent(getContext(), Login.class));
                Toast.makeText(getContext(),"Session time out",Toast.LENGTH_SHORT).show();
            }
            else if (!w_limit.isEmpty() && Integer.parseInt(amount) < Integer.parseInt(w_limit)){
                editTextAmount.requestFocus();
                editTextAmount.setError("Enter amount greater than " +w_limit);
            }
            else {
                progress.show();
                // The wallet balance is fetched just before confirming, so the dialog shows the
                // server's current figure rather than a saved one.
                Call<UserLogin> call= UrlFile.getInstance1().getMyApi1().getWallet(mob);
                call.enqueue(new Callback<UserLogin>() {
                    @Override
                    public void onResponse(Call<UserLogin> call, Response<UserLogin> response) {
                        UserLogin user=response.body();
                        if (user == null) {
                            // A null body is passed to onFailure as an HttpException built from
                            // the response, so the toast shows the HTTP code and message.
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        if(user.getStatus().equals("true")){
                            wall=user.getWallet();
                            progress.dismiss();
                            // The dialog is dismissed before this check, so it does not stay open
                            // if the fragment was detached; everything after it needs getActivity
                            // and getContext.
                            if (!isAdded()) {
                                return;
                            }
                            ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
                            //then we will inflate the custom alert dialog xml that we created
                            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.withdraw_pop_up, viewGroup, false);

                            //Now we need an AlertDialog.Builder object
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            //setting the view of the builder to our custom view that we already inflated
                            builder.setView(dialogView);
                            builder.setCancelable(true);
                            //finally creating the alert dialog and displaying it
                            AlertDialog alertDialog = builder.create();
                            // The window background is made transparent so that the rounded
                            // drawable set on dialogView gives the visible shape.
                            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialogView.setBackground(getResources().getDrawable(R.drawable.button_rounded));
                            TextView cardtextView_title = dialogView.findViewById(R.id.card_title);
                            // Remaining is computed as a float. Example: wall "1000.5" and amount
                            // "200" show "Remaining : ₹800.5".
                            cardtextView_title.setText("Withdrawal Request!!!" + "\nTotal Balance : ₹" + wall + "\nDeduction : ₹" + amount + "\nRemaining : ₹" + (Float.parseFloat(wall) - Float.parseFloat(amount)));
                            cardtextView_title.setTextSize(20);
                            TextView textView_otime = dialogView.findViewById(R.id.card_otime);
                            textView_otime.setText("YES");
                            textView_otime.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                    // Reads the fields as they are at the moment YES is tapped and
                                    // sends them with the amount entered at the button press.
                                    sendReq(mob, name, accno, ifsc, usessid, amount, upi);
                                }
                            });
                            TextView textView_ctime = dialogView.findViewById(R.id.card_ctime);
                            textView_ctime.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
                            textView_ctime.setText("NO");
                            textView_ctime.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    alertDialog.dismiss();

                                }
                            });

                            alertDialog.show();

                        }
                         else if (user.getStatus().equals("false")){
                             progress.dismiss();
                             if (!isAdded()) {
                                 return;
                             }
                             // Shows the server's message when it reports "false" for the wallet
                             // lookup.
                             Toast.makeText(getActivity(),user.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<UserLogin> call, Throwable t) {
                        // String.valueOf lets a null message be logged as "null".
                        Log.e("error",String.valueOf(t.getMessage()));
                        progress.dismiss();
                        if (!isAdded()) {
                            return;
                        }
                        Toast.makeText(getActivity(),t.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        return view;
    }

    /**
     * Fetches the minimum withdrawal amount. On "true" it only stores the limit and leaves the
     * shared dialog to be dismissed by another callback. On "false" it dismisses the dialog and
     * shows the server message in a Snackbar, leaving w_limit empty.
     */
    public final void getWithLimit() {
        progress.show();
        Call<WithLimit> call = UrlFile.getInstance1().getMyApi1().withLimit();
        call.enqueue(new Callback<WithLimit>() {
            @Override
            public void onResponse(Call<WithLimit> call, Response<WithLimit> response) {
                WithLimit limit = response.body();
                if (limit == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (limit.getStatus().equals("true")) {
                   w_limit = limit.getW_limit();
                } else if (limit.getStatus().equals("false")) {
                    progress.dismiss();
                    if (!isAdded()) {
                        return;
                    }
                    // The Snackbar is anchored on this fragment's root view.
                    Snackbar.make(view, limit.getMessage(), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<WithLimit> call, Throwable t) {
                Log.e("error", String.valueOf(t.getMessage()));
                progress.dismiss();
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getContext(),t.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Asks the server whether withdrawals are open, passing "w". On "true" the server message
     * becomes the note under the form. On "false" the amount field and button are hidden, so no
     * request can be started from this screen, and the message is shown both as the note and in a
     * Snackbar.
     */
    private void checkMoneyTime() {
        progress.show();
        Call<AddMoney> call = UrlFile.getInstance1().getMyApi1().checkMoneyTime("w");
        call.enqueue(new Callback<AddMoney>() {
            @Override
            public void onResponse(Call<AddMoney> call, Response<AddMoney> response) {
                AddMoney moneyTime = response.body();
                if (moneyTime == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (moneyTime.getStatus().equals("true")) {
                    // This branch updates the note and dismisses the dialog without checking
                    // isAdded, because it calls no method that needs the activity.
                    textViewNote.setText(moneyTime.getMessage());
                    progress.dismiss();
                } else if (moneyTime.getStatus().equals("false")) {
                    // Hiding the button removes the only path to sendReq on this screen.
                    buttonReq.setVisibility(View.GONE);
                    editTextAmount.setVisibility(View.GONE);
                    textViewNote.setText(moneyTime.getMessage());
                    progress.dismiss();
                    if (!isAdded()) {
                        return;
                    }
                    Snackbar.make(view, moneyTime.getMessage(), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AddMoney> call, Throwable t) {
                Log.e("error", String.valueOf(t.getMessage()));
                progress.dismiss();
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getContext(),t.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Posts the withdrawal with the confirmed values. On "true" it clears the amount field and
     * dismisses the dialog, with no message shown. On "false" it shows the server message in a
     * toast. Failures and empty bodies are logged and reported through onFailure.
     */
    public final void sendReq(String mob,String name,String accno,String ifsc,String usessid,String amount,String upi) {
        progress.show();
        Call<Withdraw> call=UrlFile.getInstance1().getMyApi1().sendReq(mob,name,accno,ifsc,usessid,amount,upi);
        call.enqueue(new Callback<Withdraw>() {
            @Override
            public void onResponse(Call<Withdraw> call, Response<Withdraw> response) {
                Withdraw withdraw=response.body();
                if (withdraw == null) {
                    // An empty body becomes an HttpException from the response, so the user sees
                    // the HTTP status in the toast.
                    onFailure(call, new HttpException(response));
                    return;
                }
                if(withdraw.getStatus().equals("true")){
                    editTextAmount.getText().clear();
                    progress.dismiss();
                }
                else if(withdraw.getStatus().equals("false")){
                    progress.dismiss();
                    if (!isAdded()) {
                        return;
                    }
                    Toast.makeText(getContext(),withdraw.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Withdraw> call, Throwable t) {
                Log.e("error",String.valueOf(t.getMessage()));
                progress.dismiss();
                // Returns before the toast when the fragment is detached, since getContext would
                // then have no context to return.
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getContext(),t.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }
}
