// In-memory stand-in for Realm (the engine can't load on a JVM): a list field of a model, held as a plain list.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;

public class RealmList<E> extends ArrayList<E> {
    /** The store of the row that holds the list: an object added to a stored row's list is stored too, as Realm copies it in. */
    transient Store store;

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... items) {
        super(Arrays.asList(items));
    }

    @Override
    public boolean add(E e) {
        return super.add(stored(e));
    }

    @Override
    public boolean addAll(Collection<? extends E> items) {
        List<E> all = new ArrayList<>();
        for (E e : items) all.add(stored(e));
        return super.addAll(all);
    }

    private E stored(E e) {
        if (store == null || !(e instanceof RealmModel)) return e;
        store.checkWrite();
        return store.put(e, Store.hasPrimaryKey(e.getClass()), new IdentityHashMap<>());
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
