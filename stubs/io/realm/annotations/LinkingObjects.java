// In-memory stand-in for Realm (the engine can't load on a JVM): marks a computed backlink field; queries follow it to the objects whose named field links here.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LinkingObjects {
    /** The field of the linking class that points to (or lists) this object. */
    String value();
}
