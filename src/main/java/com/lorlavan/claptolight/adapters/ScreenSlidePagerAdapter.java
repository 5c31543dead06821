package com.lorlavan.claptolight.adapters;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavan.claptolight.ClapToStart;
import com.lorlavan.claptolight.fragments.navigation.FragmentInteractionSupport;
import com.lorlavan.claptolight.fragments.tutorial.Tutorial6;
import com.logger.log.AppLogger;

/**
 * Serves pager pages from a fixed fragment array. In tutorial mode the array holds one Tutorial6
 * page wired to the given interaction support. Otherwise the array gets TOTAL_HELP_VIEWS slots,
 * which the constructor leaves unset. It also carries a ClapToStart reference that callers set and
 * read back.
 */
public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = ScreenSlidePagerAdapter.class.getSimpleName();
    private FragmentInteractionSupport helpFrament;
    private static final int NUM_PAGES = 1;
    private static final int TOTAL_VIEWS = 1, TOTAL_HELP_VIEWS = 5;
    private Fragment clapToStartFragment;
    private Fragment[] fragments;
    private Activity activity;
    private ClapToStart clapToStart;

    public ScreenSlidePagerAdapter(FragmentManager fm, Activity activity, Boolean isTutorial,
                                   FragmentInteractionSupport helpFrament) {
        super(fm);

        this.activity = activity;
        // isTutorial is a Boolean, so passing null throws when it is unboxed here.
        fragments = new Fragment[isTutorial? TOTAL_VIEWS : TOTAL_HELP_VIEWS];
        this.helpFrament = helpFrament;

        if (isTutorial){
            Tutorial6 tutorial = new Tutorial6();
            tutorial.setFragmentInteractionSupport(helpFrament);
            fragments[0] = tutorial;
        }

    }

    @Override
    public Fragment getItem(int position) {
        AppLogger.i(TAG, "Position: " + position);
        // Position indexes the array directly; the pager asks only for positions below getCount().
        return fragments[position];
    }

    @Override
    public int getCount() {
        // Gives 1 in tutorial mode and 5 otherwise.
        return fragments.length;
    }

    public void setClapToStartObj(ClapToStart clapToStart) {
        this.clapToStart = clapToStart;
    }

    public ClapToStart getClapToStartObj() {
        return clapToStart;
    }
}
