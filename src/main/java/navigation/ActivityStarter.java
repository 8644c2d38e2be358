/*
 * Only passes the given activity to StatusBarUtils.setFullScreenActivity; it starts nothing
 * itself.
 */
package navigation;

import android.app.Activity;

import app.screen.StatusBarUtils;

public class ActivityStarter {

    public static void launchActivity( Activity activity ) {
        StatusBarUtils.setFullScreenActivity( activity );
    }

}
