/*
 * Shows one detail text chosen by group and child positions passed in the intent extras, under a
 * header image whose address comes from preferences. initView sets the title and, for groups 0 to
 * 3, swaps the header image for the text. The options menu handles home and share items, request
 * and result code 1 closes the screen, and permission results are passed on to the
 * PermissionHelper created in onCreate.
 */
package oms.mmc.fortunetelling.independent.elrevan;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoadHelper;
import app.ui.BaseToolbarActivity;
import prefs.PrefsUtils;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.permissionshelper.PermissionHelper;

public class XueTangDetailActivtiy extends BaseToolbarActivity {

	public PermissionHelper permissionHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.elrevan_plug_activity_xuetang_deatail);
        // Must exist before onRequestPermissionsResult runs, since that method calls it without a
        // null check.
        permissionHelper = new PermissionHelper();
		initView();
	}

	private void initView() {
		ImageView headImg = findViewById(R.id.dashi_bg_img);
		// Falls back to the built-in default address when the preference is unset.
		String headUrl = PrefsUtils.getInstance().getString(this, "master_top_pic_url",
				"https://img.example/image/c5c86b9cfafd69-750x322.png");
		ImageLoadHelper.getInstance().loadUrlImage2(getActivity(), headUrl, headImg, 0);
		// Expects the launching intent to carry extras; missing positions default to -1, which
		// skips the text lookup.
		BaseBundle b = getIntent().getExtras();
		String title = b.getString("detail_title");
		setTitle(title);
		int groupPos = b.getInt("group_position", -1);
		int childPos = b.getInt("child_position", -1);
		// Example: group 2, child 4 loads the fuxing detail array and shows its fifth entry; group
		// 4 or 5 returns early, leaving the header visible and the text unset.
		if (groupPos != -1 && childPos != -1) {
			String[] detaiTexts;
			switch (groupPos) {
				case 0:
					detaiTexts = getResources().getStringArray(R.array.elrevan_plug_base_detail);
					break;
				case 1:
					detaiTexts = getResources().getStringArray(R.array.elrevan_plug_zhuxing_detail);
					break;
				case 2:
					detaiTexts = getResources().getStringArray(R.array.elrevan_plug_fuxing_detail);
					break;
				case 3:
					detaiTexts = getResources().getStringArray(R.array.elrevan_plug_yixing_detail);
					break;
				default:
					return;
			}
			// The header is hidden only once a detail text is about to be shown.
			findViewById(R.id.dashi_bg_img).setVisibility(View.GONE);
			TextView detailText = findViewById(R.id.analysis_info_data_txt);
			detailText.setText(detaiTexts[childPos]);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.liunian_daily_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else if (item.getItemId() == R.id.elrevan_plug_liunian_share) {
			// After sharing, control falls through to the superclass handler instead of returning
			// true.
			share();
		}

		return super.onOptionsItemSelected(item);
	}

	public final void share() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes the screen only when both the request code and the result code are 1.
		if (requestCode == 1 && resultCode == 1) {
			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		this.permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

}
