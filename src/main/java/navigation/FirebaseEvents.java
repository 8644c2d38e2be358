/*
 * Sends Firebase Analytics events. Each method packs its strings into a Bundle under standard
 * Firebase parameter keys and logs a named event on the analytics instance obtained from the given
 * context. logSelectContent and logScreenView emit the fixed events select_content and
 * screen_view. logEvent takes the event name from the caller.
 */
package navigation;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import oms.mmc.util.LogUtil;

public class FirebaseEvents {

    public static void logSelectContent( Context context, String id, String type ) {
        Bundle bundle = new Bundle();
        bundle.putString( FirebaseAnalytics.Param.ITEM_ID, id );
        bundle.putString( FirebaseAnalytics.Param.CONTENT_TYPE, type );

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        analytics.logEvent( "select_content", bundle );

        String tag = LogUtil.TAG;
    }

    public static void logScreenView( Context context, String screenName, String screenClass ) {

        Bundle bundle = new Bundle();
        bundle.putString( FirebaseAnalytics.Param.SCREEN_NAME, screenName );
        bundle.putString( FirebaseAnalytics.Param.SCREEN_CLASS, screenClass );

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance( context );
        analytics.logEvent( "screen_view", bundle );

        String tag = LogUtil.TAG;
    }

    /**
     * Sends an event with its label in the standard content-type param.
     */
    public static void logEvent( Context context, String event, String label ) {
        // No item id is sent. The caller's event name goes to Firebase as given, so it must follow
        // Firebase's event-naming rules.
        Bundle bundle = new Bundle();
        bundle.putString( FirebaseAnalytics.Param.CONTENT_TYPE, label );

        FirebaseAnalytics.getInstance( context ).logEvent( event, bundle );
    }

    /**
     * Forwards unchanged to logSelectContent, so both names log the same select_content event.
     */
    public static void logSelectContenet( Context context, String id, String type ) {
        logSelectContent( context, id, type );
    }
}
