// Stand-in for Realm's io.realm.annotations.RealmClass (the Realm database is not available on
// the JVM). A marker only; the in-memory Realm stores any RealmObject subclass.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmClass {
}
