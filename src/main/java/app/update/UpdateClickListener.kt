package app.update

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import com.dorvobex.universal.remotecontrol.app.MyApplication

class UpdateClickListener(
    private val application: MyApplication,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                application.updateDialog?.dismiss()
            }

            else -> {
                application.updateDialog?.dismiss()

                val remoteConfig = MyApplication.remoteConfig

                // Nothing opens when remoteConfig is null or the URL is null or blank, though the
                // dialog has already been dismissed.
                remoteConfig?.let {
                    val url = it.versionDownloadUrl

                    if (url.isNullOrBlank().not()) {
                        try {
                            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
                            // from the application context, not from an Activity.
                            application.applicationContext.startActivity(
                                Intent(Intent.ACTION_VIEW, Uri.parse(it.versionDownloadUrl))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            )
                        } catch (e: ActivityNotFoundException) {
                            // Reached when no installed app can handle the download URL.
                            application.applicationContext.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + "com.dorvobex.universal.remotecontrol")
                                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            )
                        }
                    }
                }
            }
        }
    }
}
