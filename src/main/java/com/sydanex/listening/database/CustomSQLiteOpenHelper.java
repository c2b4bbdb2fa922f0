/*
 * Defines the schema of the database file xdf_listen.db at version 3. It has two tables, account
 * and practice, and each has an autoincrement _id and a text uid column. onCreate builds both
 * tables in their current form. onUpgrade only brings databases older than version 3 up to date,
 * by adding the love column to practice. The nested column classes hold the table and column names
 * that other code uses in SQL and ContentValues.
 */
package com.sydanex.listening.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.drasato.ielts.tools.L;

public class CustomSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = "CustomSQLiteOpenHelper";
    private static final String DB_NAME = "xdf_listen.db";
    /**
     * Raising this number makes Android call onUpgrade on existing installs. onUpgrade currently
     * does nothing when the old version is 3 or higher, so any new schema step has to be added
     * there.
     */
    private static final int VERSION = 3;
    /**
     * Matches the literal uid column in both CREATE statements. CustomDatabaseManager.insert fills
     * it on every insert.
     */
    public static final String UID = "uid";


    public CustomSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        L.e(TAG, " ++++++++++++++++++++++  CustomSQLiteOpenHelper  onCreate ----- ");
        // Both tables are created in one onCreate call, which SQLiteOpenHelper runs only when the
        // file has no schema yet.
        db.execSQL(AccountColumns.CREATE_SQL);
        db.execSQL(PracticeColumns.CREATE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 版本3之前的数据库没有收藏字段，需要补上
        L.e(TAG, " ++++++++++++++++++++++  CustomSQLiteOpenHelper  onUpgrade  oldVersion  ＝ " + oldVersion);
        L.e(TAG, " ++++++++++++++++++++++  CustomSQLiteOpenHelper  onUpgrade  newVersion  ＝ " + newVersion);
        // A database at version 1 or 2 gains love with default '0', so its existing rows read as
        // not favorited. Fresh installs get love from CREATE_SQL instead, where it has no default,
        // so rows inserted there without it hold null.
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE practice ADD COLUMN " + PracticeColumns.LOVE + " default '0'");

        }
    }

    public static class AccountColumns implements BaseColumns {
        public static final String TABLE_NAME = "account";
        public static final String TOKEN = "token";
        public static final String NICK_NAME = "nickname";
        public static final String HEAD_IMG_PATH = "head_img_path";
        public static final String USER_LOGIN = "user_login";
        public static final String LOGIN_TYPE = "login_type";

        /**
         * Each column in the account table is declared TEXT, uid included.
         */
        public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid TEXT,"
                + TOKEN + " TEXT,"
                + NICK_NAME + " TEXT,"
                + HEAD_IMG_PATH + " TEXT,"
                + USER_LOGIN + " TEXT,"
                + LOGIN_TYPE + " TEXT"
                + " );";
    }


    public static class PracticeColumns implements BaseColumns {
        public static final String TABLE_NAME = "practice";
        public static final String PID = "pid";
        public static final String TITLE = "title";
        public static final String SUB_TITLE = "sub_title";
        public static final String SOURCE = "source";
        public static final String BASE_PATH = "base_path";
        public static final String FILE_TYPE = "file_type";
        /**
         * Unlike FILE_TYPE, these two names are not columns in CREATE_SQL.
         */
        public static final String FILE_TYPE_LISTEN = "file_type_listen";
        public static final String FILE_TYPE_EXAM = "file_type_exam";
        // 保存收藏字段，0表示未收藏，1表示收藏
        public static final String LOVE = "love";
        /**
         * Favorite flags are stored as the text '0' or '1', matching the '0' default added on
         * upgrade.
         */
        public static final String LOVE_0 = "0";
        public static final String LOVE_1 = "1";
        public static final String REMARK = "remark";

        /**
         * love is declared before remark here, while upgraded tables get love appended as the last
         * column.
         */
        public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid TEXT,"
                + PID + " TEXT,"
                + TITLE + " TEXT,"
                + SUB_TITLE + " TEXT,"
                + SOURCE + " TEXT,"
                + BASE_PATH + " TEXT,"
                + FILE_TYPE + " TEXT,"
                + LOVE + " TEXT,"
                + REMARK + " TEXT"
                + " );";
    }
}
