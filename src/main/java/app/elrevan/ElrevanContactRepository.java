/*
 * Maps contacts and their purchased services between the chart module's beans (ZiweiContact,
 * Contacts.ContactsBean) and the database wrappers (ContactWrapper, OrderWrapper), using
 * ContactRepository for contacts and OrderRepository for orders. Read methods turn stored wrappers
 * into ZiweiContact beans. Write methods build wrappers stamped with appId, and they save a
 * contact's services as orders through saveOrders. The example contact is a row with a fixed
 * contact ID and isExample set to true; getNonExampleContacts filters it out and getExampleContact
 * looks it up by that ID. Both repositories are fetched once, in the constructor run for the
 * static instance.
 */
package app.elrevan;

import app.account.TimeZoneHelper;

import android.text.TextUtils;

import com.velviria.talvavan.plugin.talvavan_database.entity.ContactEntity;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.ContactWrapper;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.OrderWrapper;

import app.repository.ContactRepository;
import app.repository.OrderRepository;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.independent.ziwei.bean.Contacts;
import oms.mmc.fortunetelling.independent.ziwei.bean.ZiweiContact;
import oms.mmc.fortunetelling.independent.ziwei.commpent.ZiWeiBaseApplication;

/**
 * 紫微排盘模块的联系人查询
 */

public class ElrevanContactRepository {


    /**
     * 联系人数据仓库
     */
    public ContactRepository contactDao;
    /**
     * 产品服务的数据仓库
     */
    public OrderRepository orderDao;

    /**
     * Created eagerly when the class loads, so the constructor's call to
     * ZiWeiBaseApplication.getInstance() runs at that point; getInstance hands out this same
     * object.
     */
    public static ElrevanContactRepository instance = new ElrevanContactRepository();

    /**
     * Stamped on every contact and order wrapper this class writes, the example contact included.
     */
    public String appId = "zwds";

    public ElrevanContactRepository() {
        // The cast requires the application instance to be a ZiWeiBaseApplication, otherwise a
        // ClassCastException is thrown while the singleton is being built.
        ZiWeiBaseApplication application = (ZiWeiBaseApplication) ZiWeiBaseApplication.getInstance();
        contactDao = ContactRepository.getInstance(application);
        orderDao = OrderRepository.getInstance(application);
    }

    public static ElrevanContactRepository getInstance() {
        return instance;
    }

    /**
     * 清除联系人代码，插入示例联系人
     *
     * @return rowId
     */
    public long ensureExampleContact() {
        // The example row is written only after contactDao.clearAll() has run, and the returned
        // value is whatever contactDao.saveContact gives back for that row.
        contactDao.clearAll();
        return insertExampleContact();
    }

    /**
     * 删除联系人
     *
     * @param contacts 联系人
     */
    public void deleteContact(ZiweiContact contacts) {
        // Removal is keyed by the contact digest, which this class stores as the wrapper's contact
        // ID; orders saved under that ID are not touched here.
        contactDao.removeContact(contacts.getContact_digest());
    }

    /**
     * 根据contactId查询联系人
     *
     * @param contactId 联系人ID
     * @return 返回联系人
     */
    public ZiweiContact getContactWithServices(String contactId) {
        ContactWrapper wrapper = contactDao.findContact(contactId);
        // A contact ID with no stored contact yields null, and orders are then not queried at all.
        if (wrapper == null) {
            return null;
        }
        ZiweiContact contactsBean = new ZiweiContact();
        contactsBean.setContact_digest(wrapper.getContactId());
        contactsBean.setBirthday(wrapper.getBirthday());
        contactsBean.setCalendar_type(wrapper.getCalendarType());
        contactsBean.setDefault_hour(wrapper.getDefaultHour());
        contactsBean.setGender(wrapper.getGender());
        contactsBean.setTime_zone_diff(wrapper.getTimeZone());
        contactsBean.setName(wrapper.getName());

        // Orders are matched by the same contact ID; with no orders, services stays unset on the
        // bean rather than being set to an empty list.
        List<OrderWrapper> orderBeans = orderDao.findOrders(contactId);
        if (!orderBeans.isEmpty()) {
            List<Contacts.ContactsBean.ServicesBean> services = new ArrayList<>();

            for (OrderWrapper orderBean : orderBeans) {
                Contacts.ContactsBean.ServicesBean services1 = new Contacts.ContactsBean.ServicesBean();
                services1.setService(orderBean.getService());
                Contacts.ContactsBean.ServicesBean.ExtendInfoBean extend = new Contacts.ContactsBean.ServicesBean.ExtendInfoBean();
                // Only these two service names fill the extend info: a month order gets extendInfo
                // as month, its order ID as developer payload and its extra as GM order ID, while
                // a year order also puts extendInfo into month. Any other service gets an empty
                // ExtendInfoBean. This mirrors saveOrders, which stored the developer payload as
                // the order ID and the GM order ID as extra.
                if (orderBean.getService().equals("elrevan_month")) {
                    extend.setMonth(orderBean.getExtendInfo());
                    extend.setDeveloperPayload(orderBean.getOrderId());
                    extend.setGmOrderId(orderBean.getExtra());
                } else if (orderBean.getService().equals("elrevan_year")) {
                    extend.setMonth(orderBean.getExtendInfo());
                }
                services1.setExtend_info(extend);
                services.add(services1);
            }
            contactsBean.setServices(services);
        }
        return contactsBean;
    }

