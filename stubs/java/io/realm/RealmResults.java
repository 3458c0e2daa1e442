// Stand-in for Realm's io.realm.RealmResults (the Realm database is not available on the JVM).
// A live result list: every size() and get() runs its query again over the in-memory store, so
// rows written after the query was made are seen.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int location) {
        return query.run().get(location);
    }

    @Override
    public int size() {
        return query.run().size();
    }
}
