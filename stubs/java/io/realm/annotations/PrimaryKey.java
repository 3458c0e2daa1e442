// Stand-in for Realm's io.realm.annotations.PrimaryKey (the Realm database is not available on
// the JVM). Marks the field whose value identifies a row for the upserts in the in-memory Realm.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