    /**
     * 根据联系人ID查询ZiweiContact
     *
     * @param contactId 联系人ID
     * @return 联系人
     */
    public ZiweiContact getContact(String contactId) {
        // Same field mapping as getContactWithServices, but without reading orders, so the
        // returned bean carries no services.
        ContactWrapper wrapper = contactDao.findContact(contactId);
        if (wrapper == null) {
            return null;
        }
        ZiweiContact contactsBean = new ZiweiContact();
        contactsBean.setContact_digest(wrapper.getContactId());
        contactsBean.setBirthday(wrapper.getBirthday());
        contactsBean.setCalendar_type(wrapper.getCalendarType());
        contactsBean.setDefault_hour(wrapper.getDefaultHour());
        contactsBean.setGender(wrapper.getGender());
        contactsBean.setTime_zone_diff(wrapper.getTimeZone());
        contactsBean.setName(wrapper.getName());

        return contactsBean;
    }

    /**
     * 查询联系人已购买的服务
     *
     * @param contactId 联系人ID
     * @return 服务列表
     */
    public List<String> getServiceNames(String contactId) {
        // Builds a list without duplicates, in order of first appearance: each order contributes
        // its extendInfo when that is non-empty (TextUtils.isEmpty also treats null as empty),
        // otherwise its service name. For example, orders (service "a", extendInfo "m1"), (service
        // "a", extendInfo "m1") and (service "b", extendInfo "") give ["m1", "b"].
        List<OrderWrapper> orderBeans = orderDao.findOrders(contactId);
        List<String> services = new ArrayList<>();
        if (!orderBeans.isEmpty()) {
            for (OrderWrapper orderBean : orderBeans) {
                if (!TextUtils.isEmpty(orderBean.getExtendInfo())) {
                    if (!services.contains(orderBean.getExtendInfo())) {
                        services.add(orderBean.getExtendInfo());
                    }
                } else {
                    if (!services.contains(orderBean.getService())) {
                        services.add(orderBean.getService());
                    }
                }
            }
        }
        return services;
    }

    /**
     * 保存ziweiContacts
     *
     * @param zwContact ZiweiContact
     */
    public void saveContact(ZiweiContact zwContact) {
        // isExample is forced to false, so a contact saved here is returned by
        // getNonExampleContacts.
        ContactWrapper contactsBean = new ContactWrapper();
        contactsBean.setContactId(zwContact.getContact_digest());
        contactsBean.setCalendarType(zwContact.getCalendar_type());
        contactsBean.setDefaultHour(zwContact.getDefault_hour());
        contactsBean.setGender(zwContact.getGender());
        contactsBean.setIsExample(false);
        contactsBean.setName(zwContact.getName());
        contactsBean.setBirthday(zwContact.getBirthday());
        contactsBean.setTimeZone(zwContact.getTime_zone_diff());
        contactsBean.setAppId(appId);
        contactDao.saveContact(contactsBean);

        // The ZiweiContact is passed as a Contacts.ContactsBean, so its services are written as
        // orders keyed by the same contact digest right after the contact itself.
        saveOrders(zwContact);
    }

