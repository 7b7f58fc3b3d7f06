/*
 * Receives incoming SMS messages and, for each one whose sender address contains "AB-OTPSMS"
 * (ignoring case), extracts a five-character code. It passes that code to whichever of the sign-up
 * or login screens is currently set as shown.
 */
package com.lanvivo.pimember.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import com.lanvivo.pimember.UserAuth.SignupActivity;

/**
 * SMS receiver to get the OTP when sent to authenticate the mobile number .
 */
public class SmsReceiver extends BroadcastReceiver {

    /**
     * Reference to the SMS manager .
     */
    final SmsManager smsManager = SmsManager.getDefault();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Retrieve the SMS message received
        final Bundle bundle = intent.getExtras();
        if (bundle != null) {
            try {
                Object[] pdus = (Object[]) bundle.get("pdus");
                // A message from any other sender returns at once, so the remaining parts of the
                // same broadcast are skipped too.
                for (Object pdu : pdus) {
                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdu);
                    String senderNum = currentMessage.getDisplayOriginatingAddress();
                    String message = currentMessage.getDisplayMessageBody();
                    String prefixFrom="AB-OTPSMS";
                    if(!senderNum.toLowerCase().contains(prefixFrom.toLowerCase())) {
                        return;
                    }
                    final String code;
                    code= extractCode(message);
                    Log.i("SmsReceiver", "senderNum: " + senderNum);
                    try {
                        // The code goes to the sign-up or login screen the member sees, if any.
                        SignupActivity signupScreen=SignupActivity.shown;
                        if (signupScreen != null) signupScreen.fillOtp(code);
                        LoginActivity loginScreen = LoginActivity.shown;
                        if (loginScreen != null) loginScreen.onSmsReceived(code);
                    } catch (Exception e) {
                        // A failure inside either screen is logged, and the loop goes on to the
                        // next part.
                        Log.e("SmsReceiver", "Exception smsReceiver" + e);
                    }
                } // end for loop
            }

            catch (Exception e) {
                Log.e("SmsReceiver", "Exception smsReceiver" + e);

            }
        }
    }
    /**
     * Takes the five characters after the first " : ", e.g. "Your OTP : 48213 valid" gives
     * "48213". Without the separator it returns null, which is still passed to the screens.
     */
    private String extractCode(String message) {

        int index = message.indexOf(" : ");
        if (index != -1) {
            int start = index + 3;
            int length = 5;
            return message.substring(start, start + length);
        }

        return null;
    }
}
