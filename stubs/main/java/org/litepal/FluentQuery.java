// Stand-in for the LitePal ORM library (org.litepal): a query built by LitePal.where(..).
package org.litepal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {

    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /**
     * Rows of the class's table matching the conditions, each built with the no-arg constructor and
     * filled column by column into the fields of the same name. No table yet means no rows.
     */
    public <T> List<T> find(Class<T> modelClass) {
        List<T> result = new ArrayList<T>();
        String table = modelClass.getSimpleName().toLowerCase();
        String where = null;
        String[] args = null;
        if (conditions != null && conditions.length > 0) {
            where = conditions[0];
            args = Arrays.copyOfRange(conditions, 1, conditions.length);
        }
        SQLiteDatabase db = LitePal.getDatabase();
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{table});
        boolean exists;
        try {
            exists = tables.moveToFirst();
        } finally {
            tables.close();
        }
        if (!exists) {
            return result;
        }
        // In this stub the rows always come back ordered by id. LitePal's own find leaves the
        // order to SQLite unless order(..) is called on the query.
        Cursor cursor = db.query(table, null, where, args, null, null, "id");
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            Field idField = LitePalSupport.class.getDeclaredField("baseObjId");
            idField.setAccessible(true);
            while (cursor.moveToNext()) {
                T item = constructor.newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String column = cursor.getColumnName(i);
                    if ("id".equalsIgnoreCase(column)) {
                        if (item instanceof LitePalSupport) {
                            idField.setLong(item, cursor.getLong(i));
                        }
                        continue;
                    }
                    Field field = findField(modelClass, column);
                    if (field != null && !cursor.isNull(i)) {
                        setField(item, field, cursor, i);
                    }
                }
                result.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equalsIgnoreCase(name)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Only String and the primitive types listed are filled here. LitePal itself also fills
     * wrapper types such as Integer and Date fields, which this stub leaves unset.
     */
    private static void setField(Object item, Field field, Cursor cursor, int i) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == String.class) {
            field.set(item, cursor.getString(i));
        } else if (type == int.class) {
            field.setInt(item, cursor.getInt(i));
        } else if (type == long.class) {
            field.setLong(item, cursor.getLong(i));
        } else if (type == short.class) {
            field.setShort(item, cursor.getShort(i));
        } else if (type == boolean.class) {
            field.setBoolean(item, cursor.getInt(i) != 0);
        } else if (type == float.class) {
            field.setFloat(item, cursor.getFloat(i));
        } else if (type == double.class) {
            field.setDouble(item, cursor.getDouble(i));
        }
    }
}
