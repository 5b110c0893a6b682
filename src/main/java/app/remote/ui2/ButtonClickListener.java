/*
 * Handles clicks for buttons on RokuInfoControlFragment, with the action fixed by the index given
 * at construction. Indexes 0 to 3 call sendButtonKey with key codes 10 to 13, so index n sends 10
 * + n. Any other index sends no key and moves the parent fragment's pager back to page 0.
 */
package app.remote.ui2;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.dorvobex.universal.remotecontrol.R;

import kotlin.jvm.internal.Intrinsics;

public final class ButtonClickListener implements View.OnClickListener {
    /**
     * Chosen once per button and never changed. Any value outside 0 to 3, including negatives,
     * takes the default pager branch.
     */
    public final int index;
    public final RokuInfoControlFragment fragment;

    public ButtonClickListener(RokuInfoControlFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0: {
                RokuInfoControlFragment fragment = this.fragment;
                int defaultIndex = RokuInfoControlFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // This goes straight to the fragment's sendButtonKey, unlike the remote-screen
                // listeners, which post an EventBus event.
                fragment.sendButtonKey(10);
                return;
            }
            case 1: {
                RokuInfoControlFragment fragment = this.fragment;
                int defaultIndex = RokuInfoControlFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.sendButtonKey(11);
                return;
            }
            case 2: {
                RokuInfoControlFragment fragment = this.fragment;
                int defaultIndex = RokuInfoControlFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.sendButtonKey(12);
                return;
            }
            case 3: {
                RokuInfoControlFragment fragment = this.fragment;
                int defaultIndex = RokuInfoControlFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.sendButtonKey(13);
                return;
            }
            // Selects page 0 with a smooth scroll, the opposite of
            // RokuRemoteFragment.loadControlFragment, which selects page 1. The lookup result is
            // dereferenced without a null check, so if the pager view is missing, setCurrentItem
            // throws a NullPointerException.
            default: {
                RokuInfoControlFragment fragment = this.fragment;
                int defaultIndex = RokuInfoControlFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ((ViewPager2) fragment.getParentFrag().findCachedView(R.id.viewPager)).setCurrentItem(0, true);
                return;
            }
        }
    }
}
