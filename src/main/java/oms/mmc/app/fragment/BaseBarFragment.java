/*
 * Wraps the subclass's content in an ActivityViewController that carries top and bottom bars.
 * onCreate gives the controller the host activity. onCreateView takes the view from
 * createContentView and lets the controller wrap it. It then runs the bar setup hooks and
 * onBarsReady, and returns the controller's wrapper. Lifecycle calls reach the controller after
 * the superclass's.
 */
package oms.mmc.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import sd.ActivityViewController;
import oms.mmc.widget.MMCBottomBarView;
import oms.mmc.widget.MMCTopBarView;

public abstract class BaseBarFragment extends BaseFragment {
    public ActivityViewController mController = new ActivityViewController();

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public <T extends View> T findViewById(int id) {
        // Looks ids up through mController instead of BaseFragment's getView() search.
        return mController.findViewById(id);
    }

    /**
     * 顶部和底部View装配完毕
     */
    public void onBarsReady() {
    }

    private void setupBars() {
        MMCTopBarView topBar = mController.getTopBarView();
        MMCBottomBarView bottomBar = mController.getBottomBarView();
        setupTopBarView(topBar);
        setupBottomBarView(bottomBar);
        // topBar must be non-null here, since its title view and buttons are taken from it.
        setupTopTitle(topBar.getTopTextView());
        setupTopLeftBottom(topBar.getLeftButton());
        setupTopRightBottom(topBar.getRightButton());
    }

    /**
     * 底部view
     */
    public void setupBottomBarView(MMCBottomBarView bottomBar) {
    }


    /**
     * 顶部view
     */
    public void setupTopBarView(MMCTopBarView topBar) {
    }

    /**
     * 顶部左边的按钮
     */
    public void setupTopLeftBottom(Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // popBackStackImmediate returns false when there is nothing to pop; only then does
                // the activity's back handling run.
                if (!getFragmentManager().popBackStackImmediate()) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    /**
     * 顶部右边的按钮
     */
    public void setupTopRightBottom(Button btn) {
    }

    /**
     * 顶部标题
     */
    public void setupTopTitle(TextView textView) {
    }

    /**
     * 是否请求广告
     */
    public void requestAds(boolean show) {
        mController.requestAds(show);
    }

    public void requestAdsSize(boolean show) {
        mController.requestAdsSize(show);
    }

    public void requestTopView(boolean show) {
        mController.requestTopView(show);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragment onCreate runs before onCreateView, so the controller has the activity before it
        // wraps any content.
        mController.onCreate(getActivity(), savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = createContentView(inflater, container, savedInstanceState);
        mController.setContentView(viewRoot);
        setupBars();
        onBarsReady();
        // The returned root is the controller's wrapper, not viewRoot, so the fragment's getView()
        // is that wrapper.
        return mController.getContentView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mController.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mController.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mController.onResume();
    }

}
