package com.prilanor.rocketagentapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * The app's stored values, in the SharedPreferences named Constants.SHARED_PREF_NAME. Objects are
 * kept as gson text.
 */
public class Util {

    private static Util instance;

    private final Context appContext;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private Util(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized Util getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new Util(appContext);
        }
        return instance;
    }

    public void putGsonObject(String key, Object object, TypeToken token) {
        setString(key, gson.toJson(object, token.getType()));
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public Object pickGsonObject(String key, TypeToken token) {
        return gson.fromJson(getString(key), token.getType());
    }

    /**
     * A null value removes the key.
     */
    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    /**
     * Whether the agent has agreed to the offline recharge terms.
     */
    public boolean appInit() {
        return prefs.getBoolean(Constants.PREFS_APP_INIT, false);
    }

    public void initApp() {
        prefs.edit().putBoolean(Constants.PREFS_APP_INIT, true).apply();
    }
}
