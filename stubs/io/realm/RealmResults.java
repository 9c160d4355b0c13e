/*
 * Stand-in for Realm Java's RealmResults (io.realm). Realm's core is native code built only for
 * Android devices and cannot load on the JVM host this app runs on (Robolectric), so
 * stubs/io/realm is a small object store of our own with only the members the app calls. A
 * read-only snapshot of the managed objects a query found; the app reads results right after its
 * query, so they are not live.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final List<E> objects;

    RealmResults(List<E> objects) {
        this.objects = objects;
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }

    // Sorted by the fields in turn, ascending (Sort's only order); null sorts first.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) {
        List<E> sorted = new ArrayList<>(objects);
        sorted.sort((a, b) -> {
            for (String fieldName : fieldNames) {
                Comparable x = (Comparable) RealmQuery.value(a, fieldName);
                Comparable y = (Comparable) RealmQuery.value(b, fieldName);
                int c = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                if (c != 0) return c;
            }
            return 0;
        });
        return new RealmResults<>(sorted);
    }
}
