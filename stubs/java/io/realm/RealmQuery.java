// Stand-in for Realm's io.realm.RealmQuery (the Realm database is not available on the JVM).
// Conditions are field-name equalities joined by AND, read from the stored objects by reflection.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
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

    /** Groups only matter for OR; every condition here is joined by AND. */
    public RealmQuery<E> beginGroup() {
        return this;
    }

    public RealmQuery<E> endGroup() {
        return this;
    }

    /** Live results over a copy of the conditions given so far. */
    public RealmResults<E> findAll() {
        RealmQuery<E> copy = new RealmQuery<>(clazz);
        copy.fields.addAll(fields);
        copy.values.addAll(values);
        return new RealmResults<>(copy);
    }

    /** The first matching row, or null when none matches. */
    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The largest value of a numeric field among the matching rows, or null when none matches. */
    public Number max(String fieldName) {
        Number max = null;
        for (E row : run()) {
            Number value = (Number) Realm.readField(row, fieldName);
            if (value != null && (max == null || value.doubleValue() > max.doubleValue())) {
                max = value;
            }
        }
        if (max instanceof Integer || max instanceof Short || max instanceof Byte) {
            return max.longValue();
        }
        return max;
    }

    List<E> run() {
        List<E> result = new ArrayList<>();
        for (E row : Realm.rows(clazz)) {
            if (matches(row)) {
                result.add(row);
            }
        }
        return result;
    }

    private boolean matches(E row) {
        for (int i = 0; i < fields.size(); i++) {
            Object actual = Realm.readField(row, fields.get(i));
            Object expected = values.get(i);
            if (actual instanceof Number && expected instanceof Number) {
                if (((Number) actual).doubleValue() != ((Number) expected).doubleValue()) {
                    return false;
                }
            } else if (actual == null ? expected != null : !actual.equals(expected)) {
                return false;
            }
        }
        return true;
    }
}
