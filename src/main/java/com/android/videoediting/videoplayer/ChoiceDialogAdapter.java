package com.android.videoediting.videoplayer;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class ChoiceDialogAdapter extends FragmentStatePagerAdapter
{
    public final int count;

    /**
     * Only the fragment manager is passed on to FragmentStatePagerAdapter; the tab count is kept for getCount.
     */
    public ChoiceDialogAdapter(FragmentManager fragmentManager, CharSequence[] tabTitles, int tabCount)
    {
        super(fragmentManager);
        count = tabCount;
    }

    @Override
    public Fragment getItem(int position)
    {
        return position == 0 ? new VideoListFragment() : new AudioPlayerFragment();
    }

    @Override
    public int getCount()
    {
        return count;
    }
}
