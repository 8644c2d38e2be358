/*
 * Restricts this plugin to an Activity context: setContext throws IllegalArgumentException for any
 * other context before handing it to the parent class.
 */
package app.pay;

import android.app.Activity;
import android.content.Context;

/**
 * 基于Activity的支付插件
 */
public class ActivityPayPlugin extends PayPlugin {


    @Override
    public void setContext(Context context) {
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("context must from activity");
        }
        super.setContext(context);
    }

}
