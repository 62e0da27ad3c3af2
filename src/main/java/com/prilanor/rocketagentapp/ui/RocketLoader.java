package com.prilanor.rocketagentapp.ui;

import android.app.ProgressDialog;
import android.content.Context;

import com.prilanor.rocketagentapp.R;

/**
 * The progress dialog shown while a request runs. cancel() may be called from any thread.
 */
public class RocketLoader extends ProgressDialog {

    private RocketLoader(Context context) {
        super(context);
    }

    public static RocketLoader show(Context context) {
        RocketLoader loader = new RocketLoader(context);
        loader.setMessage(context.getString(R.string.message_loading));
        loader.setCancelable(false);
        loader.show();
        return loader;
    }
}
