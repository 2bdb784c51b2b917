// Stand-in for the platform's id service: new ids from the in-memory store.
package kd.bos.id;

import kd.bos.orm.DataStore;

public class IDService {

    private static final IDService INSTANCE = new IDService();

    public static IDService get() {
        return INSTANCE;
    }

    public long genLongId() {
        return DataStore.newId();
    }
}
