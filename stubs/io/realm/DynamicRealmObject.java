// In-memory stand-in for Realm (the engine can't load on a JVM): an untyped row, its values by field name.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class DynamicRealmObject extends RealmObject {
    private final Map<String, Object> values = new HashMap<>();

    public String getString(String field) { return (String) values.get(field); }
    public void setString(String field, String value) { values.put(field, value); }
}
