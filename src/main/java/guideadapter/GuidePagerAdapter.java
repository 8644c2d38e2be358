/*
 * Holds ready-made guide page views in a list and shows them in a ViewPager. addPage and setAdPage
 * change the list and then call notifyDataSetChanged. Because getItemPosition always answers
 * POSITION_NONE, the pager drops and re-instantiates every page after each change, and
 * instantiateItem reports each page again to the listener.
 */
package guideadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import guidelistener.PageBindListener;

/**
 * Pager over the guide page views. A context that is a {@link PageBindListener} hears of every
 * page put into the pager.
 */
public class GuidePagerAdapter extends PagerAdapter {
    public List<View> pages = new ArrayList<>();
    public PageBindListener pageBindListener;

    public GuidePagerAdapter(Context context) {
        // Only a context that implements the interface is kept; otherwise pages are shown without
        // any callback.
        if (context instanceof PageBindListener) {
            pageBindListener = (PageBindListener) context;
        }
    }

    public void addPage(View page) {
        pages.add(page);
        notifyDataSetChanged();
    }

    /**
     * Inserts the ad page at index; the pages from there on move one place back.
     */
    public void setAdPage(View adPage, int index) {
        // The index is clamped to 0..size, so with 3 pages index 5 appends at 3 and index -1
        // inserts at 0.
        pages.add(Math.max(0, Math.min(index, pages.size())), adPage);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // The same View object is reused across instantiations; it is added only when it has no
        // parent, which avoids adding a view that is still attached.
        if (page.getParent() == null) {
            container.addView(page);
        }
        if (pageBindListener != null) {
            // Runs on every instantiation, so a page recreated after destroyItem is reported again
            // with its current index.
            pageBindListener.onPageBind(page, position);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in pages, so instantiateItem can attach it again later.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages can move when the ad page is inserted.
        return POSITION_NONE;
    }
}
