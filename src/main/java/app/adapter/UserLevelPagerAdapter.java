/*
 * Fragment pager that builds a UserLevelFragment for each page, passing the position with
 * firstWealth for position 0 and secondWealth for every other position. Page count and titles come
 * from the titles list, so with three titles pages 1 and 2 both use secondWealth. Each getItem
 * call creates a new fragment.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.alsania.domain.WealthInfo;
import com.alsania.ui.fragments.UserLevelFragment;

import java.util.ArrayList;

public class UserLevelPagerAdapter extends FragmentStatePagerAdapter {

    private WealthInfo firstWealth;
    private WealthInfo secondWealth;

    private ArrayList<String> titles;

    public UserLevelPagerAdapter(FragmentManager fm, ArrayList<String> titles, WealthInfo firstWealth, WealthInfo secondWealth) {
        super(fm);
        this.titles = titles;
        this.firstWealth = firstWealth;
        this.secondWealth = secondWealth;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? UserLevelFragment.newInstance(position, firstWealth) : UserLevelFragment.newInstance(position, secondWealth);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
