/*
 * Lists the hooks a fragment implements to receive a screen, inflate its content view and be told
 * when loading starts and ends.
 */
package app.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui4.ScreenView;

public interface FragmentCallbacks {

    void setPresenter(ScreenView presenter);

    View createContentView(LayoutInflater inflater, ViewGroup container);

    void onLoadingStart();

    void onLoadingEnd();

}
