// In-memory stand-in for Realm (the engine can't load on a JVM): a query over the stored rows, fields read through reflection.
package io.realm;

import android.os.Handler;
import android.os.Looper;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    /** Conditions as an OR of ANDs: and() binds tighter than or(). */
    private final List<List<Predicate<Object>>> terms = new ArrayList<>();
    /** sort and distinct, in the order they were asked for. */
    private final List<UnaryOperator<List<E>>> steps = new ArrayList<>();

    /** A null realm is a DynamicRealm's query: the in-memory store keeps no dynamic rows. */
    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        terms.add(new ArrayList<>());
    }

    RealmQuery<E> copy() {
        RealmQuery<E> q = new RealmQuery<>(realm, clazz);
        q.terms.clear();
        for (List<Predicate<Object>> t : terms) q.terms.add(new ArrayList<>(t));
        q.steps.addAll(steps);
        return q;
    }

    Realm realm() {
        return realm;
    }

    /** Adds a condition that holds when any value at the path passes the test. */
    private RealmQuery<E> when(String path, Predicate<Object> test) {
        check(path);
        terms.get(terms.size() - 1).add(o -> Store.values(o, path).stream().anyMatch(test));
        return this;
    }

    /** Throws on a field the model classes don't have, as Realm does when the query is built. */
    private void check(String path) {
        if (realm == null) return;
        Class<?> c = clazz;
        for (String part : path.split("\\.")) {
            Field f = Store.field(c, part);
            c = f.getType();
            if (Collection.class.isAssignableFrom(c) && f.getGenericType() instanceof ParameterizedType) {
                Type t = ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
                if (t instanceof WildcardType) t = ((WildcardType) t).getUpperBounds()[0];
                if (t instanceof Class) c = (Class<?>) t;
            }
        }
    }

    public RealmQuery<E> equalTo(String field, String value) { return when(field, v -> Store.same(v, value)); }
    public RealmQuery<E> equalTo(String field, Integer value) { return when(field, v -> Store.same(v, value)); }
    public RealmQuery<E> equalTo(String field, Long value) { return when(field, v -> Store.same(v, value)); }
    public RealmQuery<E> equalTo(String field, Boolean value) { return when(field, v -> Store.same(v, value)); }
    public RealmQuery<E> notEqualTo(String field, String value) { return when(field, v -> !Store.same(v, value)); }
    public RealmQuery<E> notEqualTo(String field, Integer value) { return when(field, v -> !Store.same(v, value)); }
    public RealmQuery<E> notEqualTo(String field, Long value) { return when(field, v -> !Store.same(v, value)); }
    public RealmQuery<E> notEqualTo(String field, Boolean value) { return when(field, v -> !Store.same(v, value)); }
    public RealmQuery<E> greaterThan(String field, int value) { return when(field, v -> v != null && Store.compare(v, value) > 0); }
    public RealmQuery<E> greaterThan(String field, long value) { return when(field, v -> v != null && Store.compare(v, value) > 0); }
    public RealmQuery<E> isNull(String field) { return when(field, v -> v == null); }
    public RealmQuery<E> isNotNull(String field) { return when(field, v -> v != null); }
    public RealmQuery<E> isEmpty(String field) { return when(field, v -> v == null || size(v) == 0); }
    public RealmQuery<E> isNotEmpty(String field) { return when(field, v -> v != null && size(v) > 0); }
    public RealmQuery<E> endsWith(String field, String value) { return when(field, v -> v != null && v.toString().endsWith(value)); }
    public RealmQuery<E> contains(String field, String value) { return when(field, v -> v != null && v.toString().contains(value)); }

    private static int size(Object v) {
        return v instanceof Collection ? ((Collection<?>) v).size() : v.toString().length();
    }

    public RealmQuery<E> or() {
        terms.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String field, Sort order) {
        return sort(new String[]{field}, new Sort[]{order});
    }

    public RealmQuery<E> sort(String[] fields, Sort[] orders) {
        Comparator<Object> by = (a, b) -> 0;
        for (int i = 0; i < fields.length; i++) {
            String f = fields[i];
            int sign = orders[i] == Sort.DESCENDING ? -1 : 1;
            check(f);
            by = by.thenComparing((a, b) -> sign * Store.compare(Store.value(a, f), Store.value(b, f)));
        }
        Comparator<Object> order = by;
        steps.add(rows -> {
            rows.sort(order);
            return rows;
        });
        return this;
    }

    /** Keeps the first row of each distinct value (or values) of the fields. */
    public RealmQuery<E> distinct(String field, String... more) {
        List<String> fields = new ArrayList<>();
        fields.add(field);
        for (String f : more) fields.add(f);
        fields.forEach(this::check);
        steps.add(rows -> {
            Set<List<Object>> seen = new HashSet<>();
            List<E> out = new ArrayList<>();
            for (E row : rows) {
                List<Object> key = new ArrayList<>();
                for (String f : fields) key.add(Store.value(row, f));
                if (seen.add(key)) out.add(row);
            }
            return out;
        });
        return this;
    }

    /** Evaluates the query now. */
    List<E> rows() {
        List<E> out = new ArrayList<>();
        if (realm == null) return out;
        for (Object row : realm.store.rows(clazz)) {
            if (terms.stream().anyMatch(t -> t.stream().allMatch(p -> p.test(row)))) out.add(clazz.cast(row));
        }
        for (UnaryOperator<List<E>> step : steps) out = step.apply(out);
        return out;
    }

    /** Live results: re-evaluated after each change to the store, heard by change listeners. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(copy());
    }

    /** As findAll; listeners added before the looper runs again hear the load (State.INITIAL). */
    public RealmResults<E> findAllAsync() {
        RealmResults<E> results = findAll();
        if (Looper.myLooper() == null) return results;
        results.loading = true;
        new Handler(Looper.myLooper()).post(results::loaded);
        return results;
    }

    public E findFirst() {
        List<E> rows = rows();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** As findFirst, but never null (an invalid object when no row matches); listeners added before the looper runs again hear the load. */
    public E findFirstAsync() {
        E row = findFirst();
        if (row == null) {
            try {
                row = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            ((RealmObject) row).store = realm.store;
            ((RealmObject) row).deleted = true;
        }
        RealmObject object = (RealmObject) row;
        if (Looper.myLooper() != null) new Handler(Looper.myLooper()).post(object::loaded);
        return row;
    }

    public long count() {
        return rows().size();
    }

    /** The largest value of the field, or null when no row matches. */
    public Number max(String field) {
        check(field);
        Object max = null;
        for (E row : rows()) {
            Object v = Store.value(row, field);
            if (v != null && (max == null || Store.compare(v, max) > 0)) max = v;
        }
        return (Number) max;
    }
}
