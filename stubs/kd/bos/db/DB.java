// Stand-in for the platform's database access: new ids from the in-memory store.
package kd.bos.db;

import kd.bos.orm.DataStore;

public class DB {

    public static long genLongId(String entityName) {
        return DataStore.newId();
    }
}
