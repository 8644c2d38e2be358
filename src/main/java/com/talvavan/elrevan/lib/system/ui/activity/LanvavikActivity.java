package com.talvavan.elrevan.lib.system.ui.activity;

import com.velviria.lib.jieyizhuanqu.ui.activity.LanvaVikHomeActivity;

/**
 * 解疑专区入口（首页及站内跳转打开的页面）：即 LanvaVikHomeActivity。
 */
public class LanvavikActivity extends LanvaVikHomeActivity {
}
