// In-memory stand-in for Realm (the engine can't load on a JVM): records the fields, indexes and key a migration gives a class.
package io.realm;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RealmObjectSchema {
    private final String className;
    private final Map<String, Set<FieldAttribute>> fields = new HashMap<>();
    private String primaryKey;

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public String getClassName() { return className; }

    public RealmObjectSchema addField(String name, Class<?> type, FieldAttribute... attributes) {
        // In this stub a name already present is replaced with empty attributes and the type is
        // ignored, whereas Realm throws when a field name is already in use.
        fields.put(name, EnumSet.noneOf(FieldAttribute.class));
        for (FieldAttribute a : attributes) {
            if (a == FieldAttribute.PRIMARY_KEY) addPrimaryKey(name);
            else attributes(name).add(a);
        }
        return this;
    }

    public RealmObjectSchema addRealmObjectField(String name, RealmObjectSchema target) { return addField(name, RealmObject.class); }
    public RealmObjectSchema addRealmListField(String name, RealmObjectSchema target) { return addField(name, RealmList.class); }
    public RealmObjectSchema addRealmListField(String name, Class<?> type) { return addField(name, RealmList.class); }
    public boolean hasField(String name) { return fields.containsKey(name); }
    public RealmObjectSchema addIndex(String name) { attributes(name).add(FieldAttribute.INDEXED); return this; }
    public RealmObjectSchema removeIndex(String name) { attributes(name).remove(FieldAttribute.INDEXED); return this; }
    public boolean hasIndex(String name) { return fields.getOrDefault(name, Collections.emptySet()).contains(FieldAttribute.INDEXED); }
    public boolean hasPrimaryKey() { return primaryKey != null; }

    public RealmObjectSchema removeField(String name) {
        fields.remove(name);
        if (name.equals(primaryKey)) primaryKey = null;
        return this;
    }

    public RealmObjectSchema addPrimaryKey(String name) {
        // The earlier key is replaced here, whereas Realm throws when the class already has a
        // primary key.
        removePrimaryKey();
        attributes(name).add(FieldAttribute.PRIMARY_KEY);
        primaryKey = name;
        return this;
    }

    public RealmObjectSchema removePrimaryKey() {
        if (primaryKey != null) attributes(primaryKey).remove(FieldAttribute.PRIMARY_KEY);
        primaryKey = null;
        return this;
    }

    public RealmObjectSchema setRequired(String name, boolean required) {
        if (required) attributes(name).add(FieldAttribute.REQUIRED);
        else attributes(name).remove(FieldAttribute.REQUIRED);
        return this;
    }

    private Set<FieldAttribute> attributes(String name) {
        // A name missing from the schema is created here, so addIndex and setRequired succeed on
        // it, unlike Realm, which throws.
        return fields.computeIfAbsent(name, n -> EnumSet.noneOf(FieldAttribute.class));
    }
}
