/*
 * Puts the caller's content inside a frame, owned by an ActivityViewController, that holds a top
 * bar and a bottom bar, and gives subclasses hooks to configure those bars. Each lifecycle
 * callback runs BaseActivity's version first and then the controller's. setContentView hands the
 * view to the controller and installs the controller's wrapping view through BaseActivity. That
 * path applies edge-to-edge styling to the wrapper. It then runs setupView, which calls the bar
 * hooks. setTitle tries the controller first and falls back to the framework title.
 */
package oms.mmc.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import oms.mmc.widget.MMCBottomBarView;
import oms.mmc.widget.MMCTopBarView;
import sd.ActivityViewController;

public class ControllerActivity extends BaseActivity {
    public ActivityViewController mmcController = new ActivityViewController();

    public void requestAds(boolean isSmallView) {
        mmcController.requestAds(isSmallView);
    }

    public void requestAdsSize(boolean isSmallView) {
        mmcController.requestAdsSize(isSmallView);
    }

    public void requestFloatTopView(boolean fullScreenView) {
        mmcController.requestFloatTopView(fullScreenView);
    }

    public void requestTopView(boolean fullScreenView) {
        mmcController.requestTopView(fullScreenView);
    }

    public void setupTopBarView(MMCTopBarView topBar) {
    }

    public void setupTopLeftBottom(Button leftBottom) {
        // By default the left top-bar button closes the activity, and a subclass that overrides
        // this hook loses that behaviour unless it sets its own listener.
        leftBottom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setupTopRightBottom(Button rightBottom) {
    }

    public void setupTopTitle(TextView topTitle) {
    }

    public void setupBottomBarView(MMCBottomBarView bottomBar) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mmcController.onCreate(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mmcController.onDestroy();
    }

    public void onPause() {
        super.onPause();
        mmcController.onPause();
    }

    public void onResume() {
        super.onResume();
        mmcController.onResume();
    }

    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setTitle(CharSequence title) {
        // The controller returns false when it did not take the title, and only then is the
        // framework title set, so a title is never applied twice.
        if (!mmcController.setTitle(title)) {
            super.setTitle(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (!mmcController.setTitle(titleId)) {
            super.setTitle(titleId);
        }
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The order matters: the controller must receive the view before getContentView() can
        // return the wrapping layout, and setupView needs the bars that exist only after that.
        mmcController.setContentView(view);
        super.setContentView(mmcController.getContentView(), params); // ---> base
        setupView();
    }

    /**
     * The method is final, so the hook order stays fixed: the whole-bar hooks run before the title
     * and button hooks. The top bar's getters are called directly, so the controller must have
     * produced a top bar by now. The hooks run again each time content is set.
     */
    public final void setupView() {
        MMCTopBarView topBar = mmcController.getTopBarView();
        MMCBottomBarView bottomBar = mmcController.getBottomBarView();

        setupTopBarView(topBar);
        setupBottomBarView(bottomBar);

        setupTopTitle(topBar.getTopTextView());
        setupTopLeftBottom(topBar.getLeftButton());
        setupTopRightBottom(topBar.getRightButton());
    }
}
