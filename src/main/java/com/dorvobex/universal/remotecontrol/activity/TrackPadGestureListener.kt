/*
 * Turns gestures on the track pad view into infrared transmissions. Each finished gesture callback
 * passes a fixed hex string to the owning activity's parsePattern and sends the result through
 * that activity's irManager. The activity must therefore have run onCreate, which sets irManager,
 * before a gesture arrives. Any failure on that path, from parsing to a null manager to the
 * transmit call itself, is swallowed and shown to the user as a long toast.
 */
package com.dorvobex.universal.remotecontrol.activity

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.widget.ScrollView
import android.widget.Toast
import gestures.GestureListenerBase

/**
 * The view passed in is cast to ScrollView before it reaches the base class, so handing over any
 * other view type throws ClassCastException while the listener is being built.
 */
class TrackPadGestureListener(
    private val activity: XBOXIRRemoteActivityOne, view: View
) : GestureListenerBase(activity, view as ScrollView) {

    /**
     * The string is parsed again on every tap rather than once. It matches the string bound to the
     * dpadOk button in the activity, so changing one without the other makes the tap and the
     * button send different codes.
     */
    override fun onSingleTap() {
        try {
            val irSignal: XBOXIRRemoteActivityOne.IrSignal = activity.parsePattern(
                "0000 006D 0022 0002 0157 00AC 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0041 0015 0016 0015 0041 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0689 0157 0056 0015 0E94"
            )
            // The !! turns a null irManager into a NullPointerException, which the catch below
            // reports with the same toast. The button listeners in the activity instead skip
            // silently on null, and unlike a button press, no vibration is given here.
            activity.irManager!!.transmit(irSignal.frequency, irSignal.pattern)
        } catch (ex: Exception) {
            // Every exception lands here, including NumberFormatException from a bad hex word in
            // the string, and nothing is logged.
            Toast.makeText(
                activity, "Your device isn't compatible with IR Remote", Toast.LENGTH_LONG
            ).show()
        }
    }

    @SuppressLint("LongLogTag")
    override fun onSwipeDown() {
        Log.e("Remote2Activity", "onSwipeDown: 1")
        try {
            // Same string as the dpadDown button, so this swipe and that button send one signal.
            val irSignal: XBOXIRRemoteActivityOne.IrSignal = activity.parsePattern(
                "0000 006D 0022 0002 0157 00AC 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0041 0015 0041 0015 0041 0015 0041 0015 0041 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0041 0015 0689 0157 0056 0015 0E94"
            )
            activity.irManager!!.transmit(irSignal.frequency, irSignal.pattern)
        } catch (ex: Exception) {
            Toast.makeText(
                activity, "Your device isn't compatible with IR Remote", Toast.LENGTH_LONG
            ).show()
        }
    }

    @SuppressLint("LongLogTag")
    override fun onSwipeLeft() {
        Log.e("Remote2Activity", "onSwipeLeft: 2")
        try {
            // Matches the dpadLeft button string in the activity.
            val irSignal: XBOXIRRemoteActivityOne.IrSignal = activity.parsePattern(
                "0000 006D 0022 0002 0157 00AC 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0041 0015 0041 0015 0041 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0689 0157 0056 0015 0E94"
            )
            activity.irManager!!.transmit(irSignal.frequency, irSignal.pattern)
        } catch (ex: Exception) {
            Toast.makeText(
                activity, "Your device isn't compatible with IR Remote", Toast.LENGTH_LONG
            ).show()
        }
    }

    @SuppressLint("LongLogTag")
    override fun onSwipeRight() {
        Log.e("Remote2Activity", "onSwipeRight: 3")
        try {
            // Matches the dpadRight button string in the activity.
            val irSignal: XBOXIRRemoteActivityOne.IrSignal = activity.parsePattern(
                "0000 006D 0022 0002 0157 00AC 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0041 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0689 0157 0056 0015 0E94"
            )
            activity.irManager!!.transmit(irSignal.frequency, irSignal.pattern)
        } catch (ex: Exception) {
            Toast.makeText(
                activity, "Your device isn't compatible with IR Remote", Toast.LENGTH_LONG
            ).show()
        }
    }

    @SuppressLint("LongLogTag")
    override fun onSwipeUp() {
        Log.e("Remote2Activity", "onSwipeUp: 4")
        try {
            // Matches the dpadUp button string in the activity.
            val irSignal: XBOXIRRemoteActivityOne.IrSignal = activity.parsePattern(
                "0000 006D 0022 0002 0157 00AC 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0041 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0041 0015 0689 0157 0056 0015 0E94"
            )
            activity.irManager!!.transmit(irSignal.frequency, irSignal.pattern)
        } catch (ex: Exception) {
            Toast.makeText(
                activity, "Your device isn't compatible with IR Remote", Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Swipe start and end do nothing; only the finished gestures above transmit.
     */
    override fun onSwipeStart() {
    }

    override fun onSwipeEnd() {
    }
}
