package calnonex.android.sos.SOS_Components.sms;

import android.content.Context;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;

import java.util.ArrayList;

/**
 * Sends a text message; a message longer than one SMS goes out in parts. Needs the SEND_SMS
 * permission.
 */
public class SmsUtils {

    public static void sendSms(Context context, String number, String message) {
        SmsManager smsManager;
        // From Android 12 the manager is had from the context, here for the default SMS
        // subscription.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            smsManager = context.getSystemService(SmsManager.class)
                    .createForSubscriptionId(SubscriptionManager.getDefaultSmsSubscriptionId());
        } else {
            smsManager = SmsManager.getDefault();
        }
        ArrayList<String> parts = smsManager.divideMessage(message);
        smsManager.sendMultipartTextMessage(number, null, parts, null, null);
    }
}
