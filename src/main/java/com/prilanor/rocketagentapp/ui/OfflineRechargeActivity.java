/*
 * Offers three SMS commands to Constants.SMS_DEST: pay, generate a PIN and get the balance. The
 * pay command fills the Constants.SMS_PAY template with the four typed fields, and the other two
 * send fixed texts. Every send goes through sendSms, which also shows a toast.
 */
package com.prilanor.rocketagentapp.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.prilanor.rocketagentapp.R;
import com.prilanor.rocketagentapp.utils.Constants;
import com.prilanor.rocketagentapp.utils.Utility;

/**
 * Recharges without the internet: each request is an SMS to Constants.SMS_DEST.
 */
public class OfflineRechargeActivity extends AppCompatActivity {

    private EditText mNumberView, mOpcodeView, mAmountView, mPinView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_recharge);

        mNumberView = findViewById(R.id.text_offline_number);
        mOpcodeView = findViewById(R.id.text_offline_opcode);
        mAmountView = findViewById(R.id.text_offline_amount);
        mPinView = findViewById(R.id.text_offline_pin);

        findViewById(R.id.button_offline_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All four fields are needed for a payment; if any is empty, nothing is sent.
                if (Utility.hasEmptyField(mNumberView, mOpcodeView, mAmountView, mPinView)) {
                    return;
                }
                // String.replace swaps every literal match of each placeholder in turn, so the
                // typed number, opcode, amount and PIN take the placeholders' places in the
                // template.
                sendSms(Constants.SMS_PAY
                        .replace(Constants.SMS_REPLACE_NUMBER, mNumberView.getText().toString())
                        .replace(Constants.SMS_REPLACE_OPCODE, mOpcodeView.getText().toString())
                        .replace(Constants.SMS_REPLACE_AMOUNT, mAmountView.getText().toString())
                        .replace(Constants.SMS_REPLACE_PIN, mPinView.getText().toString()));
            }
        });

        findViewById(R.id.button_offline_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Generating a PIN and checking the balance need no typed fields.
                sendSms(Constants.SMS_GENERATE_PIN);
            }
        });

        findViewById(R.id.button_offline_balance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSms(Constants.SMS_GET_BALANCE);
            }
        });
    }

    private void sendSms(String text) {
        // The null sent and delivery intents mean no outcome is reported back, so the toast only
        // confirms the text was handed to SmsManager. Sending needs the SEND_SMS permission;
        // without it, SmsManager throws SecurityException.
        SmsManager.getDefault().sendTextMessage(Constants.SMS_DEST, null, text, null, null);
        Toast.makeText(this, R.string.message_sms_sent, Toast.LENGTH_SHORT).show();
    }
}
