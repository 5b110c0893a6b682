/*
 * Builds the app's full-screen modal dialogs and keeps the current one in a single static
 * currentDialog shared by every DialogHelper. Each show method first dismisses a dialog that is
 * still showing, then creates a new Dialog with ThemeDialog and inflates its layout. It makes the
 * dialog non-cancelable, so back presses and outside taps do not close it. It then wires the
 * buttons to listener classes, sizes the window and shows it only if the Activity is not
 * destroyed. Callers get button presses through the nested listener interfaces.
 */
package ui.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.text.Html
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import app.remote.ui.ClickHandler
import app.remote.ui.DialogClickListener
import app.remote.ui.MenuClickListener
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.activity.SplashActivity
import com.dorvobex.universal.remotecontrol.app.MyApplication
import kotlin.jvm.internal.Ref

/**
 * The context field is used only by showTermsDialog; the other show methods take their own context
 * parameter.
 */
class DialogHelper(
    var context: Context
) {

    interface ActionDialogListener {
        fun onConfirmed(dialog: Dialog)
        fun onCancelled(dialog: Dialog)
    }
    interface AcceptDialogListener {
        fun onAccepted(dialog: Dialog)
    }
    interface WifiDialogListener {
        fun onOpenSettings(dialog: Dialog)
        fun onCancelled(dialog: Dialog)
    }

    /**
     * Implemented by the callbacks in RemoteDialogAction and passed to showConnectionDialog.
     */
    interface ReconnectDialogListener {
        fun onDismissed(dialog: Dialog)
        fun onConfirmed(dialog: Dialog)
    }

    companion object {
        @JvmField
        var currentDialog: Dialog? = null
    }

    fun showTermsDialog() {
        // Only a dialog that is showing is dismissed; the old reference is then overwritten either
        // way.
        if (currentDialog != null && currentDialog!!.isShowing) currentDialog!!.dismiss()

        currentDialog = Dialog(context, R.style.ThemeDialog)
        currentDialog!!.setContentView(R.layout.bottom_sheet_terms)
        // Being non-cancelable, the dialog can only be left through its buttons.
        currentDialog?.setCancelable(false)

        val checkboxTc = currentDialog?.findViewById<CheckBox>(R.id.accept_term)
        val nextButton = currentDialog?.findViewById<FrameLayout>(R.id.btnGetStarted)
        val exitButton = currentDialog?.findViewById<FrameLayout>(R.id.txtExit)
        val hyperLink = currentDialog?.findViewById<TextView>(R.id.txtHyperText)

        // Get Started starts unclickable and unpressed unless the checkbox is already checked; a
        // null checkbox counts as unchecked.
        nextButton?.isClickable = checkboxTc?.isChecked == true
        nextButton?.isPressed = checkboxTc?.isChecked == true

        hyperLink?.isClickable = true
        // The link color comes from SplashActivity.splashContext; if that is null, no color is
        // set.
        SplashActivity.splashContext?.getResources()?.getColor(R.color.selected_color)?.let { hyperLink?.setLinkTextColor(it) }

        val config = MyApplication.remoteConfig

        // Without a privacy policy value the hyperlink keeps its layout text and gets no click
        // handler.
        if (config?.privacyPolicy.isNullOrEmpty().not()) {
            val link = StringBuilder().apply {
                append("I agree to the Terms of Service and <a href=")
                append(MyApplication.remoteConfig?.privacyPolicy)
                append(" > Privacy Policy </a>")
            }.toString()

            // FROM_HTML_MODE_LEGACY exists from API 24 (N); older devices use the one-argument
            // overload.
            val ps = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(link, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(link)
            }

            hyperLink?.text = ps
            hyperLink?.setOnClickListener(ClickHandler(this))
        }

        hyperLink?.linksClickable = true
        if (checkboxTc != null) checkboxTc.setOnCheckedChangeListener(RokuTvFragment(checkboxTc))

        // Shared with the click listener so it can track repeated presses
        val isClicked = Ref.ObjectRef<Boolean>()
        isClicked.element = false
        exitButton?.setOnClickListener(MenuClickListener.EXIT_CLICK)

        if (nextButton != null) nextButton.setOnClickListener(DialogClickListener(isClicked, checkboxTc, nextButton, this))

        // -1 is MATCH_PARENT, so the dialog fills the window's width and height; the other show
        // methods do the same.
        currentDialog?.window?.setLayout(-1, -1)

        // The cast throws if context is not an Activity; for a destroyed Activity the dialog is
        // built and stored but never shown.
        if (!(context as Activity).isDestroyed) currentDialog?.show()
    }

    fun showNotInstalledDialog(context: Context) {
        if (currentDialog != null && currentDialog!!.isShowing) currentDialog!!.dismiss()

        currentDialog = Dialog(context, R.style.ThemeDialog)
        currentDialog!!.setContentView(R.layout.dialog_app_not_installed)
        currentDialog?.setCancelable(false)

        // The !! throws if the inflated layout has no btnCancel view.
        val btnDismiss = currentDialog!!.findViewById<FrameLayout>(R.id.btnCancel)!!
        btnDismiss.setOnClickListener(DismissClickListener.listener)

        currentDialog?.window?.setLayout(-1, -1)

        if (!(context as Activity).isDestroyed) currentDialog?.show()
    }

    fun dismissDialog() {
        // Dismisses without checking isShowing and keeps the reference, which the next show method
        // replaces.
        if (currentDialog != null) currentDialog!!.dismiss()
    }

    fun showRewardDialog(
        context: Context?,
        message: String,
        listener: AcceptDialogListener
    ) {
        if (currentDialog != null && currentDialog!!.isShowing) currentDialog!!.dismiss()

        // A null context leaves nothing to show, so the method returns here.
        if (context == null) return
        currentDialog = context?.let { Dialog(it, R.style.ThemeDialog) }
        currentDialog?.setContentView(R.layout.dialog_rewards)
        currentDialog?.setCancelable(false)

        val btnWatchNow = currentDialog!!.findViewById<FrameLayout>(R.id.dialogWatchNowBtn)!!
        val btnMayBeLater = currentDialog!!.findViewById<FrameLayout>(R.id.dialogExitBtn)!!
        val ttMSG = currentDialog!!.findViewById<TextView>(R.id.txtMSG)!!

        ttMSG.text = message
        // The watch-now button forwards to the caller's AcceptDialogListener through ClickHandler;
        // the other button uses the shared DismissClickListener.listener.
        btnWatchNow.setOnClickListener(ClickHandler(listener))
        btnMayBeLater.setOnClickListener(DismissClickListener.listener)

        currentDialog?.window?.setLayout(-1, -1)
        // The Activity cast here throws when context is not an Activity.
        if (!(context as Activity).isDestroyed) currentDialog?.show()
    }

    fun showWifiDisconnectedDialog(
        context: Context,
        listener: WifiDialogListener
    ) {
        if (currentDialog != null && currentDialog!!.isShowing) currentDialog!!.dismiss()

        currentDialog = Dialog(context, R.style.ThemeDialog)
        currentDialog!!.setContentView(R.layout.dialog_device_wifidisconnected)
        currentDialog?.setCancelable(false)

        val btnGoToSetting = currentDialog!!.findViewById<FrameLayout>(R.id.btnCancel)!!
        val btnExit = currentDialog!!.findViewById<FrameLayout>(R.id.dialogTextGoToSettings)!!
        // The view with id btnCancel gets mode 0 and the view with id dialogTextGoToSettings gets
        // mode 1; both wrap the same WifiDialogListener and differ only by mode.
        btnGoToSetting.setOnClickListener(WifiDialogClickListener(listener, 0))
        btnExit.setOnClickListener(WifiDialogClickListener(listener, 1))
        currentDialog?.window?.setLayout(-1, -1)

        if (!(context as Activity).isDestroyed) currentDialog?.show()
    }

    fun showConnectionDialog(
        context: Context,
        message: String,
        listener: ReconnectDialogListener
    ) {
        if (currentDialog != null && currentDialog!!.isShowing) currentDialog!!.dismiss()

        currentDialog = Dialog(context, R.style.ThemeDialog)
        currentDialog!!.setContentView(R.layout.device_connection_dialog)
        currentDialog?.setCancelable(false)

        // These lookups use safe calls, so a view missing from the layout is skipped instead of
        // throwing as the !! lookups do.
        val ttMSG = currentDialog?.findViewById<TextView>(R.id.txtMessage)
        val btnExit = currentDialog?.findViewById<FrameLayout>(R.id.btnCancel)
        val btnSearch = currentDialog?.findViewById<FrameLayout>(R.id.btnSearchDevice)

        ttMSG?.text = message
        // btnCancel gets mode 0 and btnSearchDevice gets mode 1, both on the one
        // ReconnectDialogListener passed in.
        btnExit?.setOnClickListener(ReconnectClickListener(listener, 0))
        btnSearch?.setOnClickListener(ReconnectClickListener(listener, 1))
        currentDialog?.window?.setLayout(-1, -1)

        if (!(context as Activity).isDestroyed) currentDialog?.show()
    }
}
