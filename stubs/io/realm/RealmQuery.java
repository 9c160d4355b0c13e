/*
 * Stand-in for Realm Java's RealmQuery (io.realm). Realm's core is native code built only for
 * Android devices and cannot load on the JVM host this app runs on (Robolectric), so
 * stubs/io/realm is a small object store of our own with only the members the app calls.
 * Conditions compare a model field, read by reflection, for equality; results are a snapshot.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmModel> {

    private final Realm.Store store;
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm.Store store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        fields.add(fieldName);
        values.add(value);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        fields.add(fieldName);
        values.add(value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (RealmModel object : store.all(clazz)) {
            boolean matches = true;
            for (int i = 0; i < fields.size() && matches; i++)
                matches = Objects.equals(value(object, fields.get(i)), values.get(i));
            if (matches) found.add((E) object);
        }
        return new RealmResults<>(found);
    }

    public E findFirst() {
        RealmResults<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }

    static Object value(Object object, String fieldName) {
        for (Class<?> c = Realm.modelClass(object.getClass()); c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                return f.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass().getName());
    }
}
