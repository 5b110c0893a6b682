package ui.dialogs

import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import com.dorvobex.universal.remotecontrol.R

/**
 * Terms checkbox listener: Get Started is clickable only while the box is ticked.
 */
class RokuTvFragment(private val checkbox: CheckBox) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Looked up from the root view on each change; if the button is absent, nothing happens.
        val nextButton = checkbox.rootView.findViewById<FrameLayout>(R.id.btnGetStarted)
        nextButton?.isClickable = isChecked
        // Pressed follows clickable, so the button looks active only while ticked.
        nextButton?.isPressed = isChecked
    }
}
