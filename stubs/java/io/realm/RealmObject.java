// Stand-in for Realm's io.realm.RealmObject (the Realm database is not available on the JVM).
// The base class of the stored models; the in-memory Realm keeps the objects themselves as rows.
package io.realm;

public abstract class RealmObject {
}
