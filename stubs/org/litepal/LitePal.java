// Stand-in for the LitePal ORM (org.litepal.LitePal): one SQLite database (litepal.db) in the
// app's database folder, a table per model class made from its fields, SQL conditions as given.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.litepal.crud.LitePalSupport;

public class LitePal {
    private static SQLiteOpenHelper sHelper;
    private static final Set<Class<?>> sCreated = new HashSet<>();

    public static void initialize(Context context) {
        sCreated.clear();
        // The database name and version are fixed, and onUpgrade does nothing. LitePal instead
        // takes these from litepal.xml and alters its tables when the version rises. Here, a table
        // created with CREATE TABLE IF NOT EXISTS keeps its first columns. A field added to a
        // model later gets no column, so find throws for that model at getColumnIndexOrThrow.
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** conditions[0] 是 where 子句（带 ?），其余为绑定参数。 */
    public static FluentQuery where(String... conditions) {
        FluentQuery query = new FluentQuery();
        query.mConditions = conditions;
        return query;
    }

    public static <T extends LitePalSupport> void saveAll(Collection<T> collection) {
        SQLiteDatabase db = sHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (T model : collection) {
                model.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return database(modelClass).delete(modelClass.getSimpleName(), clause(conditions), args(conditions));
    }

    public static boolean isExist(Class<?> modelClass, String... conditions) {
        Cursor cursor = database(modelClass).query(modelClass.getSimpleName(), new String[]{"id"},
                clause(conditions), args(conditions), null, null, null, "1");
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** 模型类中声明的非 static、非 transient 字段（直到 LitePalSupport 为止），即表的列。 */
    public static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                        && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        } else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        // A field of any other type gets no column and is neither saved nor read. LitePal, by
        // contrast, also maps java.util.Date fields.
        return null;
    }

    /** 打开数据库，第一次用到某个模型类时建表。 */
    public static synchronized SQLiteDatabase database(Class<?> modelClass) {
        SQLiteDatabase db = sHelper.getWritableDatabase();
        if (sCreated.add(modelClass)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(modelClass.getSimpleName())
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(modelClass)) {
                sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    public static void put(ContentValues values, Field field, Object model) throws IllegalAccessException {
        Object value = field.get(model);
        String name = field.getName();
        if (value == null) {
            values.putNull(name);
        } else if (value instanceof Boolean) {
            values.put(name, (Boolean) value ? 1 : 0);
        } else if (value instanceof Number) {
            if (value instanceof Float || value instanceof Double) {
                values.put(name, ((Number) value).doubleValue());
            } else {
                values.put(name, ((Number) value).longValue());
            }
        } else {
            values.put(name, value.toString());
        }
    }

    static void read(Cursor cursor, int index, Field field, Object model) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(model, null);
            }
        } else if (type == String.class) {
            field.set(model, cursor.getString(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(model, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(model, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(model, cursor.getShort(index));
        } else if (type == byte.class || type == Byte.class) {
            field.set(model, (byte) cursor.getInt(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(model, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            field.set(model, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(model, cursor.getDouble(index));
        } else if (type == char.class || type == Character.class) {
            field.set(model, cursor.getString(index).charAt(0));
        }
    }
}
