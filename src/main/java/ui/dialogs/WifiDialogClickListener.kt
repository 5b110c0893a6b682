package ui.dialogs

import android.view.View

/** Wi-Fi dialog buttons: mode 0 cancels, mode 1 opens the settings. */
class WifiDialogClickListener(
    private val listener: DialogHelper.WifiDialogListener,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val dialog = DialogHelper.currentDialog ?: return
        // Ignored when no dialog is current; any mode except 0 opens the settings.
        if (mode == 0) listener.onCancelled(dialog) else listener.onOpenSettings(dialog)
    }
}
