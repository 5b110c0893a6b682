/*
 * Supplies the single page of the Samsung remote's pager. It builds a fresh key-control fragment
 * for each request, whatever position is asked for.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.remote.samsung.SamsungKeyControlFragment;

/**
 * The one page of the Samsung remote: its key control.
 */
public final class TemplatePagerAdapter extends FragmentStateAdapter {
    public TemplatePagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public Fragment createFragment(int position) {
        // Position is ignored, which holds only because getItemCount is 1.
        return new SamsungKeyControlFragment();
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
