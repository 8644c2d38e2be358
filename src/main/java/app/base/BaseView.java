/*
 * Joins the fragment callbacks, delayed posting and analytics host roles into one view contract.
 */
package app.base;

import analytics.AnalyticsHost;

public interface BaseView extends FragmentCallbacks, PostDelayable, AnalyticsHost {


}
