/*
 * Stand-in for Realm (its runtime is native and not served): the default Realm keeps its objects
 * in memory for the life of the process. A transaction holds a lock that is shared by every
 * instance and that queries take too, so no thread sees another's transaction half done.
 */
package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {

    static final Map<Class<?>, List<RealmObject>> store = new HashMap<Class<?>, List<RealmObject>>();
    static final ReentrantLock lock = new ReentrantLock();

    public interface Transaction {
        void execute(Realm realm);
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    static List<RealmObject> objectsOf(Class<?> clazz) {
        synchronized (store) {
            List<RealmObject> objects = store.get(clazz);
            if (objects == null) {
                objects = new ArrayList<RealmObject>();
                store.put(clazz, objects);
            }
            return objects;
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<E>(clazz);
    }

    public void beginTransaction() {
        lock.lock();
    }

    public void commitTransaction() {
        lock.unlock();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            commitTransaction();
        }
    }

    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        List<E> copied = new ArrayList<E>();
        for (E object : objects) {
            objectsOf(object.getClass()).add(object);
            copied.add(object);
        }
        return copied;
    }

    public void close() {
    }
}
