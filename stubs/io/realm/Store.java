// In-memory stand-in for Realm (the engine can't load on a JVM): the rows of one configuration, kept for the life of the process.
package io.realm;

import android.os.Handler;
import android.os.Looper;
import io.realm.annotations.Ignore;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.UnaryOperator;

final class Store {
    private static final Map<String, Store> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    final RealmSchema schema = new RealmSchema();
    final ReentrantLock writeLock = new ReentrantLock();
    volatile long version;
    private final Map<Class<?>, List<Object>> tables = new HashMap<>();
    private final Set<Watch> watches = Collections.newSetFromMap(new WeakHashMap<>());

    /** What listens to a store: told after each commit, on the thread (looper) that registered it. */
    abstract static class Watch {
        final Looper looper = Looper.myLooper();

        /** Compares with the last commit; returns what to tell the listeners, or null when nothing changed. */
        abstract Runnable check();
    }

    /** The store of this configuration's name; the first open creates it and runs its initial data. */
    static Store open(RealmConfiguration config) {
        synchronized (STORES) {
            Store store = STORES.get(key(config));
            if (store == null) {
                store = new Store();
                STORES.put(key(config), store);
                if (config.initialData != null) {
                    try (Realm realm = new Realm(store, config)) {
                        realm.executeTransaction(config.initialData);
                    }
                }
            }
            return store;
        }
    }

    static boolean delete(RealmConfiguration config) {
        synchronized (STORES) {
            return STORES.remove(key(config)) != null;
        }
    }

    /** A Realm file lives in the app's files folder: a new folder (a fresh install) starts empty. */
    private static String key(RealmConfiguration config) {
        android.content.Context context = Realm.context();
        return (context == null ? "" : context.getFilesDir().getPath() + "/") + config.getRealmFileName();
    }

    synchronized List<Object> rows(Class<?> c) {
        return new ArrayList<>(table(c));
    }

    private List<Object> table(Class<?> c) {
        return tables.computeIfAbsent(c, k -> new ArrayList<>());
    }