    /**
     * 保存联系人列表
     *
     * @param contact 联系人列表
     */
    public void saveContacts(Contacts contact) {
        // A null container, a null list or an empty list writes nothing, neither contacts nor
        // orders.
        if (contact == null || contact.getContacts() == null || contact.getContacts().isEmpty()) {
            return;
        }
        List<ContactWrapper> beans = new ArrayList<>();
        for (Contacts.ContactsBean contactsBean1 : contact.getContacts()) {
            ContactWrapper contactsBean = new ContactWrapper();
            // Null entries are skipped, so beans may hold fewer wrappers than the input list.
            if (contactsBean1 == null) {
                continue;
            }
            contactsBean.setContactId(contactsBean1.getContact_digest());
            contactsBean.setCalendarType(contactsBean1.getCalendar_type());
            contactsBean.setDefaultHour(contactsBean1.getDefault_hour());
            contactsBean.setGender(contactsBean1.getGender());
            contactsBean.setIsExample(false);
            contactsBean.setName(contactsBean1.getName());
            contactsBean.setBirthday(contactsBean1.getBirthday());
            contactsBean.setTimeZone(contactsBean1.getTime_zone_diff());
            contactsBean.setAppId(appId);
            beans.add(contactsBean);

            // Each contact's orders are saved inside the loop, before any contact is written; the
            // contacts go to the database in one batch after the loop.
            saveOrders(contactsBean1);
        }
        contactDao.saveContacts(beans);
    }

    /**
     * 插入示例联系人，返回rowId
     *
     * @return rowId
     */
    public long insertExampleContact() {
        ContactWrapper contactsBean = new ContactWrapper();
        // getExampleContact looks the example up by this exact contact ID, so the two strings must
        // stay identical.
        contactsBean.setContactId("ELREVAN_EXAMPLE_CONATCT_ID");
        contactsBean.setName("李四（示例用户）");
        contactsBean.setCalendarType("solar");
        contactsBean.setDefaultHour("yes");
        contactsBean.setGender(1);
        contactsBean.setIsExample(true);
        contactsBean.setBirthday("19920619164700");
        // The time zone offset is read when the row is inserted, not fixed in the code.
        contactsBean.setTimeZone(TimeZoneHelper.currentOffset());
        contactsBean.setAppId(appId);
        return contactDao.saveContact(contactsBean);
    }

    /**
     * 保存OrderBeans
     *
     * @param contactsBean Contacts.ContactsBean
     */
    public final void saveOrders(Contacts.ContactsBean contactsBean) {
        // One OrderWrapper is built per service entry, each keyed by the contact's digest, and the
        // whole list is saved in a single orderDao.saveOrders call.
        List<OrderWrapper> beans = new ArrayList<>();
        for (Contacts.ContactsBean.ServicesBean servicesBean : contactsBean.getServices()) {
            OrderWrapper orderBean = new OrderWrapper();
            orderBean.setContactId(contactsBean.getContact_digest());
            orderBean.setOrderId(servicesBean.getOrder_sn());
            orderBean.setService(servicesBean.getService());
            // Later checks override earlier ones. When both year and month are non-empty,
            // extendInfo ends up as the month. A non-empty developer payload replaces order_sn as
            // the order ID, and a non-empty GM order ID goes into extra. With no extend info, only
            // contact ID, order_sn, service and appId are set.
            if (servicesBean.getExtend_info() != null) {
                if (!TextUtils.isEmpty(servicesBean.getExtend_info().getYear())) {
                    orderBean.setExtendInfo(servicesBean.getExtend_info().getYear());
                }
                if (!TextUtils.isEmpty(servicesBean.getExtend_info().getMonth())) {
                    orderBean.setExtendInfo(servicesBean.getExtend_info().getMonth());
                }
                if (!TextUtils.isEmpty(servicesBean.getExtend_info().getDeveloperPayload())) {
                    orderBean.setOrderId(servicesBean.getExtend_info().getDeveloperPayload());
                }
                if (!TextUtils.isEmpty(servicesBean.getExtend_info().getGmOrderId())) {
                    orderBean.setExtra(servicesBean.getExtend_info().getGmOrderId());
                }
            }
            orderBean.setAppId(appId);
            beans.add(orderBean);
        }
        orderDao.saveOrders(beans);
    }

    /**
     * 判断联系人是否存在
     *
     * @param contacts 联系人
     * @return true 存在
     */
    public boolean hasContact(ZiweiContact contacts) {
        // Existence is judged by contactDao.searchContacts on name, gender and birthday, not by
        // contact digest; a null or empty result means false.
        List<ContactWrapper> contactsBeans = contactDao.searchContacts(contacts.getName(), contacts.getGender(), contacts.getBirthday());
        return contactsBeans != null && !contactsBeans.isEmpty();
    }

