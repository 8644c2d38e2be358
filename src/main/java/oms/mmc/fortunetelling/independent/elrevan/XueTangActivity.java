/*
 * Shows six groups of topics in an expandable list, where tapping a child reveals its detail text
 * inline. loadData fills groupTitles and childItems from string-array resources, and initView then
 * binds the inner adapter, which reads those same fields directly. selectedGroup and selectedChild
 * record the one child whose detail is open, with -1 meaning none. The click and expand handlers
 * flip ChildItem.expanded flags and call notifyDataSetChanged, so that getChildView redraws the
 * list. Expanding a group also logs an analytics event, looked up by group position in actionKeys
 * and labelKeys.
 */
package oms.mmc.fortunetelling.independent.elrevan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.settings.OrderClassroomSettingKeys;
import app.ui.BaseToolbarActivity;
import navigation.FirebaseEvents;
import prefs.StatusBarUtils;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

public class XueTangActivity extends BaseToolbarActivity implements ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupExpandListener {

	public ExpandableListView listView;
	public String[] groupTitles;
	/**
	 * One array per group, in the same order as groupTitles; list index i must be the same group
	 * as case i in getDetail and entry i in actionKeys and labelKeys.
	 */
	public List<ChildItem[]> childItems;
	/**
	 * Set and cleared together with selectedChild, so both are -1 or both point at the open child.
	 */
	public int selectedGroup;
	public int selectedChild;
	public ExpandableAdapter adapter;

	public XueTangActivity() {
		this.listView = null;
		this.groupTitles = null;
		this.childItems = null;
		this.selectedGroup = -1;
		this.selectedChild = -1;

	}

	/**
	 * Indexed by group position in onGroupExpand, so its order must follow the group title array;
	 * a position of six or more would throw ArrayIndexOutOfBoundsException.
	 */
	public String[] actionKeys = new String[]{
			OrderClassroomSettingKeys.classroomBasicTerminologyKey,
			OrderClassroomSettingKeys.classroomFourteenShineKey,
			OrderClassroomSettingKeys.classroomMainShineKey, OrderClassroomSettingKeys.classroomOtherShineKey,
			OrderClassroomSettingKeys.classroomRichPatternKey, OrderClassroomSettingKeys.classroomPoorPatternKey};
	public String[] labelKeys = new String[]{
			OrderClassroomSettingKeys.classroomBasicTerminologyTitle,
			OrderClassroomSettingKeys.classroomFourteenShineTitle,
			OrderClassroomSettingKeys.labelMainStarTab, OrderClassroomSettingKeys.labelOtherStarTab,
			OrderClassroomSettingKeys.labelRichPatternTab, OrderClassroomSettingKeys.labelPoorPatternTab};


	/**
	 * The order of the six add calls fixes group indices 0 to 5, which getDetail and the analytics
	 * key arrays rely on.
	 */
	private void loadData() {
		groupTitles = getResources().getStringArray(R.array.elrevan_plug_xuetang_group_title);

		childItems = new ArrayList<>();
		childItems.add(createChildItems(getResources().getStringArray(R.array.elrevan_plug_xuetang_child_base)));
		childItems.add(createChildItems(getResources().getStringArray(R.array.elrevan_plug_xuetang_child_zhuxing)));
		childItems.add(createChildItems(getResources().getStringArray(R.array.elrevan_plug_xuetang_child_fuxing)));
		childItems.add(createChildItems(getResources().getStringArray(R.array.elrevan_plug_xuetang_child_yixing)));
		childItems.add(createChildItems(getResources().getStringArray(R.array.elrevan_plug_xuetang_child_fugui)));
		childItems.add(createChildItems(getResources().getStringArray(R.array.elrevan_plug_xuetang_child_pinjian)));
	}

	private void initView() {
		adapter = new ExpandableAdapter(getActivity());
		listView = (ExpandableListView) findViewById(R.id.xuetang_expandablelist_view);
		listView.setAdapter(adapter);
		listView.setOnGroupExpandListener(this);
		listView.setOnChildClickListener(this);
	}

