/*
 * Fills a popup menu list with text rows and acts on the tapped label. Each row's click handler
 * casts the listener to MenuItemClickHandler to get the label list and the
 * RemoteListScreenActivity, then compares the tapped label with three string resources. The
 * privacy label opens the remote-config privacy URL, the share label opens a chooser with a
 * plain-text message, and the rate label updates launch and time counters in the "preferences"
 * SharedPreferences file and may show a RateDialogFragment. Each of these logs an Analytics event
 * first, and any tap ends by dismissing the activity's popup window.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.microsoft.appcenter.analytics.Analytics;
import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.activity.RemoteListScreenActivity;
import com.dorvobex.universal.remotecontrol.app.MyApplication;
import com.dorvobex.universal.remotecontrol.models.RemoteConfigModel;

import java.util.ArrayList;

import base.ActivityContext;
import kotlin.text.StringsKt;
import menu.MenuItemClickHandler;
import rating.RateDialogFragment;
import text.StringUtils;

public class PopupMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The displayed labels; the click handler reads the label from the handler's own list, so both
     * lists are expected to hold the same items in the same order.
     */
    public ArrayList<String> menuItems;
    public PopupMenuListener listener;
    public LayoutInflater inflater;

    public interface PopupMenuListener {
    }

    public PopupMenuAdapter(Context context, ArrayList<String> menuItems, PopupMenuListener listener) {
        this.menuItems = menuItems;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cardview_popup_layout, parent, false);
        return new PopupViewHolder(view);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof PopupViewHolder) {
            PopupViewHolder popupViewHolder = (PopupViewHolder) holder;

            // Only the first row asks for focus when it is bound.
            if (position == 0) {
                holder.itemView.requestFocus();
            }

            String item = menuItems.get(position);
            popupViewHolder.titleView.setText(item);

            popupViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenuListener menuListener = listener;
                    if (menuListener != null) {
                        // The listener is always a MenuItemClickHandler holding the menu list and the activity
                        MenuItemClickHandler handler = (MenuItemClickHandler) menuListener;
                        // first holds the menu label list and second holds the activity; wrong
                        // types there throw ClassCastException on tap.
                        ArrayList menuList = (ArrayList) handler.first;
                        RemoteListScreenActivity activity = (RemoteListScreenActivity) handler.second;
                        // Uses the position captured at bind, so the label is looked up by index
                        // in the handler's list.
                        String selected = (String) menuList.get(position);
                        String privacyPolicy = activity.getResources().getString(R.string.str_privacy_policy);
                        // Starts true and matters only in the rate branch, where the checks below
                        // may clear it.
                        boolean showRating = true;
                        // The label is compared with the localized string resource, so matching
                        // follows the device language.
                        if (StringUtils.equals(selected, privacyPolicy, true)) {
                            // The remote config is re-read from MyApplication at each step, and a
                            // null model or null URL leaves the tap with no action besides
                            // dismissing the popup.
                            RemoteConfigModel model = MyApplication.remoteConfigModel;
                            if (model != null) {
                                if (model.getPrivacyPolicy() != null) {
                                    RemoteConfigModel currentModel = MyApplication.remoteConfigModel;
                                    String policyUrl;
                                    if (currentModel == null) {
                                        policyUrl = null;
                                    } else {
                                        policyUrl = currentModel.getPrivacyPolicy();
                                    }
                                    // An empty URL is skipped as well, so no VIEW intent is sent
                                    // with blank data.
                                    if (policyUrl != null && policyUrl.length() != 0) {
                                        String appName = activity.getString(R.string.app_name);
                                        // The event name joins the app name passed through
                                        // StringUtils.replace, a colon, and the clicked-event
                                        // string resource.
                                        Analytics.trackEvent(StringUtils.replace(appName, " ", "_", false, 4) + ":"
                                                + activity.getResources().getString(R.string.str_provide_privacy_clicked));
                                        Intent intent = new Intent("android.intent.action.VIEW");
                                        RemoteConfigModel latestModel = MyApplication.remoteConfigModel;
                                        intent.setData(Uri.parse(latestModel != null ? latestModel.getPrivacyPolicy() : null));
                                        activity.startActivity(intent);
                                    }
                                }
                            }
                        } else if (StringUtils.equals(selected, activity.getResources().getString(R.string.str_share), true)) {
                            String appName = activity.getString(R.string.app_name);
                            Analytics.trackEvent(StringUtils.replace(appName, " ", "_", false, 4) + ":"
                                    + activity.getResources().getString(R.string.str_provide_share_clicked));
                            // Any failure while building or starting the chooser is caught and
                            // printed, and the popup is still dismissed below.
                            try {
                                Intent intent = new Intent("android.intent.action.SEND");
                                intent.setType("text/plain");
                                intent.putExtra("android.intent.extra.SUBJECT",
                                        activity.getResources().getString(R.string.app_name));
                                // trimIndent drops the blank first and last lines around the
                                // message before it is sent as the shared text.
                                intent.putExtra("android.intent.extra.TEXT",
                                        StringsKt.trimIndent("\n                                        \nLet me recommend you this application\n\nhttps://play.google.com/store/apps/details?id=com.dorvobex.universal.remotecontrol                      \n                                        "));
                                activity.startActivity(Intent.createChooser(intent, "choose one"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (StringUtils.equals(selected, activity.getResources().getString(R.string.str_rate_), true)) {
                            String appName = activity.getString(R.string.app_name);
                            Analytics.trackEvent(StringUtils.replace(appName, " ", "_", false, 4) + ":"
                                    + activity.getResources().getString(R.string.str_provide_rating_clicked));
                            // This context must also be an ActivityContext, because the fragment
                            // manager is taken from it by cast below.
                            Context context = activity.context;
                            SharedPreferences preferences = context.getSharedPreferences("preferences", 0);
                            int launchTimes = preferences.getInt("launch_times_key", 0);
                            // The launch counter goes up on every rating tap, before any of the
                            // checks below read it.
                            preferences.edit().putInt("launch_times_key", launchTimes + 1).apply();
                            FragmentManager fragmentManager = ((ActivityContext) context).getSupportFragmentManager();
                            // Once never_ask_key is true, the dialog is never shown from here.
                            if (!context.getSharedPreferences("preferences", 0).getBoolean("never_ask_key", false)) {
                                SharedPreferences timePreferences = context.getSharedPreferences("preferences", 0);
                                long time = timePreferences.getLong("time_key", 0L);
                                if (time == 0L) {
                                    // First visit: wait three days before asking for a rating
                                    context.getSharedPreferences("preferences", 0).edit()
                                            .putLong("time_key", System.currentTimeMillis() + 259200000L).apply();
                                    // Re-read so the stored value, three days ahead, is what the
                                    // due check compares against.
                                    time = timePreferences.getLong("time_key", 0L);
                                }
                                // When the stored time has passed, the dialog stays allowed with
                                // no launch check.
                                if (!(time < System.currentTimeMillis())) {
                                    int launches = context.getSharedPreferences("preferences", 0)
                                            .getInt("launch_times_key", 0);
                                    // Before the stored time, the launch count decides: with count
                                    // 0 stored earlier and raised to 1 above, launches is 1, the
                                    // check passes and the dialog stays allowed.
                                    if (!(launches > 0 && launches % 1 == 0)) {
                                        showRating = false;
                                    }
                                }
                            } else {
                                showRating = false;
                            }
                            // The tag lookup keeps a second rating dialog from being stacked on
                            // one already showing.
                            if (showRating && fragmentManager.findFragmentByTag("fragment_rate") == null) {
                                DialogFragment rateDialog = new RateDialogFragment();
                                // Not cancelable, so back or an outside tap does not close it; the
                                // dialog itself must dismiss.
                                rateDialog.setCancelable(false);
                                rateDialog.show(fragmentManager, "fragment_rate");
                            }
                        }
                        // Runs for every tapped label, including ones that match none of the three
                        // resources.
                        PopupWindow popupWindow = activity.popupWindow;
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                }
            });

        }
    }

    public class PopupViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;

        public PopupViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.text_popup_item);
        }
    }
}
