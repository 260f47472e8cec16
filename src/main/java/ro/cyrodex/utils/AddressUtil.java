/*
 * Keeps the in-memory address list in Session in step with where addresses are stored. A logged-in
 * user's changes go to the server through an AddressTask run in the background; otherwise they are
 * written to the local database through AddressDao. Each change updates
 * Session.instance().addresses right away, without waiting for the server task. The shared
 * instance, created once when the class loads, serves only as the listener for those tasks.
 */
package ro.cyrodex.utils;

import java.util.ArrayList;
import java.util.List;

import ro.cyrodex.food24.common.Session;
import ro.cyrodex.food24.db.entities.AddressDao;
import ro.cyrodex.food24.entities.addresses.Address;
import ro.cyrodex.food24.tasks.AddressTask;
import ro.cyrodex.food24.tasks.TaskListener;

public class AddressUtil implements TaskListener {
    private static AddressUtil _instance = null;

    static {
        _instance = new AddressUtil();
    }

    public static AddressUtil instance() {
        return _instance;
    }

    public static void addAddress(Address address) {
        if (Session.instance().isLogged()) {
            // The task runs asynchronously, so the address is added to the list below before the
            // server answers, and its id is not set here.
            new AddressTask(instance()).execute(AddressTask.ADD, address);

        } else {
            AddressDao addressDao = Session.instance().getMainActivity().db().getAddressDao();
            // The id returned by the database insert is stored on the object, and later updates
            // and deletes match on that id.
            address.id = addressDao.insert(address.toGD());
        }
        Session.instance().addresses.add(address);
    }

    public static void updateAddress(Address address) {
        if (Session.instance().isLogged()) {
            new AddressTask(instance()).execute(AddressTask.UPDATE, address);
        } else {
            AddressDao addressDao = Session.instance().getMainActivity().db().getAddressDao();
            List<ro.cyrodex.food24.db.entities.Address> addressesDB = addressDao.queryBuilder().where(AddressDao.Properties.Id.eq(address.id)).list();
            // If no row has this id the database is left unchanged, but the in-memory entry is
            // still replaced below.
            if (addressesDB.size() > 0) {
                ro.cyrodex.food24.db.entities.Address addressDB = addressesDB.get(0);
                addressDao.update(address.toGD(addressDB));
            }
        }
        ArrayList<Address> addresses = Session.instance().addresses;

        // Replaces only the first entry whose id matches; both ids must be non-null, since
        // longValue is called on each.
        for (int i = 0; i < addresses.size(); i++) {
            Address ad = addresses.get(i);
            if (ad.id.longValue() == address.id.longValue()) {
                Session.instance().addresses.set(i, address);
                break;
            }
        }
    }

    public static void deleteAddress(Address address) {
        if (Session.instance().isLogged()) {
            new AddressTask(instance()).execute(AddressTask.DELETE, address);
        } else {
            Session.instance().addresses.remove(address);
            AddressDao addressDao = Session.instance().getMainActivity().db().getAddressDao();
            List<ro.cyrodex.food24.db.entities.Address> addressesDB = addressDao.queryBuilder().where(AddressDao.Properties.Id.eq(address.id)).list();
            if (addressesDB.size() > 0) {
                ro.cyrodex.food24.db.entities.Address addressDB = addressesDB.get(0);
                addressDao.delete(address.toGD(addressDB));
            }
        }
        Session.instance().addresses.remove(address);
    }

    public static void readAddresses() {
        AddressDao addressDao = Session.instance().getMainActivity().db().getAddressDao();
        List<ro.cyrodex.food24.db.entities.Address> addressesDB = addressDao.queryBuilder().list();

        // Appends every stored row to the session list without clearing it first, so calling this
        // twice lists each address twice.
        for (int i = 0; i < addressesDB.size(); i++) {
            ro.cyrodex.food24.db.entities.Address addressDB = addressesDB.get(i);
            Session.instance().addresses.add(new Address(addressDB));
        }
    }

    @Override
    public void taskCompleted(String type, String... params) {
        if ("address".equals(type)) {
            if (AddressTask.ADD.equals(params[0])) {
            } else if (AddressTask.UPDATE.equals(params[0])) {
            } else if (AddressTask.DELETE.equals(params[0])) {
            }
        }
    }
}
