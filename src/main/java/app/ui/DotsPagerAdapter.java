package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.remote.ui3.InfoControlFragment;
import app.remote.ui3.RokuKeyControlFragment;

/**
 * The two pages of the Roku (network) remote: position 0 is the key control, every other position the info control.
 */
public final class DotsPagerAdapter extends FragmentStateAdapter {
    public DotsPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public Fragment createFragment(int position) {
        // Any position other than 0 gives the info page. With two items, that is only position 1.
        if (position == 0) {
            return new RokuKeyControlFragment();
        } else {
            return new InfoControlFragment();
        }
    }

    @Override
    public int getItemCount() {
        // Must match the positions createFragment handles.
        return 2;
    }
}
