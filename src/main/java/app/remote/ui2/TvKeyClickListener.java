/*
 * Handles clicks on RokuKeyControlFragment, with the action chosen by the index given at
 * construction. Indexes 0 to 5 post key codes 6, 25, 22, 14, 17 and 18 as EventBus key events
 * through postKeyEvent. Any other index sends no key and moves the TV fragment's pager to page 1.
 * None of these codes is in sendKey's IR set, so any of them that reaches
 * RokuRemoteFragment.sendKey goes to its controller and callback.
 */
package app.remote.ui2;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.dorvobex.universal.remotecontrol.R;

import kotlin.jvm.internal.Intrinsics;

public final class TvKeyClickListener implements View.OnClickListener {
    /**
     * Index n selects the nth code in the list 6, 25, 22, 14, 17, 18. Any other value, including
     * negatives, switches the pager.
     */
    public final int index;
    public final RokuKeyControlFragment fragment;

    public TvKeyClickListener(RokuKeyControlFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0: {
                RokuKeyControlFragment fragment = this.fragment;
                int initialFlag = RokuKeyControlFragment.INITIAL_FLAG;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Delivery depends on the subscribers registered for the posted event, not on this
                // listener.
                fragment.postKeyEvent(6);
                return;
            }
            case 1: {
                RokuKeyControlFragment fragment = this.fragment;
                int initialFlag = RokuKeyControlFragment.INITIAL_FLAG;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postKeyEvent(25);
                return;
            }
            case 2: {
                RokuKeyControlFragment fragment = this.fragment;
                int initialFlag = RokuKeyControlFragment.INITIAL_FLAG;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postKeyEvent(22);
                return;
            }
            case 3: {
                RokuKeyControlFragment fragment = this.fragment;
                int initialFlag = RokuKeyControlFragment.INITIAL_FLAG;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postKeyEvent(14);
                return;
            }
            case 4: {
                RokuKeyControlFragment fragment = this.fragment;
                int initialFlag = RokuKeyControlFragment.INITIAL_FLAG;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postKeyEvent(17);
                return;
            }
            case 5: {
                RokuKeyControlFragment fragment = this.fragment;
                int initialFlag = RokuKeyControlFragment.INITIAL_FLAG;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postKeyEvent(18);
                return;
            }
            // Selects page 1 with a smooth scroll, the same page that
            // RokuRemoteFragment.loadControlFragment selects. The pager lookup is dereferenced
            // without a null check, so if the view is missing, setCurrentItem throws a
            // NullPointerException.
            default: {
                RokuKeyControlFragment fragment = this.fragment;
                int initialFlag = RokuKeyControlFragment.INITIAL_FLAG;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ((ViewPager2) fragment.requireTvFragment().findCachedView(R.id.viewPager)).setCurrentItem(1, true);
                return;
            }
        }
    }
}
