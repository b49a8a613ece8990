// Stand-in for the LitePal ORM library (org.litepal): entry point over one SQLite database,
// "litepal.db", opened through android.database.sqlite.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LitePal {

    private static Context appContext;
    private static SQLiteDatabase database;

    /**
     * Remembers the application context. A database opened for an earlier context is closed, so
     * each new Application (each Robolectric test) gets its own file.
     */
    public static synchronized void initialize(Context context) {
        if (database != null) {
            database.close();
            database = null;
        }
        appContext = context.getApplicationContext();
    }

    /** conditions[0] is the WHERE clause with ? placeholders; the rest are its arguments. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (appContext == null) {
            throw new IllegalStateException("LitePal.initialize(Context) was not called");
        }
        if (database == null || !database.isOpen()) {
            database = appContext.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        return database;
    }
}
