/*
 * Drives the buttons of XBOXIRRemoteActivityTwo from one listener whose mode is fixed at
 * construction. Modes 0 to 2 match ControllerTabClickListener: go back, show the remote panel, or
 * show the trackpad panel. Mode 3 and any unknown mode send an infrared command. The activity's
 * sending flag picks one of two hard-coded pattern strings, parsePattern turns it into a carrier
 * frequency and a pulse pattern, and ConsumerIrManager transmits it. The flag is flipped after
 * every press, so consecutive presses alternate between the two commands.
 */
package app.remote.ui;

import android.hardware.ConsumerIrManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.activity.XBOXIRRemoteActivityTwo;

import java.util.Arrays;

public final class IrTransmitClickListener implements View.OnClickListener {
    private final XBOXIRRemoteActivityTwo activity;
    private final int mode;

    public IrTransmitClickListener(XBOXIRRemoteActivityTwo activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 1:
                ((TextView) activity.findCachedViewById(R.id.btnControllerRemote)).setVisibility(View.INVISIBLE);
                ((TextView) activity.findCachedViewById(R.id.btnControllerTouch)).setVisibility(View.VISIBLE);
                ((RelativeLayout) activity.findCachedViewById(R.id.top_controller_layout_remote)).setVisibility(View.VISIBLE);
                ((RelativeLayout) activity.findCachedViewById(R.id.top_controller_layout_trackpad)).setVisibility(View.INVISIBLE);
                break;
            case 2:
                ((TextView) activity.findCachedViewById(R.id.btnControllerTouch)).setVisibility(View.INVISIBLE);
                ((TextView) activity.findCachedViewById(R.id.btnControllerRemote)).setVisibility(View.VISIBLE);
                ((RelativeLayout) activity.findCachedViewById(R.id.top_controller_layout_trackpad)).setVisibility(View.VISIBLE);
                ((RelativeLayout) activity.findCachedViewById(R.id.top_controller_layout_remote)).setVisibility(View.INVISIBLE);
                break;
            case 0:
                activity.onBackPressed();
                break;
            // case 3 and default share one body, so an unrecognised mode still transmits rather
            // than doing nothing.
            case 3:
            default:
                // Sends one of two IR codes depending on the current state, then flips the state
                if (activity.sending) {
                    // The two strings differ only in some of their middle word groups; their
                    // leading and trailing words are identical.
                    XBOXIRRemoteActivityTwo.IrCode irCode = activity.parsePattern("0000 006D 0022 0002 0157 00AC 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0041 0015 0016 0015 0016 0015 0041 0015 0041 0015 0041 0015 0689 0157 0056 0015 0E94");
                    // Logging happens before the transmit attempt, so the parsed values appear
                    // even when the send fails.
                    Log.d("Remote", "frequency: " + irCode.frequency);
                    Log.d("Remote", "pattern: " + Arrays.toString(irCode.pattern));
                    Vibrator vibrator = activity.vibrator;
                    // The 50 ms vibration runs before the transmit attempt, so the user gets
                    // feedback even if sending fails.
                    vibrator.vibrate(50L);
                    try {
                        ConsumerIrManager irManager = activity.irManager;
                        // A null irManager skips the send silently with no toast; only an
                        // exception from transmit shows the incompatibility message.
                        if (irManager != null) {
                            irManager.transmit(irCode.frequency, irCode.pattern);
                        }
                    } catch (Exception exception) {
                        Toast.makeText(activity, "Your device isn't compatible with IR Remote", Toast.LENGTH_LONG).show();
                    }
                } else {
                    XBOXIRRemoteActivityTwo.IrCode irCode = activity.parsePattern("0000 006D 0022 0002 0157 00AC 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0041 0015 0016 0015 0041 0015 0041 0015 0041 0015 0689 0157 0056 0015 0E94");
                    Log.d("Remote", "frequency: " + irCode.frequency);
                    Log.d("Remote", "pattern: " + Arrays.toString(irCode.pattern));
                    Vibrator vibrator = activity.vibrator;
                    vibrator.vibrate(50L);
                    try {
                        ConsumerIrManager irManager = activity.irManager;
                        if (irManager != null) {
                            irManager.transmit(irCode.frequency, irCode.pattern);
                        }
                    } catch (Exception exception) {
                        Toast.makeText(activity, "Your device isn't compatible with IR Remote", Toast.LENGTH_LONG).show();
                    }
                }
                // The flag flips whether or not the transmit succeeded, so a failed press still
                // moves to the other command on the next tap.
                activity.sending = !activity.sending;
                break;
        }
    }
}
