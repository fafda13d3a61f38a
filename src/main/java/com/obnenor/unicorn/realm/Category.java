/*
 * Realm-persisted category record holding an id, a name and a free flag. RealmSetup creates the
 * rows during seeding and assigns their ids through RealmHelper.nextId.
 */
package com.obnenor.unicorn.realm;

import io.realm.RealmObject;

public class Category extends RealmObject {
    private long id;

    private String name;
    private boolean free;
    private int position;

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }
}
