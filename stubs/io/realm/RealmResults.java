/*
 * Stand-in for Realm's RealmResults: the objects a query found, read like a list.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Class<E> clazz;
    private final List<E> found;

    RealmResults(Class<E> clazz, List<E> found) {
        this.clazz = clazz;
        this.found = found;
    }

    @Override
    public E get(int location) {
        return found.get(location);
    }

    @Override
    public int size() {
        return found.size();
    }

    /**
     * Removes the found objects from the Realm; the results are empty afterwards.
     */
    public boolean deleteAllFromRealm() {
        List<RealmObject> stored = Realm.objectsOf(clazz);
        Realm.lock.lock();
        try {
            boolean deleted = stored.removeAll(found);
            found.clear();
            return deleted;
        } finally {
            Realm.lock.unlock();
        }
    }
}
