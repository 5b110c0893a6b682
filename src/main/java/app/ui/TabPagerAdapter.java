/*
 * Backs a ViewPager2 with two pages: LgKeyControlFragment first and LgInfoControlFragment second.
 * FragmentStateAdapter creates each page on demand and keeps its saved state.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.tvremote.LgInfoControlFragment;
import app.tvremote.LgKeyControlFragment;

public final class TabPagerAdapter extends FragmentStateAdapter {

    public TabPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public Fragment createFragment(int position) {
        // Every index other than 0 gets the info page; with the count fixed at 2 that is only
        // index 1.
        if (position == 0) {
            return new LgKeyControlFragment();
        } else {
            return new LgInfoControlFragment();
        }
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
