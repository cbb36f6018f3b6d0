// Stand-in for LitePal 2.x's storage (org.litepal.crud.DataHandler and the table manager), which is
// not served: one SQLite database "litepal.db", a table per model class named after it, and a column
// per declared field (String or int) beside the "id" key. A model's table is created on first use.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class DataHandler {
    private static SQLiteOpenHelper sHelper;
    private static Context sHelperContext;
    private static final Set<Class<?>> sTablesReady = new HashSet<>();

    private DataHandler() {
    }

    static synchronized SQLiteDatabase db() {
        // A new Application (a new process, or a new test run in the same JVM) opens its own database.
        Context context = LitePalApplication.getContext();
        if (sHelper == null || sHelperContext != context) {
            sHelperContext = context;
            sTablesReady.clear();
            sHelper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return sHelper.getWritableDatabase();
    }

    static synchronized String table(Class<?> modelClass) {
        String name = modelClass.getSimpleName();
        SQLiteDatabase db = db();
        if (sTablesReady.add(modelClass)) {
            // An existing table is never altered, so a field added to a model later gets no
            // column; LitePal instead upgrades its tables when the version in litepal.xml is
            // raised.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(modelClass)) sql.append(", ").append(f.getName()).append(" ").append(sqlType(f.getType()));
            db.execSQL(sql.append(")").toString());
        }
        return name;
    }

    /**
     * Only String and int fields get a column here, while LitePal also maps types such as long,
     * boolean, float, double and Date; fields of other types are skipped by fields, so they are
     * neither saved nor read back.
     */
    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == int.class) return "INTEGER";
        return null;
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = modelClass; c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || f.getName().equalsIgnoreCase("id") || sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    static ContentValues values(Object model) {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : fields(model.getClass())) {
                Object v = f.get(model);
                String n = f.getName();
                if (v == null) cv.putNull(n);
                else if (v instanceof Integer) cv.put(n, (Integer) v);
                else cv.put(n, v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return cv;
    }

    private static <T> T read(Cursor cursor, Class<T> modelClass) throws ReflectiveOperationException {
        Constructor<T> constructor = modelClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        T model = constructor.newInstance();
        for (Field f : fields(modelClass)) {
            int i = cursor.getColumnIndex(f.getName());
            if (i < 0 || cursor.isNull(i)) continue;
            Class<?> t = f.getType();
            if (t == String.class) f.set(model, cursor.getString(i));
            else f.set(model, cursor.getInt(i));
        }
        // Every model of the app is a LitePalSupport.
        ((LitePalSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
        return model;
    }

    private static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** conditions: a where clause with "?" marks, then its arguments, as LitePal.where takes them. */
    public static <T> List<T> find(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = db().query(table(modelClass), null, where(conditions), args(conditions), null, null, orderBy, limit)) {
            while (cursor.moveToNext()) list.add(read(cursor, modelClass));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    public static int delete(Class<?> modelClass, String[] conditions) {
        return db().delete(table(modelClass), where(conditions), args(conditions));
    }

    static long insert(Object model) {
        return db().insert(table(model.getClass()), null, values(model));
    }

    static int update(Object model, long id) {
        return db().update(table(model.getClass()), values(model), "id=?", new String[]{String.valueOf(id)});
    }
}
