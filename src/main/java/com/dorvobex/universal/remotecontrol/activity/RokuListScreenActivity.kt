/*
 * Shows a fixed list of Roku TV brands in a vertical RecyclerView, lets the user narrow it by
 * typing in a search field, and fills a native ad slot each time the screen resumes. onCreate
 * builds the list once and hands it to the adapter. searchData filters that same list by
 * case-insensitive substring, then either pushes the matches to the adapter or swaps the list for
 * an empty-state image. The ad template is shown when an ad loads and hidden when loading fails.
 */
package com.dorvobex.universal.remotecontrol.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.nativead.NativeAd
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.models.RemoteDetailModal
import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateView
import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateStyles
import ads.AdManager
import ads.AdState
import ads.AppUtils
import app.remote.ui.ClickHandler
import app.remote.ui.DeviceCallbacks
import app.ui.RemoteListAdapter
import ui.dialogs.DialogHelper
import java.util.ArrayList
import java.util.Locale

class RokuListScreenActivity : BaseActivity() {

    private var adapter: RemoteListAdapter? = null
    /**
     * Full unfiltered list; searchData filters from this rather than from the adapter's current
     * contents, so deleting characters brings earlier matches back.
     */
    private var remoteList: ArrayList<RemoteDetailModal>? = null
    var customDialog: DialogHelper? = null
    var mContext: Context? = null

    @SuppressLint("WrongViewCast", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tvlistscreen)
        AppUtils.applyBarColors(this)
        mContext = this@RokuListScreenActivity
        customDialog = DialogHelper(this)

        // Every entry gets the same AdState.codeOne first argument; only the label string and icon
        // drawable differ across the eight brands.
        remoteList = ArrayList()
        remoteList?.add(RemoteDetailModal(AdState.codeOne, getString(R.string.str_all_roku_tv), R.drawable.ic_roku))
        remoteList?.add(RemoteDetailModal(AdState.codeOne, getString(R.string.str_rca_roku_tv), R.drawable.ic_rca_tv))
        remoteList?.add(RemoteDetailModal(AdState.codeOne, getString(R.string.str_roku_hitachi_tv), R.drawable.ic_hitachi_tv))
        remoteList?.add(RemoteDetailModal(AdState.codeOne, getString(R.string.stR_roku_magnavox_tv), R.drawable.ic_magnavox_tv))
        remoteList?.add(RemoteDetailModal(AdState.codeOne, getString(R.string.str_roku_westinghouse_tv), R.drawable.ic_westinghouse_tv))
        remoteList?.add(RemoteDetailModal(AdState.codeOne, getString(R.string.str_roku_infocus_tv), R.drawable.ic_infocus_tv))
        remoteList?.add(RemoteDetailModal(AdState.codeOne, getString(R.string.str_roku_jvc_tv), R.drawable.ic_jvc_tv))
        remoteList?.add(RemoteDetailModal(AdState.codeOne, getString(R.string.str_roku_elements_tv), R.drawable.ic_elements_tv))

        // remoteList was assigned just above, so the let block runs and adapter ends up non-null
        // here.
        adapter = remoteList?.let { list ->
            RemoteListAdapter(
                list,
                this,
                DeviceCallbacks(this)
            )
        }

        val remoteCommanLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Tells RecyclerView that changes to the adapter's contents do not change the
        // RecyclerView's own size.
        findViewById<RecyclerView>(R.id.remoteListRecycler)?.setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.remoteListRecycler)?.layoutManager = remoteCommanLayoutManager
        findViewById<RecyclerView>(R.id.remoteListRecycler)?.adapter = adapter


        findViewById<TextView>(R.id.textView)?.text = getString(R.string.str_menu_roku)
        findViewById<ImageView>(R.id.settings)?.visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.facebookIcon)?.visibility = View.INVISIBLE

        findViewById<ImageView>(R.id.back)?.setOnClickListener(
            ClickHandler(
                this
            ))

        // The non-null assertion means the layout must contain searchView, or onCreate throws.
        findViewById<androidx.appcompat.widget.SearchView>(R.id.searchView)!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves submit handling to SearchView itself, since filtering
                // already happens on every keystroke.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Runs on every change, including clearing the field; an empty query is contained
                // in every label, so the full list comes back.
                searchData(newText)
                return false
            }
        })
    }

    /**
     * Forwards to the dispatcher, so any registered back callbacks run first; with none, the
     * activity finishes.
     */
    override fun onBackPressed() {
        onBackPressedDispatcher.onBackPressed()
    }


    /** SEARCH BAR IMPLEMENTATION**/
    private fun searchData(newText: String) {
        val filterList: ArrayList<RemoteDetailModal> = ArrayList()
        for (item in remoteList!!) {
            // Both sides are lowercased with the default locale, so a query of "JVC" matches a
            // label containing "jvc" in any case.
            if (item.courseName.lowercase(Locale.getDefault()).contains(newText.lowercase(Locale.getDefault())))
                filterList.add(item)
        }
        // On no match the adapter is not updated and simply hidden, and a toast appears on every
        // keystroke that still matches nothing.
        if (filterList.isEmpty()) {
            findViewById<RecyclerView>(R.id.remoteListRecycler)?.visibility = View.GONE
            findViewById<ImageView>(R.id.noDeviceFound)?.visibility = View.VISIBLE
            Toast.makeText(this, getString(R.string.str_no_data_found), Toast.LENGTH_SHORT).show()
        } else {
            findViewById<ImageView>(R.id.noDeviceFound)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.remoteListRecycler)?.visibility = View.VISIBLE
            adapter?.setFilteredList(filterList)
        }
    }

    override fun onResume() {
        super.onResume()

        // NATIVE AD
        AdManager.helper.loadNativeAd(this, object : AdManager.AdHelper.NativeCallback {
            // The template is made visible before the null check, so a null ad leaves a visible,
            // styled template with no ad content.
            override fun onLoaded(ad: NativeAd?) {
                findViewById<TemplateView>(R.id.my_template)?.visibility = View.VISIBLE
                val styles = TemplateStyles()
                // The hard cast throws if my_template is missing, unlike the safe call on the line
                // above.
                val template = findViewById<View>(R.id.my_template) as TemplateView
                template.setStyles(styles)
                if (ad != null) {
                    template.setNativeAd(ad)
                }
            }

            override fun onFailed() {
                // INVISIBLE keeps the template's layout space rather than collapsing it as GONE
                // would.
                findViewById<TemplateView>(R.id.my_template)?.visibility = View.INVISIBLE
            }
        })

    }

}
