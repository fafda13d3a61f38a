// In-memory stand-in for Realm (the engine can't load on a JVM): what a migration gets; its schema records the steps, it holds no rows.
package io.realm;

import java.io.Closeable;

public class DynamicRealm implements Closeable {
    private final RealmSchema schema;
    private boolean closed;

    private DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        return new DynamicRealm(Store.open(configuration).schema);
    }

    public RealmSchema getSchema() { return schema; }
    /** The in-memory store keeps no untyped rows, so a dynamic query finds nothing. */
    public RealmQuery<DynamicRealmObject> where(String className) { return new RealmQuery<>(null, DynamicRealmObject.class); }
    public boolean isClosed() { return closed; }
    @Override
    public void close() { closed = true; }
}
