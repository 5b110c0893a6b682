/*
 * Backs a ViewPager2 with two pages: RokuKeyControlFragment first and RokuInfoControlFragment
 * second. FragmentStateAdapter creates each page on demand and keeps its saved state.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.remote.ui2.RokuInfoControlFragment;
import app.remote.ui2.RokuKeyControlFragment;

public final class TwoTabPagerAdapter extends FragmentStateAdapter {
    public TwoTabPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public Fragment createFragment(int i) {
        // Every index other than 0 gets the info page; with the count fixed at 2 that is only
        // index 1.
        if (i == 0) {
            return new RokuKeyControlFragment();
        } else {
            return new RokuInfoControlFragment();
        }
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
