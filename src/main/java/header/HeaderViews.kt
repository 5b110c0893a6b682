package header

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView

/**
 * The header views of layout activity_base, filled in by BaseActivity.onCreate.
 */
class HeaderViews(val activity: Activity) {
    /**
     * Null until BaseActivity.onCreate assigns them; read them only after that.
     */
    var btnBack: ImageView? = null
    var textTitle: TextView? = null
    var btnReloadDevice: ImageView? = null
    var btnMore: ImageView? = null
}
