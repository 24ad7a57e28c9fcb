/*
 * Turns phone-state broadcasts into a PhoneCallEvent on the default EventBus for the ringing and
 * off-hook states; idle and any other state post nothing.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives phone-state broadcasts and posts a {@link PhoneCallEvent} when a call rings or is
 * taken.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // The constants are the receivers of equals, so a broadcast without the state extra gives
        // false instead of throwing.
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)
                || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            EventBus.getDefault().post(new PhoneCallEvent());
        }
    }
}
