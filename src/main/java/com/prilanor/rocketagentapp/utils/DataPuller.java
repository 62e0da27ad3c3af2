/*
 * Runs one HTTP request per call on a newly started thread and hands the result to a
 * caller-supplied Handler.Callback inside a Message, with obj holding the result and arg1 the task
 * code. The three entry points differ only in which HTTPUtil call they make: raw post, list
 * deserialization by TypeToken, or single-object deserialization from a URL. Only the most
 * recently started thread is kept in the thread field.
 */
package com.prilanor.rocketagentapp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;

public class DataPuller {

    /**
     * Each execute call overwrites this field, so after two overlapping calls only the second
     * thread is still referenced. The volatile keyword makes a new reference visible across
     * threads.
     */
    private volatile Thread thread;
    private Context fContext;

    public DataPuller(Context ctxt) {
        fContext = ctxt;
    }

    public void executeTask(final int taskCode, final Handler.Callback callback, final String url,
                            final Object requestObject) {

        // The null check runs on the caller's thread before any thread starts, so misuse fails
        // immediately instead of inside the worker.
        if (callback == null) {
            throw new UnsupportedOperationException("Handler Callback can't be null!");
        }

        thread = new Thread(new Runnable() {
            @Override
            public void run() {

                String response = HTTPUtil.postUrl(url, requestObject);

                Message msg = Message.obtain();
                msg.obj = response;
                msg.arg1 = taskCode;
                // handleMessage runs on the worker thread, not on the thread that called
                // executeTask. Any UI work has to be posted back to the main thread.
                callback.handleMessage(msg);
            }
        });
        thread.start();
    }

    public void executeTask(final int taskCode, final Handler.Callback callback, final String url,
                            final Object requestObject, final TypeToken token) {

        if (callback == null) {
            throw new UnsupportedOperationException("Handler Callback can't be null!");
        }

        thread = new Thread(new Runnable() {
            @Override
            public void run() {

                Object response = HTTPUtil.fetchAndSerializeToList(url, requestObject, token);

                Message msg = Message.obtain();
                msg.obj = response;
                msg.arg1 = taskCode;
                callback.handleMessage(msg);
            }
        });
        thread.start();
    }

    public void executeFormPost(final int taskCode, final Handler.Callback callback, final String url,
                                final TypeToken token ) {

        if(callback == null) {
            throw new UnsupportedOperationException("Handler Callback can't be null!");
        }

        thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Unlike the other entry points, this one sends no request object; only the URL
                // and the token reach HTTPUtil.
                Object response = HTTPUtil.fetchAndSerialize(url, token);

                Message msg = Message.obtain();
                msg.obj = response;
                msg.arg1 = taskCode;
                callback.handleMessage(msg);
            }
        });
        thread.start();
    }

    public void cancelTask() {
        try {
            // This only drops the stored reference. A thread that has already started keeps
            // running and still delivers its Message.
            thread = null;
        } catch (Exception e) {

        }
    }
}
