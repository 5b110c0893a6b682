package ui.dialogs

import android.view.View

/** Dismisses the dialog that DialogHelper shows now. */
class DismissClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        // Does nothing when no dialog is showing; one shared instance serves every button.
        DialogHelper.currentDialog?.dismiss()
    }

    companion object {
        @JvmField
        val listener = DismissClickListener()
    }
}
