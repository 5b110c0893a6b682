/*
 * Dispatches clicks on the key-control screen, where buttonId picks one of ten actions on
 * RokuKeyControlFragment. Ids 0 to 7 post a fixed key code through postKeyEvent. Id 8 logs an
 * analytics event and sets the shared BottomSheetViewModel's showKeyboard flag. Any other id moves
 * the parent's ViewPager2 to page 1. The fragment's viewModel and parentFragment must be assigned
 * before the clicks that use them, or those clicks throw.
 */
package app.remote.ui3;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.microsoft.appcenter.analytics.Analytics;
import com.dorvobex.universal.remotecontrol.R;

import text.StringUtils;
import viewmodels.BottomSheetViewModel;
import kotlin.jvm.internal.Intrinsics;

public final class ControlClickListener implements View.OnClickListener {
    // Selects which control of the fragment this listener handles.
    public final int buttonId;
    /**
     * Fragment all actions run against; a null value makes every click throw at the parameter
     * check.
     */
    public final RokuKeyControlFragment fragment;

    public ControlClickListener(RokuKeyControlFragment rokuKeyControlFragment, int buttonId) {
        this.buttonId = buttonId;
        this.fragment = rokuKeyControlFragment;
    }

    @Override
    public final void onClick(View view) {
        // Codes per id are 0→6, 1→16, 2→14, 3→21, 4→25, 5→22, 6→17 and 7→18. They are not in
        // order, so look each one up here rather than computing it from the id.
        switch (this.buttonId) {
            case 0: {
                RokuKeyControlFragment fragment = this.fragment;
                int defaultId = RokuKeyControlFragment.DEFAULT_ID;
                // Throws when the fragment passed to the constructor was null, before any key is
                // posted.
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postKeyEvent(6);
                return;
            }
            case 1: {
                RokuKeyControlFragment fragment = this.fragment;
                int defaultId = RokuKeyControlFragment.DEFAULT_ID;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postKeyEvent(16);
                return;
            }
            case 2: {
                RokuKeyControlFragment fragment = this.fragment;
                int defaultId = RokuKeyControlFragment.DEFAULT_ID;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postKeyEvent(14);
                return;
            }
            case 3: {
                RokuKeyControlFragment fragment = this.fragment;
                int defaultId = RokuKeyControlFragment.DEFAULT_ID;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postKeyEvent(21);
                return;
            }
            case 4: {
                RokuKeyControlFragment fragment = this.fragment;
                int defaultId = RokuKeyControlFragment.DEFAULT_ID;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postKeyEvent(25);
                return;
            }
            case 5: {
                RokuKeyControlFragment fragment = this.fragment;
                int defaultId = RokuKeyControlFragment.DEFAULT_ID;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postKeyEvent(22);
                return;
            }
            case 6: {
                RokuKeyControlFragment fragment = this.fragment;
                int defaultId = RokuKeyControlFragment.DEFAULT_ID;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postKeyEvent(17);
                return;
            }
            case 7: {
                RokuKeyControlFragment fragment = this.fragment;
                int defaultId = RokuKeyControlFragment.DEFAULT_ID;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postKeyEvent(18);
                return;
            }
            case 8: {
                RokuKeyControlFragment fragment = this.fragment;
                int defaultId = RokuKeyControlFragment.DEFAULT_ID;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The app name is read from resources on each click, so it follows the current
                // locale's string.
                String string = fragment.getString(R.string.app_name);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.app_name)");
                // The event name is the app name with spaces turned into underscores, then a
                // colon, then the keyboard-clicked string. For example, "My Remote" gives
                // "My_Remote:" followed by that text.
                Analytics.trackEvent(StringUtils.replace(string, " ", "_", false, 4) + ':' + fragment.getResources().getString(R.string.str_keyboard_clicked));
                BottomSheetViewModel bottomSheetViewModel = fragment.viewModel;
                if (bottomSheetViewModel != null) {
                    // Only sets showKeyboard to true. Showing the keyboard is left to whatever
                    // reads that value.
                    bottomSheetViewModel.showKeyboard.setValue(Boolean.TRUE);
                    return;
                } else {
                    // Reached when viewModel was never assigned. The analytics event above has
                    // already been sent, and then the click ends with an exception.
                    Intrinsics.throwUninitializedPropertyAccessException("bottomSheetViewModel");
                    throw null;
                }
            }
            default: {
                RokuKeyControlFragment fragment = this.fragment;
                int defaultId = RokuKeyControlFragment.DEFAULT_ID;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                RemoteControlFragment remoteControlFragment = fragment.parentFragment;
                if (remoteControlFragment != null) {
                    ((ViewPager2) remoteControlFragment.findCachedView(R.id.viewPager)).setCurrentItem(1, true);
                    return;
                } else {
                    // A parentFragment that was never set reports itself by name, and the throw
                    // ends the click.
                    Intrinsics.throwUninitializedPropertyAccessException("parentFrag");
                    throw null;
                }
            }
        }
    }
}
