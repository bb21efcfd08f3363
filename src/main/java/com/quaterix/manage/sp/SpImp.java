/*
 * Stores user, store, token, express and push-token data as strings in the SharedPreferences file
 * named by SpPublic.SP_NAME. One process-wide instance holds a single shared Editor. Object values
 * are saved as Gson JSON and read back through Gson. Each setter commits at once, so the write is
 * on disk before it returns.
 */
package com.quaterix.manage.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quaterix.manage.model.StoreInfoModel;
import com.quaterix.manage.model.UserModel;

import java.lang.reflect.Type;


public class SpImp {

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    private static SpImp instance;
    private Gson gson;
    private Type type;

    private SpImp(Context context){
        sp = context.getSharedPreferences(SpPublic.SP_NAME, Context.MODE_PRIVATE);
        editor = sp.edit();

        gson = new Gson();
    }

    /**
     * The first Context passed in opens the preferences, and later Contexts are ignored.
     * synchronized keeps two threads from creating two instances.
     */
    public static synchronized SpImp getInstance(Context context){
        if (instance == null){
            instance = new SpImp(context);
        }
        return instance;
    }

    public void init(){

    }


    /**
     * An absent or empty entry yields a new empty UserModel, not null. Stored text that is not
     * valid JSON makes Gson throw.
     */
    public UserModel getUserModel() {
        if (TextUtils.isEmpty(sp.getString(SpPublic.USER_MODEL, ""))) {
            return new UserModel();
        } else {
            return gson.fromJson(sp.getString(SpPublic.USER_MODEL, ""), UserModel.class);
        }
    }

    public void setUserModel(UserModel userModel) {
        editor.putString(SpPublic.USER_MODEL, gson.toJson(userModel)).toString();
        editor.commit();
    }

    /**
     * Returns "" when no token has been saved.
     */
    public String getToken(){
        return sp.getString(SpPublic.TOKEN, "");
    }
    /**
     * commit is synchronous, so a later getToken sees the value even from another thread.
     */
    public void setToken(String token){
        editor.putString(SpPublic.TOKEN,token).toString();
        editor.commit();
    }

    /**
     * Behaves like getUserModel: a missing entry gives a fresh StoreInfoModel.
     */
    public StoreInfoModel getStoreInfo() {
        if (TextUtils.isEmpty(sp.getString(SpPublic.STORE_INFO, ""))) {
            return new StoreInfoModel();
        } else {
            return gson.fromJson(sp.getString(SpPublic.STORE_INFO, ""), StoreInfoModel.class);
        }
    }

    public void setStoreInfo(StoreInfoModel storeInfo) {
        editor.putString(SpPublic.STORE_INFO, gson.toJson(storeInfo)).toString();
        editor.commit();
    }

    public String getExpressInfo(){ return sp.getString(SpPublic.EXPRESS_INFO, ""); }
    public void setExpressInfo(String expressInfo){
        editor.putString(SpPublic.EXPRESS_INFO, expressInfo).toString();
        editor.commit();
    }

    public String getPushToken(){ return sp.getString(SpPublic.PUSH_TOKEN, ""); }
    public void setPushToken(String pushToken){
        editor.putString(SpPublic.PUSH_TOKEN, pushToken).toString();
        editor.commit();
    }
}
