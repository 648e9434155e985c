/*
 * Singleton SQLite helper, built on the application context, that owns the settings table. Each
 * row is keyed by (name, type), so one name can hold both a string and a url value. Any version
 * change, up or down, drops the table and recreates it empty, so every stored setting is lost
 * until settings are loaded again.
 */
package com.cyrolor.framework.nnsettings.settings;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyrolor.framework.nnbase.NNApplication;

public class SettingsDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "SettingsDatabaseHelper";

    private static final int DATABASE_VERSION = 6;
    public static final String DATABASE_NAME = "Settings.db";

    private static SettingsDatabaseHelper mInstance = null;

    /**
     * Synchronized so that concurrent first calls create only one helper.
     */
    public synchronized static SettingsDatabaseHelper getInstance() {
        if (mInstance == null) {
            mInstance = new SettingsDatabaseHelper();
        }
        return mInstance;
    }

    private SettingsDatabaseHelper() {
        super(NNApplication.getContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is not part of the key.
        db.execSQL("CREATE TABLE settings (_id INTEGER, type TEXT, name TEXT, value TEXT, " +
                "PRIMARY KEY (name,type))"
                );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS settings");
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS settings");
        onCreate(db);
    }
}
