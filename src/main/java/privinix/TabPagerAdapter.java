/*
 * Serves a ViewPager fragments by position from a list filled through addFragment, takes tab
 * titles from a parallel list, and records which fragment the pager last made primary.
 */
package privinix;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pager adapter holding fragments and their titles.
 */

public class TabPagerAdapter extends FragmentPagerAdapter {
	public List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Indexed by the same position as fragments; getCount follows fragments alone, so a shorter
	 * title list makes getPageTitle throw.
	 */
	public List<String> titles = new ArrayList<String>();
	public Fragment currentFragment;

	public TabPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void addFragment(Fragment fragment) {
		fragments.add(fragment);
	}

	public void addTitle(String title) {
		titles.add(title);
	}

	public void setTitles(String[] titles) {
		// Arrays.asList gives a fixed-size list, so calling addTitle after this throws
		// UnsupportedOperationException.
		this.titles = Arrays.asList(titles);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		currentFragment = (Fragment) object;
		super.setPrimaryItem(container, position, object);
	}
}