    void checkWrite() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    /** Stores obj and what it links to as rows (a row with obj's primary key is updated or refused); returns the row. */
    @SuppressWarnings("unchecked")
    synchronized <E> E put(E obj, boolean update, Map<Object, Object> done) {
        if (obj == null) return null;
        if (obj instanceof RealmObject && ((RealmObject) obj).store == this) return obj;
        if (done.containsKey(obj)) return (E) done.get(obj);
        Class<?> c = obj.getClass();
        Field key = primaryKey(c);
        Object row = null;
        if (key != null) {
            Object id = read(key, obj);
            for (Object o : table(c)) if (Objects.equals(read(key, o), id)) row = o;
            if (row != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + id + " in " + c.getSimpleName());
            }
        }
        boolean fresh = row == null;
        if (fresh) row = instantiate(c);
        done.put(obj, row);
        fill(obj, row, v -> put(v, update, done));
        for (Field f : fields(c)) if (read(f, row) instanceof RealmList) ((RealmList<?>) read(f, row)).store = this;
        if (fresh) {
            table(c).add(row);
            if (row instanceof RealmObject) ((RealmObject) row).store = this;
        }
        version++;
        return (E) row;
    }

    /** An unmanaged deep copy of obj. */
    @SuppressWarnings("unchecked")
    static <E> E detach(E obj, Map<Object, Object> done) {
        if (obj == null) return null;
        if (done.containsKey(obj)) return (E) done.get(obj);
        Object copy = instantiate(obj.getClass());
        done.put(obj, copy);
        fill(obj, copy, v -> detach(v, done));
        return (E) copy;
    }

    /** Removes the row; links to it become null and lists drop it. */
    synchronized void delete(Object row) {
        if (!table(row.getClass()).removeIf(o -> o == row)) return;
        if (row instanceof RealmObject) ((RealmObject) row).deleted = true;
        for (List<Object> t : tables.values()) {
            for (Object o : t) {
                for (Field f : fields(o.getClass())) {
                    Object v = read(f, o);
                    if (v == row) write(f, o, null);
                    else if (v instanceof RealmList) ((RealmList<?>) v).removeIf(e -> e == row);
                }
            }
        }
        version++;
    }

    void watch(Watch w) {
        synchronized (watches) {
            watches.add(w);
        }
    }

    /** Call with the write lock held; returns the telling of every listener, to run once the lock is released. */
    Runnable committed() {
        version++;
        List<Watch> all;
        synchronized (watches) {
            all = new ArrayList<>(watches);
        }
        List<Runnable> tell = new ArrayList<>();
        for (Watch w : all) {
            Runnable r;
            synchronized (this) {
                r = w.check();
            }
            if (r == null) continue;
            if (w.looper == null || w.looper == Looper.myLooper()) tell.add(r);
            else tell.add(() -> new Handler(w.looper).post(r));
        }
        return () -> tell.forEach(Runnable::run);
    }

    // Fields of the model classes, read through reflection.

    static List<Field> fields(Class<?> c) {
        return FIELDS.computeIfAbsent(c, k -> {
            List<Field> out = new ArrayList<>();
            for (Class<?> t = k; t != null && t != RealmObject.class && t != Object.class; t = t.getSuperclass()) {
                for (Field f : t.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || f.getName().contains("$")
                            || f.isAnnotationPresent(Ignore.class) || f.isAnnotationPresent(LinkingObjects.class)) continue;
                    f.setAccessible(true);
                    out.add(f);
                }
            }
            return out;
        });
    }

    /** The field of that name (a backlink too); a name with or without the "is" of a boolean finds it too. */
    static Field field(Class<?> c, String name) {
        String other = name.startsWith("is") && name.length() > 2
                ? Character.toLowerCase(name.charAt(2)) + name.substring(3)
                : "is" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String n : new String[]{name, other}) {
            for (Field f : fields(c)) if (f.getName().equals(n)) return f;
            for (Class<?> t = c; t != null && t != RealmObject.class; t = t.getSuperclass()) {
                for (Field f : t.getDeclaredFields()) {
                    if (f.getName().equals(n) && f.isAnnotationPresent(LinkingObjects.class)) {
                        f.setAccessible(true);
                        return f;
                    }
                }
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + c.getSimpleName());
    }

    private static Field primaryKey(Class<?> c) {
        for (Field f : fields(c)) if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        return null;
    }

    static boolean hasPrimaryKey(Class<?> c) {
        return primaryKey(c) != null;
    }

    /** The values at a dotted path ("category.code"); a list met on the way gives one value per element. */
    static List<Object> values(Object obj, String path) {
        List<Object> now = Collections.singletonList(obj);
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length; i++) {
            List<Object> next = new ArrayList<>();
            for (Object o : now) {
                Object v = o == null ? null : get(o, field(o.getClass(), parts[i]));
                if (i < parts.length - 1 && v instanceof Collection) next.addAll((Collection<?>) v);
                else next.add(v);
            }
            now = next;
        }
        return now;
    }

    /** A field's value; a backlink's is the stored rows of its class whose named field links to obj. */
    private static Object get(Object obj, Field f) {
        LinkingObjects link = f.getAnnotation(LinkingObjects.class);
        if (link == null) return read(f, obj);
        List<Object> out = new ArrayList<>();
        Store store = obj instanceof RealmObject ? ((RealmObject) obj).store : null;
        if (store == null) return out;
        Class<?> from = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
        Field to = field(from, link.value());
        for (Object row : store.rows(from)) {
            Object v = read(to, row);
            if (v == obj || v instanceof Collection && ((Collection<?>) v).stream().anyMatch(e -> e == obj)) out.add(row);
        }
        return out;
    }

    static Object value(Object obj, String path) {
        List<Object> v = values(obj, path);
        return v.isEmpty() ? null : v.get(0);
    }

    /** Orders nulls first, numbers by value whatever their boxed type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == b ? 0 : a == null ? -1 : 1;
        if (a instanceof Number && b instanceof Number) {
            boolean whole = !(a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float);
            return whole ? Long.compare(((Number) a).longValue(), ((Number) b).longValue())
                    : Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return compare(a, b) == 0;
        return Objects.equals(a, b);
    }

    /** What the listeners compare between commits: the fields' values, following links to the given depth. */
    static Object print(Object v, int depth) {
        if (v instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object e : (Collection<?>) v) out.add(print(e, Math.max(depth - 1, 0)));
            return out;
        }
        if (!(v instanceof RealmModel) || depth == 0) return v;
        List<Object> out = new ArrayList<>();
        out.add(v);
        for (Field f : fields(v.getClass())) out.add(print(read(f, v), depth - 1));
        return out;
    }

    private static void fill(Object from, Object to, UnaryOperator<Object> link) {
        for (Field f : fields(from.getClass())) {
            Object v = read(f, from);
            if (v instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object e : (RealmList<?>) v) list.add(e instanceof RealmModel ? link.apply(e) : e);
                v = list;
            } else if (v instanceof RealmModel) {
                v = link.apply(v);
            }
            write(f, to, v);
        }
    }

    private static Object instantiate(Class<?> c) {
        try {
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            return k.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(c.getName() + " needs a constructor without arguments", e);
        }
    }

    private static Object read(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field f, Object o, Object v) {
        try {
            f.set(o, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
