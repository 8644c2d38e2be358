/*
 * Moves purchase records out of the legacy elrevan.db person table into the newer order and person
 * stores, and does it once. syncPayOrders reads every person through
 * PersonDbProvider.queryAllPersons and builds up to two orders per person. Each order is saved
 * locally with OrderMapSaver, and all of them are queued as one upload batch through OrderAsync.
 * The person is then re-saved through PersonProvider. Last, the naming_update_key preference is
 * set, so needsUpdate makes later calls return at once. Separately, handleMessage saves PersonMap
 * or OrderMap objects that are posted to the main-looper handler.
 */
package oms.mmc.fortunetelling.independent.elrevan.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.order.OrderMap;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.OrderAsync;
import oms.mmc.user.PersonMap;
import oms.mmc.util.StringUtils;
import orderstore.OrderMapSaver;
import app.elrevan.order.BasePayActivity;
import personstore.PersonMapSaver;
import prefs.ScoreUtils;

/**
 * Acts as the Handler.Callback for its own main-looper handler, so messages sent to that handler
 * reach handleMessage on the main thread.
 */
public class OrderSyncHandler  implements Handler.Callback{

    public static OrderSyncHandler instance;
    public Context context;
    public SharedPreferences prefs;
    public boolean running = false;
    public Handler handler;
    /**
     * Lazy singleton guarded by the class lock. Only the context from the first call is kept, and
     * the constructor reduces it to the application context.
     */
    public synchronized static OrderSyncHandler getInstance(Context cxt) {
        if (instance == null) {
            instance = new OrderSyncHandler(cxt);
        }
        return instance;
    }

    public OrderSyncHandler(Context context) {
        // Keeping the application context lets the long-lived singleton avoid holding on to an
        // Activity.
        this.context = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * elrevan.db 文件不存在，或已经同步过时，不进行支付历史同步。
     *
     * @return true 跳过同步，false 需要同步
     */
    public boolean needsUpdate() {
        // Despite the name, true means skip the sync: either there is no elrevan.db file or the done
        // flag is already set.
        File file = context.getDatabasePath("elrevan.db");
        if (!file.exists()) {
            return true;

        }
        return prefs.getBoolean("naming_update_key", false);
    }

    public void syncPayOrders(){
        if (needsUpdate()) {
            return;
        }
        long time = System.currentTimeMillis();
        OrderAsync orderAsync = OrderAsync.getInstance(context);
        List<OrderAsync.OrderUploadData> personOrderUploadDatas = new ArrayList<>();
        List<OrderMap> orderMaps = new ArrayList<>();
        String user_id = StringUtils.getUserId(context);
        String productCode = BasePayActivity.bizCode;
        String orderNum = "";
        OrderAsync.OrderUploadData orderUploadData;
        //更新旧数据
        List<PersonInfo> dbPersonInfos = PersonDbProvider.queryAllPersons(context);
        int size = dbPersonInfos.size();
        for (PersonInfo dbPersonInfo : dbPersonInfos) {
            // 是否购买（前 5 项）
            int poid = 0;
            // Combines the pay codes of every paid item among indexes 0 to 4 into one bitmask with
            // OR. PayCodeMapper then turns that mask into a single paycode, so one order covers
            // all of these items together.
            for (int i = 0; i < 5; i++) {
                // 判断是否购买成功
                if (dbPersonInfo.isPaidInMap(PayData.PAY_KEY_ITEMS[i])) {
                    poid = (int) (poid | PayData.PAY_KEY_CODE[i]);
                }
            }

            // getCalendar returns the person's own Calendar object, so zeroing seconds and
            // milliseconds here also changes the time later passed to savePerson.
            Calendar calendar = dbPersonInfo.getCalendar();
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // orderNum = 秒级取整的时间 + "#" + 性别
            orderNum = calendar.getTimeInMillis() / 1000 * 1000 + "#" + dbPersonInfo.getGender();
            String name = dbPersonInfo.getName();
            // An order is built only when at least one item in the group was paid. The two orders
            // of one person share the same orderNum.
            if (poid != 0) {
                String paycode = PayCodeMapper.toPayCode(poid);
                MMCPayController.ServiceContent serviceContent = PayContentBuilder.buildContent(dbPersonInfo, paycode);
                orderUploadData = new OrderAsync.OrderUploadData(null, user_id, productCode, paycode, serviceContent);
                personOrderUploadDatas.add(orderUploadData);
                OrderMap orderMap = OrderMap.newInstance(orderNum, "APPID_ELREVAN");
                orderMap.putString("content", serviceContent.getContent());
                orderMap.putString("paycode", paycode);
                orderMaps.add(orderMap);
            }

            // 其余项
            poid = 0;
            // The second group runs from index 5 to the end of PAY_KEY_ITEMS and indexes
            // PAY_KEY_CODE at the same positions, so PAY_KEY_CODE needs at least as many entries.
            for (int i = 5; i < PayData.PAY_KEY_ITEMS.length; i++) {
                // 判断是否购买成功
                if (dbPersonInfo.isPaidInMap(PayData.PAY_KEY_ITEMS[i])) {
                    poid = (int) (poid | PayData.PAY_KEY_CODE[i]);
                }
            }
            if (poid != 0) {
                String paycode = PayCodeMapper.toPayCode(poid);
                MMCPayController.ServiceContent serviceContent = PayContentBuilder.buildContent(dbPersonInfo, paycode);
                orderUploadData =
                        new OrderAsync.OrderUploadData(null, user_id, productCode, paycode, serviceContent);
                personOrderUploadDatas.add(orderUploadData);
                OrderMap orderMap = OrderMap.newInstance(orderNum, "APPID_ELREVAN");
                orderMap.putString("content", serviceContent.getContent());
                orderMap.putString("paycode", paycode);
                orderMaps.add(orderMap);
            }
            // Every person is re-saved here, whether or not they paid for anything.
            PersonProvider.savePerson(context, dbPersonInfo.getName(), dbPersonInfo.getGender(), calendar.getTimeInMillis(), dbPersonInfo.type, dbPersonInfo.isUnknownTime());
        }
        ScoreUtils.markHeideAdShown(context);


        // Each order is stored locally before the batch upload is queued.
        if (!orderMaps.isEmpty()) {
            int orderSize = orderMaps.size();
            for (OrderMap orderMap : orderMaps) {
                OrderMapSaver.save(context, orderMap);
            }
        }

        if (!personOrderUploadDatas.isEmpty()) {
            // All collected entries go out in one addOrderUploadFile call under the same
            // productCode and user id.
            orderAsync.addOrderUploadFile(productCode, null, null, user_id, personOrderUploadDatas);
        }

        // The done flag is written only after all saves and the upload call. An exception earlier
        // in the method therefore leaves the flag unset, and the next call runs the migration
        // again. apply() writes asynchronously.
        prefs.edit().putBoolean("naming_update_key", true).apply();

        time = System.currentTimeMillis() - time;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // what 0 expects a PersonMap and what 1 an OrderMap. A null or wrongly typed obj returns
        // true, so the message is consumed without saving. Every other path returns false, which
        // lets the Handler's own handleMessage also run.
        if (msg.what == 0){
            if (msg.obj== null || !(msg.obj instanceof PersonMap)){
                return true;
            }
            PersonMapSaver.save(context, (PersonMap) msg.obj);
        }else if (msg.what == 1){
            if (msg.obj== null || !(msg.obj instanceof OrderMap)){
                return true;
            }
            OrderMapSaver.save(context,(OrderMap)msg.obj);
        }
        return false;
    }
}
