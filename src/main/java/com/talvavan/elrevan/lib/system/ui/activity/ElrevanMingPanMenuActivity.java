/*
 * Shows the menu fragment, created with newInstance(false), under this screen's own toolbar title.
 * It closes itself when a screen it led to hands back result code 1.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import app.elrevan.analysis.ElrevanMenuFragment;
import app.ui.BaseToolbarActivity;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

/**
 * 知天命：ElrevanMenuFragment 放在本页自己的标题栏下。
 */
public class ElrevanMingPanMenuActivity extends BaseToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.elrevan_plug_mingpan_menu_title);
        setContentView(R.layout.elrevan_activity_mingpan_menu);
        // Only on a fresh start, because after recreation the fragment manager puts back the
        // fragment already in the container; adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.mingpan_menu_container, ElrevanMenuFragment.newInstance(false)).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call passes results of requests started by a fragment back to that fragment,
        // so the menu fragment still gets its own result before this screen may close.
        super.onActivityResult(requestCode, resultCode, data);
        // 解析页返回 1 时本页一起关闭（请求由菜单 fragment 发出，请求码不是 1）
        if (resultCode == 1) {
            finish();
        }
    }
}
