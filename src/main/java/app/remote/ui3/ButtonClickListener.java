/*
 * Routes clicks on the info-control screen's buttons, one listener per button, with buttonId
 * choosing the action when the click arrives. Ids 0 to 3 forward a numbered event to
 * InfoControlFragment.postButtonEvent. Any other id moves the parent fragment's ViewPager2 back to
 * its first page. The fragment reference is fixed at construction, so every click acts on that
 * fragment's state at click time.
 */
package app.remote.ui3;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.dorvobex.universal.remotecontrol.R;

import kotlin.jvm.internal.Intrinsics;

public final class ButtonClickListener implements View.OnClickListener {
    // Selects which button of the fragment this listener handles.
    public final int buttonId;
    /**
     * Fragment that receives the events; it must be non-null or each click throws before doing
     * anything.
     */
    public final InfoControlFragment fragment;

    public ButtonClickListener(InfoControlFragment infoControlFragment, int buttonId) {
        this.buttonId = buttonId;
        this.fragment = infoControlFragment;
    }

    @Override
    public final void onClick(View view) {
        // The mapping is fixed: ids 0, 1, 2 and 3 post events 10, 11, 12 and 13, so buttonId 2
        // posts 12. Every other id, including negative ones, falls to default.
        switch (this.buttonId) {
            case 0: {
                InfoControlFragment fragment = this.fragment;
                int noId = InfoControlFragment.NO_ID;
                // Throws if the constructor was given a null fragment, so no event is posted in
                // that case.
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postButtonEvent(10);
                return;
            }
            case 1: {
                InfoControlFragment fragment = this.fragment;
                int noId = InfoControlFragment.NO_ID;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postButtonEvent(11);
                return;
            }
            case 2: {
                InfoControlFragment fragment = this.fragment;
                int noId = InfoControlFragment.NO_ID;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postButtonEvent(12);
                return;
            }
            case 3: {
                InfoControlFragment fragment = this.fragment;
                int noId = InfoControlFragment.NO_ID;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postButtonEvent(13);
                return;
            }
            default: {
                InfoControlFragment fragment = this.fragment;
                int noId = InfoControlFragment.NO_ID;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // rokuTvParent must be set before this click arrives; if it is null, Intrinsics.throwUninitializedPropertyAccessException is
                // called and the null throw ends the click with an exception.
                RemoteControlFragment remoteControlFragment = fragment.rokuTvParent;
                if (remoteControlFragment != null) {
                    ((ViewPager2) remoteControlFragment.findCachedView(R.id.viewPager)).setCurrentItem(0, true);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("parentFrag");
                    throw null;
                }
            }
        }
    }
}
