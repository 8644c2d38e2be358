/*
 * Serialises one contact into the JSON text of a pay-service content and wraps it, tagged with
 * VERSION, in MMCPayController.ServiceContent. build reads each personal field straight from the
 * decorator, puts the person as the only element of subject.content, and turns the tree into one
 * string. The class keeps no state, so one instance can build any number of contents.
 */
package content;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavan.elrevan.lib.system.bean.ElrevanContactDecorator;

import oms.mmc.pay.MMCPayController;

/**
 * The service content of a purchase for one person: who pays and which services (with their
 * year or month) are bought, as {"subject":{"name":"elrevan","content":[person]}}. The pay
 * screens send it with the order, and a paid order's content is read back (ElrevanSCBean,
 * UserPayBean) to store the services for that person.
 */
public class ContentBuilder {
    public static final int VERSION = 1;

    public MMCPayController.ServiceContent build(ElrevanContactDecorator contact) {
        Gson gson = new Gson();
        JsonObject person = new JsonObject();
        person.addProperty("name", contact.getName());
        person.addProperty("gender", contact.getGender());
        person.addProperty("birthday", contact.getBirthday());
        person.addProperty("calendar_type", contact.getCalendar_type());
        person.addProperty("default_hour", contact.getDefault_hour());
        person.addProperty("time_zone_diff", contact.getTime_zone_diff());
        // A null service list becomes [] rather than JSON null, so readers of the content always
        // find an array; a non-null list is converted by Gson as it is.
        person.add("services", contact.getServices() == null ? new JsonArray() : gson.toJsonTree(contact.getServices()));
        JsonArray content = new JsonArray();
        content.add(person);
        JsonObject subject = new JsonObject();
        subject.addProperty("name", "elrevan");
        subject.add("content", content);
        JsonObject root = new JsonObject();
        root.add("subject", subject);
        return new MMCPayController.ServiceContent(VERSION, root.toString());
    }
}
