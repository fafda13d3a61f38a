// In-memory stand-in for Realm (the engine can't load on a JVM): marks a model class.
package io.realm;

public interface RealmModel {
}