	/**
	 * Every child starts collapsed; an empty title array yields a group with no children.
	 */
	public final ChildItem[] createChildItems(String[] titles) {
		ChildItem[] mChildItems = new ChildItem[titles.length];
		for (int i = 0; i < titles.length; i++) {
			mChildItems[i] = new ChildItem(titles[i], false);
		}
		return mChildItems;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elrevan_plug_activity_xuetang);
		setTitleRes(R.string.elrevan_plug_main_item_xuetang);
		StatusBarUtils.makeStatusBarTransparent(this);
		// loadData must run before initView, because the adapter reads groupTitles and childItems
		// once it is set on the list.
		loadData();
		initView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// Logs the back event before finish, so it is recorded while the activity is still
			// alive.
			FirebaseEvents.logSelectContent(getActivity(), OrderClassroomSettingKeys.classroomBackKey,
					OrderClassroomSettingKeys.classroomBackTitle);
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	// Clicking a child toggles its detail text; only one child is expanded at a time.
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Example: with group 0 child 3 open, tapping group 1 child 2 expands 1/2, clears 0/3 and
		// records (1,2); tapping 1/2 again collapses it and resets both indices to -1.
		ChildItem child = childItems.get(groupPosition)[childPosition];
		if (groupPosition == selectedGroup && childPosition == selectedChild) {
			child.expanded = false;
			selectedChild = -1;
			selectedGroup = -1;
			adapter.notifyDataSetChanged();
		} else {
			child.expanded = true;
			// Skips the clearing step when no child was open.
			if (selectedChild != -1 && selectedGroup != -1) {
				childItems.get(selectedGroup)[selectedChild].expanded = false;
			}
			selectedChild = childPosition;
			selectedGroup = groupPosition;
			adapter.notifyDataSetChanged();
		}
		// Returning true marks the click as handled.
		return true;
	}


	/**
	 * Re-reads the whole resource array on every call and indexes it by childPos, so each detail
	 * array must be at least as long as its group's child array; any group outside 0 to 5 returns
	 * null.
	 */
	public final String getDetail(int GroupPos, int childPos) {
		String[] detaiTexts;
		switch (GroupPos) {
			case 0:
				detaiTexts = getResources().getStringArray(R.array.elrevan_plug_base_detail);
				return detaiTexts[childPos];
			case 1:
				detaiTexts = getResources().getStringArray(R.array.elrevan_plug_zhuxing_detail);
				return detaiTexts[childPos];
			case 2:
				detaiTexts = getResources().getStringArray(R.array.elrevan_plug_fuxing_detail);
				return detaiTexts[childPos];
			case 3:
				detaiTexts = getResources().getStringArray(R.array.elrevan_plug_yixing_detail);
				return detaiTexts[childPos];
			case 4:
				detaiTexts = getResources().getStringArray(R.array.elrevan_plug_fugui_detail);
				return detaiTexts[childPos];
			case 5:
				detaiTexts = getResources().getStringArray(R.array.elrevan_plug_pinjian_detail);
				return detaiTexts[childPos];
			default:
				return null;
		}
	}

	// Keeps only one group expanded and clears the expanded child of the previous group.
	@Override
	public void onGroupExpand(int groupPosition) {
		// Logged on every expansion, before the selection state changes.
		FirebaseEvents.logSelectContent(getActivity(), actionKeys[groupPosition], labelKeys[groupPosition]);
		// No collapse listener resets the selection, so this branch runs when the user collapses
		// the selected group and reopens it; the open child is cleared and the selection emptied.
		if (groupPosition == selectedGroup) {
			if (selectedChild != -1) {
				childItems.get(selectedGroup)[selectedChild].expanded = false;
				adapter.notifyDataSetChanged();
			}
			selectedGroup = -1;
			selectedChild = -1;

		} else {
			// Collapses every other group, so at most one group stays open.
			for (int i = 0; i < childItems.size(); i++) {
				if (i != groupPosition) {
					listView.collapseGroup(i);
				}
			}
			// Clears the old group's open child, so that child shows collapsed when its group is
			// reopened.
			if (selectedChild != -1) {
				childItems.get(selectedGroup)[selectedChild].expanded = false;
				adapter.notifyDataSetChanged();
			}
			selectedGroup = groupPosition;
			selectedChild = -1;
		}

	}

	/**
	 * Holds no data of its own; counts and items come straight from the activity's fields, so
	 * changes show after notifyDataSetChanged.
	 */
	public class ExpandableAdapter extends BaseExpandableListAdapter {
		public LayoutInflater inflater;

		public ExpandableAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getGroupCount() {
			return groupTitles.length;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childItems.get(groupPosition).length;
		}

		@Override
		public String getGroup(int groupPosition) {
			return groupTitles[groupPosition];
		}

		@Override
		public ChildItem getChild(int groupPosition, int childPosition) {
			return childItems.get(groupPosition)[childPosition];
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Example: group 2 child 5 gives 205; ids stay distinct only while each group has
			// fewer than 100 children.
			return groupPosition * 100 + childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupViewHolder groupViewHolder;
			View view;
			// New rows store their holder in the view tag, and recycled rows fetch it back instead
			// of calling findViewById again.
			if (convertView == null) {
				groupViewHolder = new GroupViewHolder();
				view = inflater.inflate(R.layout.elrevan_plug_xuetang_group_item, null);
				groupViewHolder.titleText = (TextView) view.findViewById(R.id.xuetang_group_title_text);
				groupViewHolder.indicatorImage = (ImageView) view.findViewById(R.id.xuetang_indicator_img);
				view.setTag(groupViewHolder);
			} else {
				view = convertView;
				groupViewHolder = (GroupViewHolder) convertView.getTag();
			}

			String groupTitle = getGroup(groupPosition);
			groupViewHolder.titleText.setText(groupTitle);
			// Set on every bind, because a recycled row may still carry the other group's arrow.
			if (isExpanded) {
				groupViewHolder.indicatorImage.setImageResource(R.drawable.elrevan_plug_point_down);
			} else {
				groupViewHolder.indicatorImage.setImageResource(R.drawable.elrevan_plug_point_right);
			}

			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
								 ViewGroup parent) {
			ChildViewHolder childHolder;
			View view;
			if (convertView == null) {
				view = inflater.inflate(R.layout.elrevan_plug_xuetang_child_item, null);
				childHolder = new ChildViewHolder();
				childHolder.titleText = (TextView) view.findViewById(R.id.xuetang_child_title_text);
				childHolder.analysisText = (TextView) view.findViewById(R.id.xuetang_child_analysis_text);
				view.setTag(childHolder);
			} else {
				view = convertView;
				childHolder = (ChildViewHolder) convertView.getTag();
			}
			ChildItem child = getChild(groupPosition, childPosition);
			childHolder.titleText.setText(child.text);
			// The detail text is loaded only for the expanded child; other rows are set to GONE so
			// a recycled view does not show stale text.
			if (child.expanded) {
				childHolder.analysisText.setVisibility(View.VISIBLE);
				String detailText = getDetail(groupPosition, childPosition);
				childHolder.analysisText.setText(detailText);
			} else {
				childHolder.analysisText.setVisibility(View.GONE);
			}
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	public class GroupViewHolder {
		public TextView titleText;
		public ImageView indicatorImage;
	}

	public class ChildViewHolder {
		public TextView titleText;
		public TextView analysisText;
	}

	/**
	 * Mutable per-child state: expanded is written by onChildClick and onGroupExpand and read by
	 * getChildView.
	 */
	public class ChildItem {
		public String text;
		public boolean expanded;

		public ChildItem(String title, boolean isExpand) {
			text = title;
			expanded = isExpand;
		}
	}

}
