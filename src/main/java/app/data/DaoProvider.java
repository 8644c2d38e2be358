/*
 * Holds one database instance and passes each getter straight through to the database's contactDao
 * or orderDao on every call.
 */
package app.data;

import com.velviria.talvavan.plugin.talvavan_database.dao.MmcRoomDatabase;

public class DaoProvider {

    public final MmcRoomDatabase database;

    public DaoProvider(MmcRoomDatabase database) {
        this.database = database;
    }

    public ContactDao getContactDao() {
        return database.contactDao();
    }

    public OrderDao getOrderDao() {
        return database.orderDao();
    }
}
