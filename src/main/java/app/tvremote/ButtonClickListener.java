/*
 * Click handler for the buttons of LgInfoControlFragment, with one instance per button chosen by
 * variant. Variants 0 to 6 each pass a fixed integer code to the fragment's postButtonEvent. Any
 * other variant animates the parent remote's ViewPager2 back to page 0.
 */
package app.tvremote;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.dorvobex.universal.remotecontrol.R;

import kotlin.jvm.internal.Intrinsics;

public final class ButtonClickListener implements View.OnClickListener {
    public final LgInfoControlFragment fragment;
    /**
     * Set at construction and never changed, so a given instance always performs the same action.
     */
    public final int variant;

    @Override
    public final void onClick(View view) {
        // Each variant stands for one button of the fragment.
        switch (variant) {
            case 0: {
                LgInfoControlFragment fragment = this.fragment;
                int progress = LgInfoControlFragment.ZERO;
                // Throws a Kotlin NullPointerException naming this$0 if the listener was built
                // with a null fragment, before any code is posted.
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postButtonEvent(10);
                return;
            }
            case 1: {
                LgInfoControlFragment fragment = this.fragment;
                int progress = LgInfoControlFragment.ZERO;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postButtonEvent(40);
                return;
            }
            case 2: {
                LgInfoControlFragment fragment = this.fragment;
                int progress = LgInfoControlFragment.ZERO;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postButtonEvent(16);
                return;
            }
            case 3: {
                LgInfoControlFragment fragment = this.fragment;
                int progress = LgInfoControlFragment.ZERO;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postButtonEvent(14);
                return;
            }
            case 4: {
                LgInfoControlFragment fragment = this.fragment;
                int progress = LgInfoControlFragment.ZERO;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postButtonEvent(15);
                return;
            }
            case 5: {
                LgInfoControlFragment fragment = this.fragment;
                int progress = LgInfoControlFragment.ZERO;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postButtonEvent(17);
                return;
            }
            case 6: {
                LgInfoControlFragment fragment = this.fragment;
                int progress = LgInfoControlFragment.ZERO;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postButtonEvent(18);
                return;
            }
            // Every variant outside 0 to 6, negatives included, lands here.
            default: {
                LgInfoControlFragment fragment = this.fragment;
                int progress = LgInfoControlFragment.ZERO;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                RemoteTvFragment viewPager = fragment.parentRemote;
                // parentRemote must be set before this click; otherwise an
                // UninitializedPropertyAccessException naming parentFrag is thrown and the page
                // does not change.
                if (viewPager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("parentFrag");
                    throw null;
                }
                // The view cached under R.id.viewPager is cast to ViewPager2, and passing true
                // animates the move to page 0.
                ViewPager2 viewPager2 = (ViewPager2) viewPager.findCachedView(R.id.viewPager);
                viewPager2.setCurrentItem(0, true);
                return;
            }
        }
    }

    /**
     * The switch has only a default arm, so the fragment is stored the same way for every variant.
     */
    public ButtonClickListener(LgInfoControlFragment fragment, int variant) {
        this.variant = variant;
        switch (variant) {
            default:
                this.fragment = fragment;
                return;
        }
    }
}
