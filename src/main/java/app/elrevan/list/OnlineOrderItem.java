/*
 * Shows one online order in a recycler list and opens its payment page in a web browser when
 * tapped. bindData reads a UserModel from the row's first datum. It fills in the order number and
 * a product description looked up from a fixed key table. It then builds a user line from either
 * the account name and birthday text or the record name and birth timestamp.
 */
package app.elrevan.list;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.ui4.ScreenView;

import navigation.FirebaseEvents;

import braridor.calendar.LunarCalendarUtils;

import oms.mmc.android.fast.framwork.widget.rv.base.BaseRecyclerTemplate;
import oms.mmc.android.fast.framwork.widget.rv.base.ItemDataWrapper;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.web.model.UserModel;

import app.settings.OrderClassroomSettingKeys;

/**
 * 在线订单
 */
public class OnlineOrderItem extends BaseRecyclerTemplate<ItemDataWrapper> {

    public TextView orderIdText;
    public TextView orderNameText;
    public TextView userMsgText;
    public TextView orderTimeText;
    public ImageView arrowImage;

    /**
     * 数据集合,可以是多个数据,实际编写的时候请只获取自己需要的数据
     */
    public ArrayList<Object> datas;

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);

        // The shared datas field is overwritten here and in bindData, so it holds the tapped row's
        // data until the next bind.
        datas = ((ItemDataWrapper) getItems().get(position)).getDatas();

        FirebaseEvents.logSelectContent(getActivity(), OrderClassroomSettingKeys.h5OrderOrderKey, OrderClassroomSettingKeys.onlineMeasureOrderOrderTitle);

        UserModel userModel = (UserModel) datas.get(0);
        // The order id becomes the query value of a fixed payment address, which
        // WebBrowserActivity then opens.
        String url = "https://shop.example/orders/v2/payment?order_id=" + userModel.getOrderId();
        WebBrowserActivity.goBrowser(getActivity(), url);
    }

    @Override
    public void onDetachView(View view) {
        super.onDetachView(view);
    }

    /**
     * Maps a product key to a fixed description by exact, case-sensitive match, and unknown keys
     * return the empty string. hehun_default and new_hehun_default share the same text.
     */
    public final String getProductDescription(String productKey) {
        if (productKey.equals("bazijingpi_default")) {
            return "八字命盘专业精批一整年运势变化";
        } else if (productKey.equals("xindongbaobei_default")) {
            return "揭秘子女天赋及才能，及早规划人生";
        } else if (productKey.equals("zeye_default")) {
            return "全面剖析个人事业运程";
        } else if (productKey.equals("lunhuishu_default")) {
            return "轮回四世解析，今生借鉴，避祸趋吉";
        } else if (productKey.equals("xiangpi_default")) {
            return "详解个人八字姓名，开运旺运";
        } else if (productKey.equals("ganqingyunshi_default")) {
            return "查看个人姻缘的发展分析";
        } else if (productKey.equals("hehun_default")) {
            return "精准预测两人的感情发展";
        } else if (productKey.equals("toushihunyin_default")) {
            return "透视未来的婚姻感情、吉凶祸福";
        } else if (productKey.equals("baziyunshi_default")) {
            return "查看个人未来十年大运";
        } else if (productKey.equals("liunian_default")) {
            return "解析流年个人运势起伏";
        } else if (productKey.equals("jiuxing_default")) {
            return "了解自己的先天优势、把握时机";
        } else if (productKey.equals("new_hehun_default")) {
            return "精准预测两人的感情发展";
        } else {
            return "";
        }
    }

    @Override
    public void bindData(ItemDataWrapper itemData) {


        datas = itemData.getDatas();
        //以下是具体绑定数据,请只获取自己想要的数据
        UserModel userModel = (UserModel) datas.get(0);
        orderIdText.setText(getActivity().getString(R.string.elrevan_plug_order_NO) + userModel.getOrderId());

        String productKey = userModel.getProductKey();
        String description = getProductDescription(productKey);
        // An empty description hides the line. Visibility is set in both branches so a recycled
        // row doesn't keep a previous state.
        if (TextUtils.isEmpty(description) || "null".equals(description)) {
            orderNameText.setVisibility(View.GONE);
        } else {
            orderNameText.setVisibility(View.VISIBLE);
            orderNameText.setText(description);
        }

        StringBuilder stringBuilder = new StringBuilder();

        String name = userModel.getName();
        // The account name and birthday text are used only when the record name is empty and the
        // account name is not the literal "null". For example, an empty name, userName "A" and
        // birthday "null" give "A" plus two spaces and no date.
        if (TextUtils.isEmpty(name) && !"null".equals(userModel.getUserName())) {

            if (!TextUtils.isEmpty(userModel.getUserName())) {
                stringBuilder.append(userModel.getUserName());
            }
            stringBuilder.append("  ");
            if (!TextUtils.isEmpty(userModel.getBirthday()) && !"null".equals(userModel.getBirthday())) {
                stringBuilder.append(userModel.getBirthday());
            }

        } else {
            // A literal "null" name is skipped, but the two-space separator and the date are still
            // appended.
            if (!"null".equals(name)) {
                stringBuilder.append(name);
            }
            stringBuilder.append("  ");
            // 日期
            String dateStr = LunarCalendarUtils.formatTimestamp(userModel.getBirthTimestamp() * 1000L);
            stringBuilder.append(dateStr);
        }

        userMsgText.setText(stringBuilder);


    }

    @Override
    public void setPresenter(ScreenView screen) {
        super.setPresenter(screen);
        orderIdText = (TextView) screen.get(R.id.tv_order_id);
        orderNameText = (TextView) screen.get(R.id.tv_order_name);
        userMsgText = (TextView) screen.get(R.id.tv_user_msg);
        orderTimeText = (TextView) screen.get(R.id.tv_order_time);
        arrowImage = (ImageView) screen.get(R.id.iv_arrow);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.elrevan_layout_item_online_order, container, false);
    }

    @Override
    public void onLoadingEnd() {
        super.onLoadingEnd();
    }
}
