/*
 * Declares each backend request as a Retrofit method. GET calls take no arguments, and each POST
 * is form-url-encoded, sending its String parameters as the form fields named in @Field. Every
 * method returns a Call whose JSON body Gson maps onto a class in api.response, with array answers
 * mapped onto a List. The implementation comes from UrlFile's single Retrofit client, so each path
 * resolves against the base address the splash screen read, and callbacks run on the main thread.
 */
package com.garlevel.lguser.api.files;

import com.garlevel.lguser.api.response.AddMoney;
import com.garlevel.lguser.api.response.Admin;
import com.garlevel.lguser.api.response.BidHistory;
import com.garlevel.lguser.api.response.Games;
import com.garlevel.lguser.api.response.GetUPI;
import com.garlevel.lguser.api.response.IFSC;
import com.garlevel.lguser.api.response.KgGames;
import com.garlevel.lguser.api.response.KsStatus;
import com.garlevel.lguser.api.response.Notice;
import com.garlevel.lguser.api.response.PlayGames;
import com.garlevel.lguser.api.response.PlayKgGames;
import com.garlevel.lguser.api.response.Register;
import com.garlevel.lguser.api.response.Services;
import com.garlevel.lguser.api.response.TimesNowKg;
import com.garlevel.lguser.api.response.Transactions;
import com.garlevel.lguser.api.response.UserLogin;
import com.garlevel.lguser.api.response.Winners;
import com.garlevel.lguser.api.response.WithLimit;
import com.garlevel.lguser.api.response.Withdraw;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The backend's calls. Each path is the call's name; form fields are named after the callers'
 * parameters.
 */
public interface Api {

    /**
     * Paths carry no leading slash, so Retrofit appends them to the base address's own path. The
     * path string, not the method name, decides the address: renaming a method is harmless, while
     * editing the string changes the request.
     */
    @GET("getVer")
    Call<GetUPI> getVer();

    @GET("getAdmin")
    Call<Admin> getAdmin();

    /**
     * getShare and getRate both answer with Withdraw's status/message shape, so a caller tells
     * them apart only by which call it made.
     */
    @GET("getShare")
    Call<Withdraw> getShare();

    /**
     * getKgGames and getkgRates both decode a JSON array into KgGames rows.
     */
    @GET("getKgGames")
    Call<List<KgGames>> getKgGames();

    @GET("getKsStaus")
    Call<KsStatus> getKsStaus();

    @GET("getGamesNames")
    Call<List<Games>> getGamesNames();

    @GET("getGamesStar")
    Call<List<Games>> getGamesStar();

    @GET("getRate")
    Call<Withdraw> getRate();

    @GET("getkgRates")
    Call<List<KgGames>> getkgRates();

    @GET("getNotices")
    Call<List<Notice>> getNotices();

    @GET("withLimit")
    Call<WithLimit> withLimit();

    @FormUrlEncoded
    @POST("usrLogin")
    Call<UserLogin> usrLogin(@Field("umob") String umob, @Field("upass") String upass, @Field("utkn") String utkn,
                             @Field("usessid") String usessid, @Field("dev_id") String dev_id, @Field("verC") String verC);

    @FormUrlEncoded
    @POST("checkUser")
    Call<AddMoney> checkUser(@Field("phone") String phone);

    /**
     * registerUser sends the token and session as tkn and ssid, while registerNewUser sends them
     * as utkn and usessid and adds otp.
     */
    @FormUrlEncoded
    @POST("registerUser")
    Call<Register> registerUser(@Field("name") String name, @Field("phone") String phone, @Field("pass") String pass,
                                @Field("dev_id") String dev_id, @Field("email") String email, @Field("tkn") String tkn,
                                @Field("ssid") String ssid);

    @FormUrlEncoded
    @POST("registerNewUser")
    Call<Register> registerNewUser(@Field("name") String name, @Field("phone") String phone, @Field("pass") String pass,
                                   @Field("dev_id") String dev_id, @Field("email") String email, @Field("utkn") String utkn,
                                   @Field("usessid") String usessid, @Field("otp") String otp);

