// Stand-in for Realm's io.realm.Realm (the Realm database is not available on the JVM).
// One in-memory store for the whole process: the rows are the model objects themselves, so a
// field set on a found object changes the stored row. Rows are upserted by their @PrimaryKey field.
package io.realm;

import io.realm.annotations.PrimaryKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();

    private Realm() {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void close() {
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void clear(Class<? extends RealmObject> clazz) {
        synchronized (STORE) {
            STORE.remove(clazz);
        }
    }

    /** Adds a new row made with the class's no-argument constructor and returns it. */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        E object = newInstance(clazz);
        synchronized (STORE) {
            table(clazz).add(object);
        }
        return object;
    }

    /**
     * Stores the object: kept if it is already a row, else it replaces the row with the same
     * primary key, else it is added. Returns the stored object, which is the object itself.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        synchronized (STORE) {
            List<RealmObject> table = table(object.getClass());
            for (RealmObject row : table) {
                if (row == object) {
                    return object;
                }
            }
            int index = indexOfKey(table, object.getClass(), primaryKeyValue(object));
            if (index >= 0) {
                table.set(index, object);
            } else {
                table.add(object);
            }
        }
        return object;
    }

    /**
     * Reads a JSON array of objects whose keys are field names. A row with the same primary key
     * is updated in place; otherwise a new row is added.
     */
    public <E extends RealmObject> void createOrUpdateAllFromJson(Class<E> clazz, String json) {
        try {
            JSONArray array = new JSONArray(json);
            Field keyField = primaryKeyField(clazz);
            synchronized (STORE) {
                List<RealmObject> table = table(clazz);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    RealmObject row = null;
                    if (keyField != null && item.has(keyField.getName())) {
                        Object key = convert(item.get(keyField.getName()), keyField.getType());
                        int index = indexOfKey(table, clazz, key);
                        if (index >= 0) {
                            row = table.get(index);
                        }
                    }
                    if (row == null) {
                        row = newInstance(clazz);
                        table.add(row);
                    }
                    Iterator<String> keys = item.keys();
                    while (keys.hasNext()) {
                        String name = keys.next();
                        Field field = findField(clazz, name);
                        if (field != null) {
                            Object value = convert(item.get(name), field.getType());
                            if (value != null || !field.getType().isPrimitive()) {
                                field.set(row, value);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a JSON array of objects: " + json, e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A copy of the rows of one class, in the order they were added. */
    @SuppressWarnings("unchecked")
    static <E extends RealmObject> List<E> rows(Class<E> clazz) {
        synchronized (STORE) {
            return new ArrayList<>((List<E>) (List<?>) table(clazz));
        }
    }

    static Object readField(Object row, String name) {
        Field field = findField(row.getClass(), name);
        if (field == null) {
            throw new IllegalArgumentException("No field " + name + " in " + row.getClass().getName());
        }
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = STORE.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            STORE.put(clazz, table);
        }
        return table;
    }

    private static int indexOfKey(List<RealmObject> table, Class<?> clazz, Object key) {
        Field keyField = primaryKeyField(clazz);
        if (keyField == null) {
            return -1;
        }
        for (int i = 0; i < table.size(); i++) {
            Object rowKey = readField(table.get(i), keyField.getName());
            if (rowKey == null ? key == null : rowKey.equals(key)) {
                return i;
            }
        }
        return -1;
    }

    private static Object primaryKeyValue(RealmObject object) {
        Field keyField = primaryKeyField(object.getClass());
        return keyField == null ? null : readField(object, keyField.getName());
    }

    private static Field primaryKeyField(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    private static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
    }

    /** Converts a JSON value to a field type; null for JSON null. */
    private static Object convert(Object value, Class<?> type) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        String text = String.valueOf(value).trim();
        if (type == String.class) {
            return String.valueOf(value);
        } else if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text);
        } else if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text);
        } else if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(text);
        } else if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.valueOf(text);
        }
        return value;
    }
}
