/*
 * Shows a grid of entries and opens ElrevanMingPanAnalysisActivity for the one tapped. The grid's
 * adapter takes each cell's icon from menuIcons and its label from a string array, both by
 * position, and a tap passes that position to openAnalysis as the analysis type. A separate dashi
 * button opens the same activity with type 12, and the title bar buttons open the contact list or
 * settings. Which parts stay visible depends on the host activity, checked in initView.
 */
package app.elrevan.analysis;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavan.elrevan.lib.system.ui.activity.HomeActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMingPanAnalysisActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMingPanMenuActivity;

import navigation.Navigator;
import prefs.StatusBarUtils;

import oms.mmc.app.fragment.BaseBarFragment;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

public class ElrevanMenuFragment extends BaseBarFragment implements View.OnClickListener {

    public Button dashiButton;

    /**
     * Stores isHome in the fragment arguments, which are kept when the fragment is recreated.
     */
    public static ElrevanMenuFragment newInstance(boolean isHome) {
        ElrevanMenuFragment fragment = new ElrevanMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHome", isHome);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Twelve icons, so grid positions and the analysis types they open run 0 to 11; index i gives
     * both the cell's icon and its type.
     */
    public static final int[] menuIcons = new int[]{
            R.drawable.elrevan_plug_menu_00,
            R.drawable.elrevan_plug_menu_01,
            R.drawable.elrevan_plug_menu_02,
            R.drawable.elrevan_plug_menu_03,
            R.drawable.elrevan_plug_menu_04,
            R.drawable.elrevan_plug_menu_05,
            R.drawable.elrevan_plug_menu_06,
            R.drawable.elrevan_plug_menu_07,
            R.drawable.elrevan_plug_menu_08,
            R.drawable.elrevan_plug_menu_09,
            R.drawable.elrevan_plug_menu_10,
            R.drawable.elrevan_plug_menu_11
    };

    public static int[] getMenuIcons() {
        return menuIcons;
    }

    public void initView(View v) {
        requestTopView(false);
        StatusBarUtils.applyNavBarPadding(v.findViewById(R.id.ElreVanMain_rlTitleBarLayout));
        GridView gridView = (GridView) v.findViewById(R.id.elrevan_plug_gridview);
        gridView.setAdapter(new MenuAdapter());
        // The method reference forwards each tap, with its position, to onMenuItemClick.
        gridView.setOnItemClickListener(this::onMenuItemClick);
        dashiButton = (Button) v.findViewById(R.id.elrevan_plug_menu_dashi_btn);
        dashiButton.setOnClickListener(this);
        v.findViewById(R.id.ElreVanMain_ivChangePerson).setOnClickListener(this);
        v.findViewById(R.id.ElreVanMain_ivSetting).setOnClickListener(this);
        LinearLayout dashiLayout = v.findViewById(R.id.elrevan_plug_menu_dashi_layout);
        // Under HomeActivity the dashi area is hidden; under ElrevanMingPanMenuActivity the title
        // bar is hidden instead; any other host shows both.
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            dashiLayout.setVisibility(View.GONE);
        } else if (getActivity() instanceof ElrevanMingPanMenuActivity) {
            v.findViewById(R.id.ElreVanMain_rlTitleBarLayout).setVisibility(View.GONE);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.elrevan_plug_mingpan_menu, container, false);
        initView(v);
        return v;
    }

    @Override
    public void onClick(View v) {
        if (v == dashiButton) {
            // Type 12 is one past the last grid type, 11. This and openAnalysis both use request
            // code 1 and pass false as the second argument to createArgs.
            Bundle bundle = ElrevanMingPanAnalysisActivity.createArgs(12, false);
            Intent intent = new Intent(getContext(), ElrevanMingPanAnalysisActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.ElreVanMain_ivChangePerson) {
            Navigator.openContactList(getContext());
        } else if (v.getId() == R.id.ElreVanMain_ivSetting) {
            Navigator.openSettings(getContext());
        }
    }


    public class MenuAdapter extends BaseAdapter {

        /**
         * Read when the adapter is built in initView, while the fragment is attached; the array
         * needs at least as many entries as menuIcons or getView throws
         * ArrayIndexOutOfBoundsException.
         */
        public String[] analysisNames = getResources().getStringArray(R.array.elrevan_plug_mingpan_menu_analysis);

        @Override
        public int getCount() {
            // The cell count follows the icon array, not the label array.
            return getMenuIcons().length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the drawable resource id for that cell.
            return getMenuIcons()[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItemHolder itemHolder;
            // Recycled views carry their MenuItemHolder in the tag, so findViewById runs only when
            // a cell view is first inflated.
            if (convertView == null) {
                itemHolder = new MenuItemHolder();
                // With a null parent, the layout parameters declared on the item layout's root are
                // not applied.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.elrevan_plug_mingpan_menu_item, null);
                itemHolder.icon = (ImageView) convertView.findViewById(R.id.menu_item_img);
                itemHolder.label = (TextView) convertView.findViewById(R.id.menu_item_txt);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (MenuItemHolder) convertView.getTag();
            }
            itemHolder.icon.setImageResource(getMenuIcons()[position]);
            itemHolder.label.setText(analysisNames[position]);
            return convertView;
        }
    }

    /**
     * Holds a cell's icon and label views, reused through the view tag.
     */
    public static class MenuItemHolder {
        public ImageView icon;
        public TextView label;
    }

    public final void openAnalysis(int type) {
        Bundle args = ElrevanMingPanAnalysisActivity.createArgs(type, false);
        Intent intent = new Intent(getContext(), ElrevanMingPanAnalysisActivity.class);
        intent.putExtras(args);
        startActivityForResult(intent, 1);

    }
    /**
     * The grid position is the analysis type, e.g. tapping the third cell, position 2, opens type
     * 2; the id argument is ignored.
     */
    public final void onMenuItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        openAnalysis(position);
    }
}