    /**
     * 根据姓名、性别、生日查询联系人
     *
     * @param contacts 联系人
     * @return 返回联系人
     */
    public ContactWrapper findContact(ZiweiContact contacts) {
        List<ContactWrapper> contactsBeans = contactDao.searchContacts(contacts.getName(), contacts.getGender(), contacts.getBirthday());
        if (contactsBeans != null && !contactsBeans.isEmpty()) {
            // When several contacts match, the first one in the list returned by searchContacts is
            // used.
            return contactsBeans.get(0);
        }
        return null;
    }

    /**
     * 获取所有的联系人，包含示例用户
     *
     * @return 联系人列表
     */
    public List<ZiweiContact> getAllContacts() {
        // Maps every stored contact, the example included, to a bean without services;
        // getContactWithServices is the method that also attaches orders.
        List<ContactWrapper> elrevanContactsBeans = contactDao.getAllContacts();
        List<ZiweiContact> contactsBeans = new ArrayList<>();
        ZiweiContact contactsBean;
        for (ContactWrapper wrapper : elrevanContactsBeans) {
            contactsBean = new ZiweiContact();
            contactsBean.setContact_digest(wrapper.getContactId());
            contactsBean.setBirthday(wrapper.getBirthday());
            contactsBean.setCalendar_type(wrapper.getCalendarType());
            contactsBean.setDefault_hour(wrapper.getDefaultHour());
            contactsBean.setGender(wrapper.getGender());
            contactsBean.setTime_zone_diff(wrapper.getTimeZone());
            contactsBean.setName(wrapper.getName());

            contactsBeans.add(contactsBean);

        }
        return contactsBeans;
    }


    /**
     * 获取非示例联系人列表
     *
     * @return 联系人列表
     */
    public List<ZiweiContact> getNonExampleContacts() {
        List<ContactWrapper> elrevanContactsBeans = contactDao.getAllContacts();
        List<ZiweiContact> contactsBeans = new ArrayList<>();
        ZiweiContact contactsBean;
        for (ContactWrapper wrapper : elrevanContactsBeans) {
            // Wrappers flagged as examples, such as the one insertExampleContact writes, are left
            // out; every other contact is mapped the same way as in getAllContacts.
            if (wrapper.getIsExample()) {
                continue;
            }
            contactsBean = new ZiweiContact();
            contactsBean.setContact_digest(wrapper.getContactId());
            contactsBean.setBirthday(wrapper.getBirthday());
            contactsBean.setCalendar_type(wrapper.getCalendarType());
            contactsBean.setDefault_hour(wrapper.getDefaultHour());
            contactsBean.setGender(wrapper.getGender());
            contactsBean.setTime_zone_diff(wrapper.getTimeZone());
            contactsBean.setName(wrapper.getName());

            contactsBeans.add(contactsBean);

        }
        return contactsBeans;
    }

    /**
     * 查询示例联系人
     *
     * @return 示例联系人
     */
    public ZiweiContact getExampleContact() {
        // Queries the entity layer directly through getContactDao() by the fixed example ID,
        // reading ContactEntity fields instead of a ContactWrapper.
        List<ContactEntity> sourceEntities = contactDao.getContactDao().findByContactId("ELREVAN_EXAMPLE_CONATCT_ID");
        if (sourceEntities != null && !sourceEntities.isEmpty()) {
            ContactEntity sourceEntity = sourceEntities.get(0);
            // Null is returned when no entity matches or when the first match is null; only the
            // first match is used.
            if (sourceEntity == null) {
                return null;
            }
            ZiweiContact contactsBean = new ZiweiContact();
            contactsBean.setContact_digest(sourceEntity.getContactId());
            contactsBean.setName(sourceEntity.getName());
            contactsBean.setBirthday(sourceEntity.getBirthday());
            contactsBean.setCalendar_type(sourceEntity.getCalendarType());
            contactsBean.setDefault_hour(sourceEntity.getDefaultHour());
            contactsBean.setGender(sourceEntity.getGender());
            contactsBean.setTime_zone_diff(sourceEntity.getTimeZone());
            return contactsBean;
        }
        return null;
    }
}
