// In-memory stand-in for Realm (the engine can't load on a JVM): names a store and what runs when it is first opened.
package io.realm;

import android.content.Context;
import java.io.File;

public class RealmConfiguration {
    private final String name;
    private final long schemaVersion;
    private final RealmMigration migration;
    final Realm.Transaction initialData;

    private RealmConfiguration(Builder b) {
        name = b.name;
        schemaVersion = b.schemaVersion;
        migration = b.migration;
        initialData = b.initialData;
    }

    public String getRealmFileName() { return name; }
    public long getSchemaVersion() { return schemaVersion; }
    /** Kept for callers: an in-memory store always starts new, so no migration is ever due. */
    public RealmMigration getMigration() { return migration; }

    /** Where Realm would keep the file; nothing is written there. */
    public String getPath() {
        Context context = Realm.context();
        return new File(context == null ? new File(".") : context.getFilesDir(), name).getAbsolutePath();
    }

    public static class Builder {
        private String name = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;
        private Realm.Transaction initialData;

        public Builder name(String name) { this.name = name; return this; }
        public Builder schemaVersion(long schemaVersion) { this.schemaVersion = schemaVersion; return this; }
        public Builder migration(RealmMigration migration) { this.migration = migration; return this; }
        /** Runs in a transaction when the store is first opened in this process. */
        public Builder initialData(Realm.Transaction transaction) { this.initialData = transaction; return this; }
        /** This stand-in refuses no write or query on the UI thread. */
        public Builder allowWritesOnUiThread(boolean allow) { return this; }
        public Builder allowQueriesOnUiThread(boolean allow) { return this; }
        public RealmConfiguration build() { return new RealmConfiguration(this); }
    }
}
