// In-memory stand-in for Realm (the engine can't load on a JVM): a list field of a model, held as a plain list.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... items) {
        super(Arrays.asList(items));
    }

    /** Deletes the list's objects from their Realm and empties the list. */
    public boolean deleteAllFromRealm() {
        boolean any = !isEmpty();
        for (E e : new ArrayList<>(this)) {
            if (e instanceof RealmObject && ((RealmObject) e).isManaged()) ((RealmObject) e).deleteFromRealm();
        }
        clear();
        return any;
    }
}
