package com.prilanor.rocketagentapp.ui;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.prilanor.rocketagentapp.models.RocketResponse;
import com.prilanor.rocketagentapp.utils.Utility;

/**
 * A section screen that sends one request made from its fields and shows the server's reply. A
 * reply that carries the agent's balance shows it in the toolbar.
 */
public abstract class RequestFragment extends Fragment implements Handler.Callback {

    private RocketLoader pd;

    /**
     * Sends the request; texts holds the fields' texts in the order setupRequest was given them.
     */
    protected abstract void send(String[] texts);

    /**
     * Has the button send the request, unless a field is empty.
     */
    protected void setupRequest(View vg, int buttonId, int... fieldIds) {
        final EditText[] fields = new EditText[fieldIds.length];
        for (int i = 0; i < fieldIds.length; i++) {
            fields[i] = vg.findViewById(fieldIds[i]);
        }
        vg.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.hasEmptyField(fields)) {
                    return;
                }
                String[] texts = new String[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    texts[i] = fields[i].getText().toString();
                }
                pd = RocketLoader.show(getContext());
                send(texts);
            }
        });
    }

    @Override
    public boolean handleMessage(final Message msg) {
        pd.cancel();
        if (getActivity() == null) {
            return true;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Utility.showReply(getContext(), msg.obj) && ((RocketResponse) msg.obj).getBalance() != null) {
                    ((MenuActivity) getActivity()).displayBalance(((RocketResponse) msg.obj).getBalance());
                }
            }
        });
        return true;
    }
}
