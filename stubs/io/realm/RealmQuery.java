/*
 * Stand-in for Realm's RealmQuery: filters the objects of one class held in memory by Realm.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Filters stored objects of one class by a single field; a later equalTo replaces the earlier
 * condition, unlike Realm, which combines chained conditions with AND.
 */
public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private Field field;
    private Object value;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        try {
            field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            this.value = value;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Field not found: " + fieldName, e);
        }
        return this;
    }

    private boolean matches(RealmObject object) throws IllegalAccessException {
        return field == null || value.equals(field.get(object));
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<RealmObject> stored = Realm.objectsOf(clazz);
        List<E> found = new ArrayList<E>();
        Realm.lock.lock();
        try {
            for (RealmObject object : stored) {
                if (matches(object)) {
                    found.add((E) object);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            Realm.lock.unlock();
        }
        return new RealmResults<E>(clazz, found);
    }
}
