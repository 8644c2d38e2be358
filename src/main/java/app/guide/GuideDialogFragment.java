/*
 * Shows a full-screen guide as a paging dialog. showOnce can gate it on a boolean in the default
 * SharedPreferences. newInstance packs the chosen page indices and a flag into arguments, and
 * onCreate unpacks them into showItems and showTop. onViewCreated then wires a ViewFlow to the
 * inner adapter. Each entry of showItems is an index into guideImages, so itemsFirstTwo, itemsLast
 * and itemsAll select pages 0 and 1, page 2, or all three. Only the last page shows a button, and
 * tapping it dismisses the dialog.
 */
package app.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.widget.viewflow.CircleFlowIndicator;
import oms.mmc.widget.viewflow.ViewFlow;

public class GuideDialogFragment extends DialogFragment {
    /**
     * Preset selections for showItems; every value must stay within 0 to 2, because each one
     * indexes guideImages.
     */
    public static final int[] itemsFirstTwo = new int[]{0, 1};

    public static final int[] itemsLast = new int[]{2};

    public static final int[] itemsAll = new int[]{0, 1, 2};

    public int[] showItems = itemsAll;
    public boolean showTop = true;

    public int[] guideImages = new int[3];

    /**
     * With a non-null key, the preference is checked and then set to true before the dialog is
     * added, so the guide counts as shown even if it never appears. A null key shows the dialog
     * every time. Returns whether a dialog was added.
     */
    public static boolean showOnce(Context context, FragmentManager m, String key, int[] display, boolean showTop) {

        if (key != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp.getBoolean(key, false)) {
                return false;
            }
            sp.edit().putBoolean(key, true).commit();
        }

        GuideDialogFragment dialog = newInstance(display, showTop);
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost of losing the dialog if that state is restored.
        m.beginTransaction().add(dialog, "tag").commitAllowingStateLoss();

        return true;
    }

    public static GuideDialogFragment newInstance(int[] display, boolean showTop) {
        GuideDialogFragment f = new GuideDialogFragment();
        Bundle args = new Bundle();
        // display must not be null, because onViewCreated and the adapter read its length.
        args.putIntArray("show_items", display);
        args.putBoolean("show_top", showTop);
        f.setArguments(args);
        return f;
    }


    /**
     * Fills the three image slots that showItems values point at: slot 0, 1 and 2.
     */
    public GuideDialogFragment() {
        guideImages[0] = R.drawable.elrevan_plug_guide_02;
        guideImages[1] = R.drawable.elrevan_plug_guide_03;
        guideImages[2] = R.drawable.elrevan_plug_guide_04;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle has to run before the dialog is created for the frameless style to take effect,
        // which is why it is called in onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.OMSMMCGuideDialog);

        Bundle args = getArguments();
        if (args != null) {
            showItems = args.getIntArray("show_items");
            showTop = args.getBoolean("show_top");
        }
    }

    @Override
    public View onCreateView(LayoutInflater lf, ViewGroup container, Bundle savedInstanceState) {
        View v = lf.inflate(R.layout.elrevan_plug_guide_instruction, null);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle bundle) {
        final ViewFlow viewFlow = (ViewFlow) v.findViewById(R.id.viewflow);
        GuidePagerAdapter adapter = new GuidePagerAdapter(getActivity());

        // 设置预加载数,其实也就是我们总共有多少个图片
        viewFlow.setSideBuffer(adapter.getCount());
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        viewFlow.setAdapter(adapter);
        CircleFlowIndicator indic = (CircleFlowIndicator) v
                .findViewById(R.id.viewflowindic);

        // With a single page the dot indicator is hidden instead of attached; itemsLast, for
        // example, has length 1.
        if (showItems.length > 1) {
            Drawable normal = getResources().getDrawable(R.drawable.elrevan_plug_point_off);// normal;
            Drawable selected = getResources().getDrawable(R.drawable.elrevan_plug_point_on);// selected;

            indic.setIndicatorDrawables(selected, normal);
            viewFlow.setFlowIndicator(indic);
        } else {
            indic.setVisibility(View.GONE);
        }
    }

    public class GuidePagerAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public View.OnClickListener clickListener;

        public GuidePagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Maps a page position to its image slot; with itemsLast, position 0 gives slot 2.
         */
        @Override
        public Integer getItem(int position) {
            return showItems[position];
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public int getCount() {
            return showItems.length;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated once and then reused through their ViewHolder. The click listener
            // is attached only at inflation, so it must be set before the adapter first builds
            // views, as onViewCreated does.
            if (v == null) {
                v = inflater.inflate(R.layout.elrevan_plug_guide_layout, null);

                holder = new ViewHolder();
                holder.imageView = v.findViewById(R.id.guide_img);
                holder.button = v.findViewById(R.id.guide_button);
                holder.button.setOnClickListener(clickListener);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            int imageId = guideImages[getItem(position)];
            holder.imageView.setImageResource(imageId);
            // Slot 2 gets a different background from slots 0 and 1, whatever position it appears
            // at.
            if (getItem(position) == 2) {
                v.setBackgroundColor(Color.parseColor("#FAF1FE"));
            } else {
                v.setBackgroundColor(Color.parseColor("#DAD5FC"));
            }
            // Only the final position shows the dismiss button: position 2 with itemsAll, position
            // 1 with itemsFirstTwo.
            if (position == getCount() - 1) {
                holder.button.setVisibility(View.VISIBLE);
            } else {
                holder.button.setVisibility(View.GONE);
            }
            return v;
        }

        public class ViewHolder {
            public ImageView imageView;
            public Button button;
        }
    }
}
