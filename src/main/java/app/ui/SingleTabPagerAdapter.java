/*
 * Backs a ViewPager2 with a single page, which is always a new KeyControlFragment.
 * FragmentStateAdapter owns the created fragment and its saved state.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.remote.keys.KeyControlFragment;

public final class SingleTabPagerAdapter extends FragmentStateAdapter {
    public SingleTabPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override // androidx.viewpager2.adapter.FragmentStateAdapter
    public Fragment createFragment(int i) {
        // The index is ignored; with a count of 1 only page 0 is ever requested.
        return new KeyControlFragment();
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
