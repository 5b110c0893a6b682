/*
 * Click handler for the keys of LgKeyControlFragment, with one instance per key chosen by variant.
 * Variants 0 to 7 each pass a fixed integer code to postButtonEvent. Any other value animates the
 * parent remote's ViewPager2 to page 1, while ButtonClickListener's fallback moves it to page 0.
 */
package app.tvremote;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.dorvobex.universal.remotecontrol.R;

import kotlin.jvm.internal.Intrinsics;

public final class KeyClickListener implements View.OnClickListener {
    public final LgKeyControlFragment fragment;
    /**
     * Set once at construction; it picks either the key's code or the page switch.
     */
    public final int variant;

    @Override
    public final void onClick(View view) {
        // Each variant stands for one key of the fragment.
        switch (variant) {
            case 0: {
                LgKeyControlFragment fragment = this.fragment;
                int progress = LgKeyControlFragment.ZERO;
                // Throws a Kotlin NullPointerException naming this$0 when the fragment is null.
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Each variant has a fixed code; for example, variant 0 sends 19 and variant 7
                // sends 6, so editing a number changes what that key posts.
                fragment.postButtonEvent(19);
                return;
            }
            case 1: {
                LgKeyControlFragment fragment = this.fragment;
                int progress = LgKeyControlFragment.ZERO;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postButtonEvent(20);
                return;
            }
            case 2: {
                LgKeyControlFragment fragment = this.fragment;
                int progress = LgKeyControlFragment.ZERO;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postButtonEvent(43);
                return;
            }
            case 3: {
                LgKeyControlFragment fragment = this.fragment;
                int progress = LgKeyControlFragment.ZERO;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postButtonEvent(44);
                return;
            }
            case 4: {
                LgKeyControlFragment fragment = this.fragment;
                int progress = LgKeyControlFragment.ZERO;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postButtonEvent(21);
                return;
            }
            case 5: {
                LgKeyControlFragment fragment = this.fragment;
                int progress = LgKeyControlFragment.ZERO;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postButtonEvent(7);
                return;
            }
            case 6: {
                LgKeyControlFragment fragment = this.fragment;
                int progress = LgKeyControlFragment.ZERO;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postButtonEvent(9);
                return;
            }
            case 7: {
                LgKeyControlFragment fragment = this.fragment;
                int progress = LgKeyControlFragment.ZERO;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.postButtonEvent(6);
                return;
            }
            // Reached by every variant outside 0 to 7.
            default: {
                LgKeyControlFragment fragment = this.fragment;
                int progress = LgKeyControlFragment.ZERO;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                RemoteTvFragment viewPager = fragment.parentRemote;
                // An unset parentRemote raises an UninitializedPropertyAccessException naming
                // parentFrag, and the page does not change.
                if (viewPager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("parentFrag");
                    throw null;
                }
                ViewPager2 viewPager2 = (ViewPager2) viewPager.findCachedView(R.id.viewPager);
                // Moves to page 1 with animation; the info fragment's fallback moves to page 0, so
                // the two fallbacks switch between those two pages.
                viewPager2.setCurrentItem(1, true);
                return;
            }
        }
    }

    /**
     * The single default arm stores the fragment whatever the variant is.
     */
    public KeyClickListener(LgKeyControlFragment fragment, int variant) {
        this.variant = variant;
        switch (variant) {
            default:
                this.fragment = fragment;
                return;
        }
    }
}
