// Stand-in for the LitePal ORM library (org.litepal.crud): base class of stored models. Each
// subclass gets one table (its simple name in lower case) made from its fields.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePalSupport {

    /** Tables created in the database that LitePal.getDatabase() returned last. */
    private static final Set<String> createdTables = new HashSet<String>();
    private static SQLiteDatabase tablesDatabase;

    /** Row id once saved or loaded, 0 before. Transient, so Gson and the table leave it out. */
    private transient long baseObjId;

    /** Inserts this object, or updates its row when it was already saved or loaded. */
    public boolean save() {
        try {
            SQLiteDatabase db = LitePal.getDatabase();
            String table = ensureTable(db);
            ContentValues values = toValues();
            // When the row of an already saved object is no longer there and the update changes
            // nothing, this falls through and inserts a new row with a new id, while LitePal's
            // save() only updates an object it has already saved.
            if (baseObjId > 0 && db.update(table, values, "id=?",
                    new String[]{String.valueOf(baseObjId)}) > 0) {
                return true;
            }
            long id = db.insert(table, null, values);
            if (id == -1) {
                return false;
            }
            baseObjId = id;
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes every column from this object's fields into the rows matching the conditions
     * (conditions[0] the WHERE clause with ?, the rest its arguments). Returns the rows changed.
     */
    public int updateAll(String... conditions) {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = ensureTable(db);
        String where = null;
        String[] args = null;
        if (conditions != null && conditions.length > 0) {
            where = conditions[0];
            args = Arrays.copyOfRange(conditions, 1, conditions.length);
        }
        // Every column is written, fields left at their default values included, whereas LitePal's
        // updateAll skips default-valued fields unless setToDefault names them.
        return db.update(table, toValues(), where, args);
    }

    private String ensureTable(SQLiteDatabase db) {
        String table = getClass().getSimpleName().toLowerCase();
        synchronized (createdTables) {
            if (tablesDatabase != db) {
                createdTables.clear();
                tablesDatabase = db;
            }
            if (!createdTables.contains(table)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                        .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field field : columnFields()) {
                    sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
                }
                db.execSQL(sql.append(')').toString());
                createdTables.add(table);
            }
        }
        return table;
    }

    private List<Field> columnFields() {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = getClass(); c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || sqlType(field.getType()) == null || "id".equalsIgnoreCase(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Only String and the primitive number and boolean types map to a column here, so fields of
     * other types, such as boxed numbers or dates, are silently left out, where LitePal maps more
     * types.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == long.class || type == short.class || type == boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == double.class) {
            return "REAL";
        }
        return null;
    }

    private ContentValues toValues() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columnFields()) {
                String name = field.getName();
                Class<?> type = field.getType();
                if (type == String.class) {
                    values.put(name, (String) field.get(this));
                } else if (type == int.class) {
                    values.put(name, field.getInt(this));
                } else if (type == long.class) {
                    values.put(name, field.getLong(this));
                } else if (type == short.class) {
                    values.put(name, field.getShort(this));
                } else if (type == boolean.class) {
                    values.put(name, field.getBoolean(this) ? 1 : 0);
                } else if (type == float.class) {
                    values.put(name, field.getFloat(this));
                } else if (type == double.class) {
                    values.put(name, field.getDouble(this));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }
}
