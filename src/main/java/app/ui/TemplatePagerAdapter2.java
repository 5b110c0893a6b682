package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.remote.keycontrol.InfoControlFragment;
import app.remote.keycontrol.KeyControlFragment;

/**
 * The two pages of the Vizio remote: position 0 is the key control, every other position the info control.
 */
public final class TemplatePagerAdapter2 extends FragmentStateAdapter {
    public TemplatePagerAdapter2(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public Fragment createFragment(int position) {
        // Any position other than 0 gives the info page. With two items, that is only position 1.
        if (position == 0) {
            return new KeyControlFragment();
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
