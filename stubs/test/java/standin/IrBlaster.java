// Stand-in for the phone's infrared blaster behind android.hardware.ConsumerIrManager (Robolectric 4.18 has no
// consumer_ir service, so getSystemService would return null): a Robolectric shadow that says whether the phone has an
// emitter (as the test sets it) and records each transmit
// (without an emitter transmit throws, as the platform's service does)(frequency, pattern) in order.
// Use with @Config(shadows = IrBlaster.class); reach a manager's blaster with IrBlaster.of(manager).
package standin;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(ConsumerIrManager.class)
public class IrBlaster {

    /** One transmission: carrier frequency in Hz and on/off durations in microseconds. */
    public static final class Signal {
        public final int frequency;
        public final int[] pattern;

        Signal(int frequency, int[] pattern) {
            this.frequency = frequency;
            this.pattern = pattern.clone();
        }
    }

    private boolean emitter;
    public final List<Signal> sent = new ArrayList<>();

    public static IrBlaster of(ConsumerIrManager manager) {
        return Shadow.extract(manager);
    }

    @Implementation
    protected void __constructor__(Context context) {
    }

    public void setHasIrEmitter(boolean emitter) {
        this.emitter = emitter;
    }

    @Implementation
    protected boolean hasIrEmitter() {
        // False until setHasIrEmitter(true); the real manager asks the device's IR service.
        return emitter;
    }

    @Implementation
    protected void transmit(int carrierFrequency, int[] pattern) {
        if (!emitter) throw new UnsupportedOperationException("IR emitter not available");
        sent.add(new Signal(carrierFrequency, pattern));
    }

    /** The last transmission since the previous call, or null when none was made; clears the record. */
    public Signal take() {
        Signal last = sent.isEmpty() ? null : sent.get(sent.size() - 1);
        sent.clear();
        return last;
    }
}