    @FormUrlEncoded
    @POST("registerOED")
    Call<Register> registerOED(@Field("dev_id") String dev_id, @Field("usessid") String usessid, @Field("utkn") String utkn,
                               @Field("phone") String phone, @Field("otp") String otp);

    /**
     * The device id goes as devId here but as dev_id in registerOED, and keys are sent exactly as
     * written.
     */
    @FormUrlEncoded
    @POST("registerED")
    Call<Register> registerED(@Field("devId") String devId, @Field("usessid") String usessid, @Field("utkn") String utkn,
                              @Field("phone") String phone);

    @FormUrlEncoded
    @POST("tempOTP")
    Call<AddMoney> tempOTP(@Field("strMob") String strMob);

    @FormUrlEncoded
    @POST("createKey")
    Call<AddMoney> createKey(@Field("strMob") String strMob);

    @FormUrlEncoded
    @POST("dcreateKey")
    Call<AddMoney> dcreateKey(@Field("phone") String phone, @Field("passo") String passo);

    @FormUrlEncoded
    @POST("changePassword")
    Call<AddMoney> changePassword(@Field("phone") String phone, @Field("pass") String pass, @Field("skey") String skey,
                                  @Field("android_id") String android_id);

    @FormUrlEncoded
    @POST("getWallet")
    Call<UserLogin> getWallet(@Field("mob") String mob);

    @FormUrlEncoded
    @POST("getWallets")
    Call<UserLogin> getWallets(@Field("mob") String mob, @Field("usd") String usd);

    @FormUrlEncoded
    @POST("getUserData")
    Call<Services> getUserData(@Field("tdate") String tdate);

    @FormUrlEncoded
    @POST("timesNowKg")
    Call<TimesNowKg> timesNowKg(@Field("gmpos") String gmpos);

    @FormUrlEncoded
    @POST("sendGames")
    Call<PlayGames> sendGames(@Field("umob") String umob, @Field("usessid") String usessid, @Field("uamt") String uamt,
                              @Field("strid") String strid, @Field("strselect") String strselect,
                              @Field("strtype") String strtype);

    /**
     * The whole request travels as one form field holding a JSON string, so the caller serializes
     * it before the call.
     */
    @FormUrlEncoded
    @POST("gamesDelete")
    Call<PlayKgGames> gamesDelete(@Field("jsonObject") String jsonObject);

    /**
     * The three history calls send the same mobile and session pair, and each decodes a JSON array
     * into a List.
     */
    @FormUrlEncoded
    @POST("getBidHis")
    Call<List<BidHistory>> getBidHis(@Field("umob") String umob, @Field("usessid") String usessid);

    @FormUrlEncoded
    @POST("getWinns")
    Call<List<Winners>> getWinns(@Field("umob") String umob, @Field("usessid") String usessid);

    @FormUrlEncoded
    @POST("getTransHis")
    Call<List<Transactions>> getTransHis(@Field("umob") String umob, @Field("usessid") String usessid);

    @FormUrlEncoded
    @POST("getIFSC")
    Call<IFSC> getIFSC(@Field("mob") String mob, @Field("ahn") String ahn, @Field("acno") String acno,
                       @Field("ifsc") String ifsc, @Field("upi") String upi);

    @FormUrlEncoded
    @POST("checkMoneyTime")
    Call<AddMoney> checkMoneyTime(@Field("type") String type);

    /**
     * The amount and account details all go as text, and Retrofit adds no checks to them.
     */
    @FormUrlEncoded
    @POST("sendReq")
    Call<Withdraw> sendReq(@Field("mob") String mob, @Field("name") String name, @Field("accno") String accno,
                           @Field("ifsc") String ifsc, @Field("usessid") String usessid, @Field("amount") String amount,
                           @Field("upi") String upi);
}
