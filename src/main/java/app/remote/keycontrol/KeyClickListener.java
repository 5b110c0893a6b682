/*
 * Click handler for the buttons of a KeyControlFragment, with one instance per button. Most
 * indices pass a fixed code to the owner's postButtonEvent. Index 3 instead turns the parent
 * VizioTvFragment's ViewPager2 to page 1, and the default branch of NavigationClickListener turns
 * it back to page 0. An instance holds no state that changes after construction.
 */
package app.remote.keycontrol;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.dorvobex.universal.remotecontrol.R;

// One listener class serves several buttons; index picks the action.
public final class KeyClickListener implements View.OnClickListener {

    /**
     * Selects the onClick branch. Indices 0 to 11 have their own cases, and all other values go to
     * the default branch.
     */
    public final int index;
    public final KeyControlFragment owner;

    /**
     * The switch has only a default branch, so owner is stored for every index.
     */
    public KeyClickListener(KeyControlFragment owner, int index) {
        this.index = index;
        switch (index) {
            default:
                this.owner = owner;
                return;
        }
    }

    @Override
    public final void onClick(View view) {
        // Codes sent: 0→6, 1→47, 2→49, 4→21, 5→19, 6→20, 7→43, 8→44, 9→45, 10→46, 11→48, any other
        // index→9. Index 2 sends 49 while index 11 sends 48, so the codes do not follow index
        // order.
        switch (this.index) {
            case 0: {
                int firstIndex = KeyControlFragment.FIRST_INDEX;
                KeyControlFragment owner = this.owner;
                owner.postButtonEvent(6);
                return;
            }
            case 1: {
                int firstIndex = KeyControlFragment.FIRST_INDEX;
                KeyControlFragment owner = this.owner;
                owner.postButtonEvent(47);
                return;
            }
            case 2: {
                int firstIndex = KeyControlFragment.FIRST_INDEX;
                KeyControlFragment owner = this.owner;
                owner.postButtonEvent(49);
                return;
            }
            case 3: {
                int firstIndex = KeyControlFragment.FIRST_INDEX;
                KeyControlFragment owner = this.owner;
                // The page change goes through the parent's cached ViewPager2, so the parent's
                // view must exist. setCurrentItem(1, true) animates the scroll instead of jumping.
                VizioTvFragment parentController = owner.parentController;
                ((ViewPager2) parentController.findCachedView(R.id.viewPager)).setCurrentItem(1, true);
                return;
            }
            case 4: {
                int firstIndex = KeyControlFragment.FIRST_INDEX;
                KeyControlFragment owner = this.owner;
                owner.postButtonEvent(21);
                return;
            }
            case 5: {
                int firstIndex = KeyControlFragment.FIRST_INDEX;
                KeyControlFragment owner = this.owner;
                owner.postButtonEvent(19);
                return;
            }
            case 6: {
                int firstIndex = KeyControlFragment.FIRST_INDEX;
                KeyControlFragment owner = this.owner;
                owner.postButtonEvent(20);
                return;
            }
            case 7: {
                int firstIndex = KeyControlFragment.FIRST_INDEX;
                KeyControlFragment owner = this.owner;
                owner.postButtonEvent(43);
                return;
            }
            case 8: {
                int firstIndex = KeyControlFragment.FIRST_INDEX;
                KeyControlFragment owner = this.owner;
                owner.postButtonEvent(44);
                return;
            }
            case 9: {
                int firstIndex = KeyControlFragment.FIRST_INDEX;
                KeyControlFragment owner = this.owner;
                owner.postButtonEvent(45);
                return;
            }
            case 10: {
                int firstIndex = KeyControlFragment.FIRST_INDEX;
                KeyControlFragment owner = this.owner;
                owner.postButtonEvent(46);
                return;
            }
            case 11: {
                int firstIndex = KeyControlFragment.FIRST_INDEX;
                KeyControlFragment owner = this.owner;
                owner.postButtonEvent(48);
                return;
            }
            // Every index outside 0 to 11, including negative values, sends code 9.
            default: {
                int firstIndex = KeyControlFragment.FIRST_INDEX;
                KeyControlFragment owner = this.owner;
                owner.postButtonEvent(9);
                return;
            }
        }
    }
}
