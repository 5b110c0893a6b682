/*
 * Fragment that shows a grid of launchable TV apps and a native ad slot. The constructor fills
 * appList with a fixed catalogue. onViewCreated links to the activity-scoped BottomSheetViewModel
 * so that each deviceConnectedEvent runs refreshAppList again. It also rebuilds the non-cancelable
 * wait dialog, loads the native ad, and then refreshes once. refreshAppList shows either the
 * name-sorted grid or the empty view, and gives each new AppsAdapter a DeviceConnectListener. That
 * listener shows loadingDialog and an interstitial when an app is tapped, and AppLaunchCallback
 * starts the launch once the ad closes.
 */
package app.remote.keycontrol;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.ads.nativead.NativeAd;
import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.models.VizioAppInfo;
import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateView;

import ads.AdManager;
import ads.AdState;

import adapter.AppsAdapter;

import kotlin.collections.CollectionsKt;

import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateStyles;

import app.remote.ui.ViewInflater;

import viewmodels.BottomSheetViewModel;
import viewmodels.InfoViewModelFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class VizioAppsFragment extends Fragment {

    /**
     * Set to 0 in the static initializer. AppLaunchCallback, DeviceConnectListener and the native
     * ad callbacks below read it.
     */
    public static final int DEFAULT_POSITION;

    static {
        DEFAULT_POSITION = 0;
    }

    /**
     * Obtained through ViewModelProviders.of(requireActivity()), so it is the same instance for
     * every fragment of the same activity.
     */
    public BottomSheetViewModel viewModel;

    /**
     * Maps view ids to views already found, so repeated lookups skip findViewById. It is cleared
     * in onDestroyView so that views from a destroyed layout are never returned for a new one.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<Integer, View>();

    /**
     * Null until the first onViewCreated and replaced on each later call. DeviceConnectListener
     * shows it when an app is tapped.
     */
    public Dialog loadingDialog;

    /**
     * Built once per fragment instance. refreshAppList sorts it in place, so entries appear in
     * constructor order only before the first refresh.
     */
    public ArrayList<VizioAppInfo> appList;

    /**
     * Adds 33 entries. Each has an id string, an int, a display name, an optional extra string and
     * a drawable. Ids are not unique; "1", "4" and "21" each appear twice.
     */
    public VizioAppsFragment() {
        ArrayList<VizioAppInfo> arrayList = new ArrayList<>();
        arrayList.add(new VizioAppInfo("1", 5, "YouTubeTV", R.drawable.youtube));
        arrayList.add(new VizioAppInfo("1", 3, "Netflix", R.drawable.netflix));
        arrayList.add(new VizioAppInfo("4", 3, "Apple TV", R.drawable.appletv));
        arrayList.add(new VizioAppInfo("58", 2, "Pandora", R.drawable.pandora));
        arrayList.add(new VizioAppInfo("4", 2, "Prime Video", R.drawable.primevideo));
        arrayList.add(new VizioAppInfo("3", 2, "Hulu", R.drawable.hulu));
        arrayList.add(new VizioAppInfo("E6F74C01", 0, "Pluto TV", R.drawable.plutotv));
        arrayList.add(new VizioAppInfo("5", 2, "Crackle", R.drawable.crasckle));
        arrayList.add(new VizioAppInfo("10", 2, "NBC", R.drawable.nbc));
        arrayList.add(new VizioAppInfo("9", 2, "Plex", R.drawable.plax));
        arrayList.add(new VizioAppInfo("34", 2, "DAZN", R.drawable.dazn));
        arrayList.add(new VizioAppInfo("75", 4, "Disney+", "https://cd-dmgz.bamgrid.com/bbd/vizio_tv/index.html", R.drawable.disney));
        arrayList.add(new VizioAppInfo("22", 2, "WatchFree", R.drawable.watchfree));
        arrayList.add(new VizioAppInfo("21", 2, "Vudu", "https://my.vudu.com/castReceiver/index.html?launch-source=app-icon", R.drawable.vudu));
        arrayList.add(new VizioAppInfo("72", 2, "Wu Tang", R.drawable.wutangtv));
        arrayList.add(new VizioAppInfo("6", 2, "iHeartRadio", R.drawable.iheartradio));
        arrayList.add(new VizioAppInfo("36E1EA1F", 0, "XUMO", "{\"CAST_NAMESPACE\":\"urn:x-cast:com.google.cast.media\",\"CAST_MESSAGE\":{\"type\":\"LOAD\",\"media\":{},\"autoplay\":true,\"currentTime\":0,\"customData\":{}}}", R.drawable.xumo));
        arrayList.add(new VizioAppInfo("898AF734", 0, "Haystack TV", "{\"CAST_NAMESPACE\":\"urn:x-cast:com.google.cast.media\",\"CAST_MESSAGE\":{\"type\":\"LOAD\",\"media\":{},\"autoplay\":true,\"currentTime\":0,\"customData\":{\"platform\":\"sctv\"}}}", R.drawable.haystacktv));
        arrayList.add(new VizioAppInfo("57", 2, "Love Destination", R.drawable.ilovedestination));
        arrayList.add(new VizioAppInfo("55", 2, "Cocoro TV", R.drawable.cocoro));
        arrayList.add(new VizioAppInfo("42", 2, "CBS News", R.drawable.cbsnews));
        arrayList.add(new VizioAppInfo("41", 2, "Redbox", R.drawable.redbox));
        arrayList.add(new VizioAppInfo("39", 2, "FitFusion Workouts", R.drawable.ff));
        arrayList.add(new VizioAppInfo("37", 2, "CBS All Access", R.drawable.cbs));
        arrayList.add(new VizioAppInfo("36", 2, "Flixfling", R.drawable.flixfling));
        arrayList.add(new VizioAppInfo("27", 2, "AsianCrush", R.drawable.asian_crush));
        arrayList.add(new VizioAppInfo("26", 2, "TasteIt", R.drawable.testit));
        arrayList.add(new VizioAppInfo("24", 2, "FilmRise", R.drawable.filmrise));
        arrayList.add(new VizioAppInfo("21", 2, "ToonGoggles", R.drawable.toongoggles));
        arrayList.add(new VizioAppInfo("18", 2, "ConTV", R.drawable.contv));
        arrayList.add(new VizioAppInfo("16", 2, "Dove Channel", R.drawable.dovechannel));
        arrayList.add(new VizioAppInfo("15", 2, "Newsy", R.drawable.newsytv));
        arrayList.add(new VizioAppInfo("12", 2, "CuriosityStream", R.drawable.curiocity));
        this.appList = arrayList;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views of the old layout must not outlive it, because findCachedView returns cached
        // views before it searches.
        this.viewCache.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InfoViewModelFactory infoViewModelFactory = new InfoViewModelFactory();
        // Scoped to the activity rather than this fragment, so the model and its
        // deviceConnectedEvent survive when this view is recreated.
        ViewModel providedModel = ViewModelProviders.of(requireActivity(), infoViewModelFactory).get(BottomSheetViewModel.class);
        BottomSheetViewModel bottomSheetViewModel = (BottomSheetViewModel) providedModel;
        this.viewModel = bottomSheetViewModel;
        // Observed with the view lifecycle owner, so the observer is removed with the view and is
        // not registered twice when the view is rebuilt. Each change calls refreshAppList.
        bottomSheetViewModel.deviceConnectedEvent.observe(getViewLifecycleOwner(), new DeviceConnectListener(this, 1));
        Dialog dialog = this.loadingDialog;
        // A dialog still showing from an earlier view is dismissed before the field is replaced,
        // so its window does not stay on screen.
        if (dialog != null && dialog.isShowing()) {
            Dialog dialog2 = this.loadingDialog;
            if (dialog2 != null) {
                dialog2.dismiss();
            }
        }
        // Built anew for each view with the wait layout. setCancelable(false) stops the back key
        // from closing it, and setLayout(-1, -1) makes the window MATCH_PARENT in both directions.
        this.loadingDialog = new Dialog(requireActivity(), R.style.ThemeDialog);
        Dialog dialog3 = this.loadingDialog;
        if (dialog3 != null) {
            dialog3.setContentView(R.layout.dialog_for_app_launch_wait);
        }
        Dialog dialog4 = this.loadingDialog;
        if (dialog4 != null) {
            dialog4.setCancelable(false);
        }
        Dialog dialog5 = this.loadingDialog;
        Window w = dialog5 == null ? null : dialog5.getWindow();
        if (w != null) {
            w.setLayout(-1, -1);
        }
        View templateView = view.findViewById(R.id.myTemplateApps);
        final TemplateView template = (TemplateView) templateView;
        AdManager.AdHelper adHelper = AdManager.helper;
        FragmentActivity activity = requireActivity();
        // The template becomes VISIBLE (0) and gets the ad only when loading succeeds. On failure
        // it becomes INVISIBLE (4), which keeps its space in the layout.
        adHelper.loadNativeAd(activity, new AdManager.AdHelper.NativeCallback() {
            @Override
            public void onLoaded(NativeAd nativeAd) {
                int defaultPosition = VizioAppsFragment.DEFAULT_POSITION;
                template.setVisibility(0);
                TemplateStyles styles = new TemplateStyles();
                TemplateView target = template;
                target.setStyles(styles);
                target.setNativeAd(nativeAd);
            }

            @Override
            public void onFailed() {
                int defaultPosition = VizioAppsFragment.DEFAULT_POSITION;
                template.setVisibility(4);
            }
        });
        // Sets the grid or empty view right away, whether or not the LiveData already has a value.
        refreshAppList();
    }

    /**
     * Returns the cached view for id, or looks it up under getView() and caches it. It returns
     * null without caching when the fragment has no view or the id is missing, so a later call
     * searches again.
     */
    public View findCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(id);
        if (view == null) {
            View view2 = getView();
            if (view2 == null || (view = view2.findViewById(id)) == null) {
                view = null;
                return view;
            }
            map.put(id, view);
        }
        return view;
    }

    // Shows the sorted app grid while a device is ready, otherwise the empty view.
    public final void refreshAppList() {
        // When the device is ready but appList is empty, the result is the same as when the device
        // is not ready: the grid is GONE (8) and linearNoApps is VISIBLE (0). Only a ready device
        // with at least one app reaches the grid branch.
        if (AdState.deviceReady) {
            if (!this.appList.isEmpty()) {
                LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.linearNoApps);
                if (linearLayout != null) {
                    linearLayout.setVisibility(8);
                }
                GridView gridView = (GridView) findCachedView(R.id.gridView);
                if (gridView != null) {
                    gridView.setVisibility(0);
                }
                // The list is sorted in place before it goes to the adapter, so grid positions
                // follow name order.
                CollectionsKt.sortWith(this.appList, AppNameComparator.INSTANCE);
                GridView gridView2 = (GridView) findCachedView(R.id.gridView);
                if (gridView2 == null) {
                    return;
                }
                // A new adapter and a new DeviceConnectListener are built on every refresh. If the
                // grid view is missing, the method returns before this step.
                gridView2.setAdapter(new AppsAdapter(getActivity(), this.appList, new DeviceConnectListener(this, 0)));
                return;
            }
            // Device is ready but there are no apps: hide the grid and show the empty view.
            GridView gridView3 = (GridView) findCachedView(R.id.gridView);
            if (gridView3 != null) {
                gridView3.setVisibility(8);
            }
            LinearLayout linearLayout2 = (LinearLayout) findCachedView(R.id.linearNoApps);
            if (linearLayout2 == null) {
                return;
            }
            linearLayout2.setVisibility(0);
            return;
        }
        // Device is not ready: the grid becomes GONE (8) and the empty view VISIBLE (0).
        GridView gridView4 = (GridView) findCachedView(R.id.gridView);
        if (gridView4 != null) {
            gridView4.setVisibility(8);
        }
        LinearLayout linearLayout3 = (LinearLayout) findCachedView(R.id.linearNoApps);
        if (linearLayout3 == null) {
            return;
        }
        linearLayout3.setVisibility(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The view returned here becomes the root that getView() gives findCachedView.
        return ViewInflater.inflate(inflater, "inflater", R.layout.fragment_apps, container, false, "inflater.inflate(R.layou…t_apps, container, false)");
    }
}
