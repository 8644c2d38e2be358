/*
 * Hosts account screens in a single activity. createIntent stores the fragment's class name and an
 * optional Bundle as extras, and onCreate rebuilds that fragment by name through the
 * FragmentFactory and puts it in the content view. launch and launchWithArgs start the activity
 * plainly, start launches it for a result, and onActivityResult passes each result on to every
 * hosted fragment.
 */
package com.velviria.talvavan.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Hosts one account screen: the fragment class named in the intent, given the intent's arguments.
 */
public class LoginDisplayActivity extends AppCompatActivity {
    public static final String EXTRA_FRAGMENT = "login_display_fragment";
    public static final String EXTRA_ARGS = "login_display_args";

    public static Intent createIntent(Context context, Class<?> fragment, Bundle args) {
        Intent intent = new Intent(context, LoginDisplayActivity.class);
        // The fragment is stored by name and re-created through the FragmentFactory, so the class
        // needs a constructor the factory can call; the default factory uses the public
        // no-argument one.
        intent.putExtra(EXTRA_FRAGMENT, fragment.getName());
        if (args != null) {
            intent.putExtra(EXTRA_ARGS, args);
        }
        // Starting an activity from a non-Activity context, such as an application or a service,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void launchWithArgs(Context context, Class<? extends Fragment> fragment, Bundle args) {
        context.startActivity(createIntent(context, fragment, args));
    }

    public static void launch(Context context, Class<? extends Fragment> fragment) {
        launchWithArgs(context, fragment, null);
    }

    public static void start(Activity activity, Class<?> fragment, Bundle args, int requestCode) {
        activity.startActivityForResult(createIntent(activity, fragment, args), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has already restored the fragment, so adding it
        // again would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
        fragment.setArguments(getIntent().getBundleExtra(EXTRA_ARGS));
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
    }

    /**
     * The pages start their next page through this activity; the answer goes back to them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
