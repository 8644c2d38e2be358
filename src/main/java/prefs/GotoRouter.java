/*
 * Turns a JSON jump description into an Activity launch and builds the parameter object used to
 * open the in-app web browser. routeGoto acts only when gotoType is 1, then picks a target by the
 * controller string; the ziweidoushu controller further branches on the numeric data field inside
 * the nested gotoParams object. buildWebParams is also called by PushMessageHandler, so changes to
 * it affect both flows.
 */
package prefs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvavan.elrevan.lib.system.ui.activity.LanvavikActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMingPanAnalysisActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanPanYearActivity;

import account.AccountManager;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.WebBrowserActivity;
import oms.mmc.fortunetelling.independent.elrevan.provider.PersonInfo;
import oms.mmc.util.LogUtil;
import oms.mmc.web.WebIntentParams;
import app.elrevan.order.BasePayActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoRouter {
    /**
     * 根据跳转配置 JSON 执行相应跳转。
     */
    public static void routeGoto(String gotoJson, Activity fromWhere,PersonInfo personInfo) {
        String tag = LogUtil.tag;
        try {
            JSONObject jsonObject = new JSONObject(gotoJson);
            // A missing gotoType becomes -1, which matches no branch, so the call does nothing.
            int gotoType = jsonObject.optInt("gotoType", -1);
            String controller = jsonObject.optString("controller", null);
            // gotoParams is read as a string and parsed again; when it is absent, optString gives
            // an empty string, new JSONObject throws, and the catch below ends the call before any
            // launch.
            JSONObject gotoParams = new JSONObject(jsonObject.optString("gotoParams"));
            String data = gotoParams.optString("data", "");
            if (gotoType == 1) {
                if ("online".equals(controller)) {
                    // The isGm string resource, compared with "true", chooses between the two
                    // channel setups in buildWebParams.
                    WebIntentParams webParams = buildWebParams(fromWhere.getString(R.string.isGm).equals("true"));
                    WebBrowserActivity.goBrowser(fromWhere, webParams);
                } else if ("lanvavik".equals(controller)) {
                    Intent lanvavik = new Intent(fromWhere, LanvavikActivity.class);
                    fromWhere.startActivity(lanvavik);
                }
                // This check is independent of the online and lanvavik branches above. The
                // ziweidoushu routes additionally need non-empty data.
                if (!data.isEmpty()) {
                    if ("ziweidoushu".equals(controller)) {
                        int dataType = Integer.parseInt(data);
                        if (dataType==1){
                            //命盘解析

                            Bundle args;
                            // personInfo is dereferenced only on this path, so it must be non-null
                            // when data is "1"; sample and non-sample profiles pass different
                            // first arguments to createArgs.
                            if (personInfo.isSample()) {
                                args = ElrevanMingPanAnalysisActivity.createArgs(0, false);
                            } else {
                                args = ElrevanMingPanAnalysisActivity.createArgs(5, false);
                            }
                            // Only an unpaid jiankang_zhuyi item adds the extra below; paid
                            // profiles open with args unchanged.
                            boolean payState = personInfo.isItemPaid("jiankang_zhuyi");
                            if (!payState) {
                                args.putBoolean("show_pay_dialog", true); // 标记需要显示付费选择 dialog
                            }
                            Intent intent = new Intent(fromWhere, ElrevanMingPanAnalysisActivity.class);
                            intent.putExtras(args);
                            fromWhere.startActivity(intent);
                        }else if ( dataType==2){
                            //流年盘
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isGoDetail", true);
                            // The year passed is the fixed value 2019 whatever the current date,
                            // and isGoDetail is always true on this route.
                            bundle.putInt("key_to_liunina_year",2019);
                            Intent intent = new Intent(fromWhere, ElrevanPanYearActivity.class);
                            intent.putExtras(bundle);
                            fromWhere.startActivity(intent);
                        }

                    }
                }

            }
        } catch (JSONException e) {
            // JSONException can only come from the two parses at the top, so a malformed payload
            // stops routing before any Activity is started.
            e.printStackTrace();
        }

    }

    /**
     * 构造紫微网页所需参数。
     */
    public static WebIntentParams buildWebParams(boolean isGoogleMarket) {
        WebIntentParams params = new WebIntentParams();
        //不同渠道pageKey
        if (isGoogleMarket) {
            // When isGoogleMarket is true this fixed list of online keys and the gm flags are set;
            // the other branch sets only its channel.
            params.setOnlineKeys(new String[]{"online_bazijingpi_default", "online_xindongbaobei_default", "online_zeye_default", "online_lunhuishu_default", "online_xiangpi_default", "online_ganqingyunshi_default", "online_hehun_default", "online_toushihunyin_default", "online_baziyunshi_default", "online_liunian_default", "online_jiuxing_default", "online_heluoshengua_default", "online_xuyuandiandeng_short", "online_xuyuandiandeng_long", "online_liuyueyunshi_default1", "online_liuyueyunshi_default2", "online_liuyueyunshi_default3", "online_new_hehun_default"});

            params.setChannel("gm_ziweimingpan");
            params.setGmChannel(true);
        } else {
            params.setChannel("cn_ziweimingpan");
        }
        params.setAppSpell("zwmp");
        params.setAppCode(BasePayActivity.bizCode);
        params.setPayListCode("200");
        params.setPayEnabled(true);
        params.setGm(isGoogleMarket);
        params.setAppName("紫微命盤");

        // userId and token are set only for a logged-in account.
        if (AccountManager.getInstance().isLogin()) {
            params.setUserId(AccountManager.getInstance().getUserId());
            params.setToken(AccountManager.getInstance().getToken());
        }
        // These settings apply to both channels and overwrite nothing set above.
        params.setPayType(3);
        params.setShareEnabled(false);
        params.setCacheEnabled(false);
        return params;
    }
}
