/*
 * GuidePagerAdapter calls this from instantiateItem whenever its context implements it.
 */
package guidelistener;

import android.view.View;

/**
 * Told each time a guide page is put into the pager, with its index.
 */
public interface PageBindListener {
    void onPageBind(View view, int pageIndex);
}
