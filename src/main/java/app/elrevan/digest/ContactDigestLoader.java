/*
 * Computes a contact's summary with the same YunchengLoader as the push page, feeding it the
 * contact's birth data.
 */
package app.elrevan.digest;

import android.content.Context;

import oms.mmc.fortunetelling.independent.elrevan.PushActivity;
import oms.mmc.fortunetelling.independent.elrevan.provider.PersonInfo;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;

/**
 * 首页命主摘要（姓名、命宫、夫妻/事业/财运/健康四项分数）：与推送页同一套计算，命主换成联系人的出生资料。
 */
public class ContactDigestLoader extends PushActivity.YunchengLoader {

    public ContactDigestLoader(Context context, ZiweiContact contact) {
        // contact must not be null. The birth time is the calendar's epoch milliseconds, and the
        // last flag is true only when getDefault_hour() returns "no".
        super(context, new PersonInfo(null, contact.getContact_digest(), contact.isExample(), contact.getName(),
                contact.getGender(), 0, contact.getCalendar().getTimeInMillis(), "no".equals(contact.getDefault_hour())));
    }
}
