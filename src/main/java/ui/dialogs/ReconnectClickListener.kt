package ui.dialogs

import android.view.View

/** Connection dialog buttons: mode 0 is exit, mode 1 is search. */
class ReconnectClickListener(
    private val listener: DialogHelper.ReconnectDialogListener,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val dialog = DialogHelper.currentDialog ?: return
        // Does nothing without a current dialog; any mode except 0 calls onConfirmed.
        if (mode == 0) listener.onDismissed(dialog) else listener.onConfirmed(dialog)
    }
}
