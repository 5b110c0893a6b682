/*
 * Click handler for the buttons of an InfoControlFragment, with one instance per button. Indices 0
 * to 5 pass a fixed code to the owner's postKeyEvent. Every other index turns the parent
 * VizioTvFragment's ViewPager2 back to page 0, leaving the page that index 3 of KeyClickListener
 * opens. Nothing changes after construction.
 */
package app.remote.keycontrol;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.dorvobex.universal.remotecontrol.R;

// One listener class serves several buttons; index picks the action.
public final class NavigationClickListener implements View.OnClickListener {

    /**
     * Fixed at construction; it selects one onClick branch.
     */
    public final int index;
    public final InfoControlFragment owner;

    /**
     * The switch has only a default branch, so owner is stored for every index.
     */
    public NavigationClickListener(InfoControlFragment infoControlFragment, int i) {
        this.index = i;
        switch (i) {
            default:
                this.owner = infoControlFragment;
                return;
        }
    }

    @Override
    public final void onClick(View view) {
        // Codes sent: 0→39, 1→10, 2→12, 3→40, 4→41, 5→42. These go through postKeyEvent, not
        // through postButtonEvent as in the other two click listeners.
        switch (this.index) {
            case 0: {
                InfoControlFragment fragment = this.owner;
                int defaultIndex = InfoControlFragment.DEFAULT_INDEX;
                fragment.postKeyEvent(39);
                return;
            }
            case 1: {
                InfoControlFragment fragment = this.owner;
                int defaultIndex = InfoControlFragment.DEFAULT_INDEX;
                fragment.postKeyEvent(10);
                return;
            }
            case 2: {
                InfoControlFragment fragment = this.owner;
                int defaultIndex = InfoControlFragment.DEFAULT_INDEX;
                fragment.postKeyEvent(12);
                return;
            }
            case 3: {
                InfoControlFragment fragment = this.owner;
                int defaultIndex = InfoControlFragment.DEFAULT_INDEX;
                fragment.postKeyEvent(40);
                return;
            }
            case 4: {
                InfoControlFragment fragment = this.owner;
                int defaultIndex = InfoControlFragment.DEFAULT_INDEX;
                fragment.postKeyEvent(41);
                return;
            }
            case 5: {
                InfoControlFragment fragment = this.owner;
                int defaultIndex = InfoControlFragment.DEFAULT_INDEX;
                fragment.postKeyEvent(42);
                return;
            }
            default: {
                InfoControlFragment fragment = this.owner;
                int defaultIndex = InfoControlFragment.DEFAULT_INDEX;
                // Any index outside 0 to 5 ends here. setCurrentItem(0, true) scrolls the parent's
                // pager smoothly, and the parent's view must exist.
                VizioTvFragment parentTvFragment = fragment.parentTvFragment;
                ((ViewPager2) parentTvFragment.findCachedView(R.id.viewPager)).setCurrentItem(0, true);
                return;
            }
        }
    }
}
