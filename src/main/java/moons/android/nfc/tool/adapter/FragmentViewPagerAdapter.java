/*
 * Supplies a ViewPager with the fragments of a list, one page per entry in list order; the list is
 * kept by reference, so page count and contents follow it as it stands whenever the pager asks.
 */
package moons.android.nfc.tool.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * The pages of a ViewPager, one fragment each. The constructor makes this the pager's adapter.
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public FragmentViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments) {
        // With this behavior only the page on screen reaches the resumed state; the other created
        // pages stay started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        viewPager.setAdapter(this);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
