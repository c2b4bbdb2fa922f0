/*
 * Gives the app one shared SQLite database, opened through CustomSQLiteOpenHelper and held in
 * static fields. initialize(Context) must run first, because until then the helper is null and
 * every data call fails. Query, insert, update, delete and transaction calls all fetch their
 * handle from getDatabase, which reuses the open handle or reopens it through the helper. Each
 * call catches and prints exceptions and returns null or 0 instead of throwing. insert also stamps
 * every row with the current user id from IELTSPreferences.
 */
package com.sydanex.listening.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sydanex.listening.IELTSPreferences;

public class CustomDatabaseManager {

    private final static String TAG = "CustomDatabaseManager";

    /**
     * Static, so the helper and database handle are shared by every caller and outlive any single
     * instance or Context.
     */
    private static CustomSQLiteOpenHelper mCustomSQLiteOpenHelper;
    private static SQLiteDatabase mSQLiteDatabase;

    private static CustomDatabaseManager mCustomDatabaseManager;

    private Context mContext;

    private CustomDatabaseManager() {
        super();
    }

    /**
     * The instance is created on the first call and returned unchanged after that.
     */
    public static CustomDatabaseManager getInstance() {
        try {
            if (mCustomDatabaseManager == null) {
                mCustomDatabaseManager = new CustomDatabaseManager();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCustomDatabaseManager;
    }


    /**
     * Only the first call, while the helper is still null, opens the database. Opening it for
     * writing makes the helper create or upgrade the schema. Later calls only replace mContext.
     */
    public void initialize(Context context) {
        try {
            mContext = context;

            try {
                if (mCustomSQLiteOpenHelper == null) {
                    mCustomSQLiteOpenHelper = new CustomSQLiteOpenHelper(context);
                    mSQLiteDatabase = mCustomSQLiteOpenHelper.getWritableDatabase();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * When this object is finalized, close shuts the shared static helper, which every caller
     * depends on.
     */
    @Override
    public void finalize() {

        try {
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the cached handle while it is open. After close, or if none is cached, it asks the
     * helper again and caches the result. If initialize never ran, the helper call throws, the
     * exception is printed and null is returned.
     */
    public SQLiteDatabase getDatabase() {
        try {
            SQLiteDatabase database = null;
            try {
                if ((mSQLiteDatabase != null) && (mSQLiteDatabase.isOpen())) {
                    database = mSQLiteDatabase;
                } else {
                    mSQLiteDatabase = getWritableDatabase();
                    database = mSQLiteDatabase;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return database;
        } finally {

        }
    }

    /**
     * Errors, including a null helper, are printed and turn into a null result.
     */
    private SQLiteDatabase getWritableDatabase() {
        try {
            SQLiteDatabase database = null;
            try {
                database = mCustomSQLiteOpenHelper.getWritableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return database;
        } finally {

        }
    }

    private SQLiteDatabase getReadableDatabase() {
        try {
            SQLiteDatabase database = null;
            try {
                database = mCustomSQLiteOpenHelper.getReadableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return database;
        } finally {

        }
    }


    /**
     * mSQLiteDatabase still points at the closed handle afterwards. getDatabase sees that isOpen
     * is false and reopens it.
     */
    public void close() {
        try {
            if (mCustomSQLiteOpenHelper != null) {
                mCustomSQLiteOpenHelper.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null on any failure, including a null handle. The caller owns the returned cursor
     * and has to close it. Every query's SQL is logged at error level.
     */
    public Cursor execRawQuery(String sql, String[] selectionArgs) {
        Log.e(TAG, " ++++++++++++++++++++++++++++  sql = " + sql);
        try {
            Cursor c = null;
            try {
                c = getDatabase().rawQuery(sql, selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return c;
        } finally {

        }
    }


    /**
     * Mutates the caller's ContentValues: the uid entry is overwritten with the current user id
     * before the insert. The result is the row id, -1 if SQLite rejects the row, or 0 if an
     * exception was caught.
     */
    public long insert(String collection, ContentValues values) {
        values.put(CustomSQLiteOpenHelper.UID, IELTSPreferences.getInstance().getmCurrUid());
        try {
            long id = 0;
            try {
                id = getDatabase().insert(collection, null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return id;
        } finally {

        }
    }


    /**
     * Returns the number of rows changed, and 0 also when an exception was caught, so 0 alone does
     * not tell the two apart.
     */
    public long update(String collection, ContentValues values, String where,
                       String[] whereArgs) {
        try {
            long id = 0;
            try {
                id = getDatabase().update(collection, values, where, whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return id;
        } finally {

        }
    }

    /**
     * A null where clause makes SQLiteDatabase.delete remove every row. A failure returns 0, as
     * for no match.
     */
    public long delete(String collection, String where, String[] whereArgs) {
        try {
            long id = 0;
            try {
                id = getDatabase().delete(collection, where, whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return id;
        } finally {

        }
    }


    /**
     * Returns a copy that is one element longer, with e last: for example ["a","b"] and "c" give
     * ["a","b","c"]. The input array is left as it was.
     */
    private static String[] insert(String[] a, String e) {
        int length = a.length;
        String[] tmp = new String[length + 1];
        System.arraycopy(a, 0, tmp, 0, length);
        tmp[length] = e;
        return tmp;
    }


    /**
     * Android transactions are per thread: each begin must be matched by endTransaction on the
     * same thread, and only calling setTransactionSuccessful before that end commits.
     */
    public void beginTransaction() {
        try {
            try {
                getDatabase().beginTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {

        }
    }

    public void setTransactionSuccessful() {
        try {
            try {
                getDatabase().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {

        }
    }

    public void endTransaction() {
        try {
            try {
                getDatabase().endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {

        }
    }

    /**
     * Sends a plain ROLLBACK statement. If no transaction is active, SQLite raises an error, which
     * is printed and ignored.
     */
    public void rollBack() {
        try {
            try {
                getDatabase().execSQL("ROLLBACK;");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {

        }
    }

    /**
     * Sends a plain COMMIT statement, and errors are printed and ignored as in rollBack.
     */
    public void commit() {
        try {
            try {
                getDatabase().execSQL("COMMIT;");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {

        }
    }
}
