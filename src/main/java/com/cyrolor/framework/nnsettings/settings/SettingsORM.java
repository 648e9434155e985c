/*
 * Keeps app settings in a SQLite table keyed by name and type, and serves single lookups by type
 * and name. loadLocalSettings fills that table from a cached settings JSON file, or from the
 * bundled asset copy when the cache is unusable, whenever the table holds too few rows or the app
 * runs in UPDATE mode. insertSettingsBulk writes every setting into a fresh temp table first. Only
 * when that table's row count matches the input and exceeds MIN_SETTINGS is it renamed over the
 * main table, so an incomplete load leaves the previous settings in place.
 */
package com.cyrolor.framework.nnsettings.settings;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.cyrolor.framework.nnbase.NNApplication;
import com.cyrolor.framework.nnbase.data.DiskManager;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnsettings.settings.model.Setting;
import com.cyrolor.framework.nnsettings.settings.model.Settings;

import java.io.File;

/**
 * SettingsORM
 * <p/>
 * Database access for Settings.
 */

public class SettingsORM {

    private static final String TAG = SettingsORM.class.getSimpleName();

    /**
     * The composite key on name and type makes a later row with the same pair overwrite the
     * earlier one when REPLACE INTO is used.
     */
    private static final String COMMA_SEP = ", ",
            PRIMARY_KEY = "PRIMARY KEY (name,type)";

    // Table Name
    private static final String TABLE_NAME = "settings";

    private static final String TABLE_NAME_TEMP = "settings_temp";

    // Table columns
    private static final String COLUMN_ID = "_id",
            COLUMN_ID_TYPE = "INTEGER",
            COLUMN_NAME = "name",
            COLUMN_VALUE = "value",
            COLUMN_NAME_TYPE = "TEXT",
            COLUMN_VALUE_TYPE = "TEXT"; // text length does not need to be specified for SQLite 3

    private static final String COLUMN_TYPE = "type",
            COLUMN_TYPE_TYPE = "TEXT";

    /**
     * A table counts as populated only when it holds more than this many rows, so at least six.
     */
    public static final int MIN_SETTINGS = 5;

    // Statements for creating/destroying the database table
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    COLUMN_ID + " " + COLUMN_ID_TYPE + COMMA_SEP +
                    COLUMN_TYPE + " " + COLUMN_TYPE_TYPE + COMMA_SEP +
                    COLUMN_NAME + " " + COLUMN_NAME_TYPE + COMMA_SEP +
                    COLUMN_VALUE + " " + COLUMN_VALUE_TYPE + COMMA_SEP +
                    PRIMARY_KEY + ")";

    /**
     * Same schema as the main table, so the finished temp table can be renamed into place without
     * any conversion.
     */
    public static final String SQL_CREATE_TEMP_TABLE =
            "CREATE TABLE " + TABLE_NAME_TEMP + " (" +
                    COLUMN_ID + " " + COLUMN_ID_TYPE + COMMA_SEP +
                    COLUMN_TYPE + " " + COLUMN_TYPE_TYPE + COMMA_SEP +
                    COLUMN_NAME + " " + COLUMN_NAME_TYPE + COMMA_SEP +
                    COLUMN_VALUE + " " + COLUMN_VALUE_TYPE + COMMA_SEP +
                    PRIMARY_KEY + ")";

    public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    public static final String SQL_DROP_TABLE_TEMP = "DROP TABLE IF EXISTS " + TABLE_NAME_TEMP;

    // Compiled sql statements for quick repeated operations
    private static final String SQL_INSERT_TEMP = "REPLACE INTO " + TABLE_NAME_TEMP + " VALUES (?,?,?,?);";

    /**
     * Returns the first row whose type and name both match, or null when there is none; the cursor
     * is closed on both paths.
     */
    public static Setting getSetting(String type, String key) {

        SQLiteDatabase database = SettingsDatabaseHelper.getInstance().getReadableDatabase();

        Cursor cursor = database.query(TABLE_NAME, new String[]{
                        COLUMN_NAME,
                        COLUMN_TYPE,
                        COLUMN_VALUE
                },
                COLUMN_TYPE + "=? AND " + COLUMN_NAME + "=?",
                new String[]{type, key},
                null, null, null);

        Setting setting = null;

        if (cursor.moveToFirst()) {
            setting = cursorToSetting(cursor);
            cursor.close();
        } else {
            cursor.close();
        }

        return setting;
    }

    /**
     * Columns are looked up by name, so the projection order does not matter; the cursor must
     * already be positioned on a row.
     */
    private static Setting cursorToSetting(Cursor cursor) {
        Setting setting = new Setting();
        setting.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
        setting.setType(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)));
        setting.setValue(cursor.getString(cursor.getColumnIndex(COLUMN_VALUE)));
        return setting;
    }

    /**
     * Returns true only if the new settings replaced the main table; false means the old table was
     * left as it was.
     */
    public static boolean insertSettingsBulk(Settings settings) {

        boolean settingsReady;

        SQLiteDatabase database = SettingsDatabaseHelper.getInstance().getWritableDatabase();

        // Dropping first removes a temp table left behind by an interrupted run, since the CREATE
        // that follows would fail if it still existed.
        database.execSQL(SQL_DROP_TABLE_TEMP);
        database.execSQL(SQL_CREATE_TEMP_TABLE);

        // insert all settings into the temp table in a single transaction
        SQLiteStatement statement = database.compileStatement(SQL_INSERT_TEMP);
        final long startTime = System.nanoTime();

        database.beginTransaction();
        try {
        for (Setting setting : settings.getSettings()) {
            statement.clearBindings();
            // The ID is parsed as a decimal number; a non-numeric ID throws inside the try, so
            // endTransaction rolls back every insert and the exception propagates.
            statement.bindDouble(1, Double.parseDouble(setting.getID()));
            statement.bindString(2, setting.getType());
            statement.bindString(3, setting.getName());
            // A null value is stored as an empty string, because bindString does not accept null.
            statement.bindString(4, setting.getValue() != null ? setting.getValue() : "");
            statement.execute();
        }
        // Without this mark endTransaction rolls back all inserts made in the loop.
        database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            statement.close();
        }

        final long endTime = System.nanoTime();
        double duration = (double) (endTime - startTime) / 1000000.0;


        new StringBuilder()
                .append("Inserted ")
                .append(settings.getSettings().size())
                .append(" settings in : ")
                .append(duration)
                .append("ms");

        // check that we have enough settings here to call our job done
        int settingsCount = getSettingsCount(TABLE_NAME_TEMP);
        // Example: 40 settings in which two share the same name and type leave 39 rows after
        // REPLACE, and 39 != 40, so the load is rejected. Five matching rows are also rejected
        // because 5 is not greater than MIN_SETTINGS.
        if (settingsCount > MIN_SETTINGS && settingsCount == settings.getSettingsCount()) {
            // the temp table is complete, so it replaces the main table
            settingsReady = true;

            // The drop and the rename commit together, so the main table is not left dropped
            // without its replacement.
            database.beginTransaction();
            database.execSQL(SQL_DROP_TABLE);
            database.execSQL("ALTER TABLE " + TABLE_NAME_TEMP + " RENAME TO " + TABLE_NAME);
            database.setTransactionSuccessful();
            database.endTransaction();
        } else {
            // leave the main settings table untouched and discard the incomplete temp table
            settingsReady = false;
            database.execSQL(SQL_DROP_TABLE_TEMP);
        }
        return settingsReady;
    }

    /**
     * True only when the main table has at least six rows.
     */
    public static boolean doesSettingsExist() {
        return getSettingsCount() > MIN_SETTINGS;
    }

    public static void loadLocalSettings() {
        // Loading also runs when settings already exist if the app is in UPDATE mode, so the
        // cached or bundled file overwrites the table.
        if (!doesSettingsExist() || NNApplication.getInstance().getRunMode() == NNApplication.RunMode.UPDATE) {
            // settings cached on disk
            String settingsContent = null;
            try {
                // A read failure leaves the content null; parsing then fails as well, which sends
                // control to the asset fallback.
                settingsContent = DiskManager.getDiskManager().readStringFromInternalDirectory("json_cache", "settings.json");
            } catch (Exception e) {

            }

            Settings settings = null;
            try {
                settings = Mapper.objectOrThrow(settingsContent, Settings.class);
            } catch (Exception e) {

            }

            // do we have settings from this cached file to use?
            if (settings == null || settings.getSettings() == null || settings.getSettings().isEmpty()) {
                // if we have an invalid file, remove it and move on
                File settingsFile = new File(NNApplication.getContext().getFilesDir().getAbsolutePath() + "/json_cache/settings.json");
                // The unusable cache file is removed so later loads do not read it again.
                if (settingsFile.exists()) {
                    boolean deleted = settingsFile.delete();
                    new StringBuilder()
                            .append("Deleted invalid settings file : ")
                            .append(deleted ? "successfully" : "failed.");
                }

                // look for it in assets
                String assetsContent = null;
                try {
                    assetsContent = DiskManager.getDiskManager().getStringFromAssets("json", "settings.json");
                } catch (Exception e) {

                }
                Settings assetsSettings = null;
                try {
                    assetsSettings = Mapper.objectOrThrow(assetsContent, Settings.class);
                } catch (Exception e) {

                }

                // do we have settings from this asset file to use?
                if (assetsSettings == null || assetsSettings.getSettings() == null || assetsSettings.getSettings().isEmpty()) {
                    Log.e(TAG, "Failed to load settings from disk. We have NO settings");
                } else {
                    // put our settings from assets on disk
                    try {
                        // Saving the asset copy into the cache lets the next load take the
                        // cached-file path; a failed save does not stop the insert below.
                        DiskManager.getDiskManager().saveStringToInternalDirectory("json_cache", "settings.json", assetsContent);
                    } catch (Exception e) {

                    }
                    // The result is ignored; if the asset list is too short or has duplicate keys,
                    // the main table keeps its previous contents.
                    SettingsORM.insertSettingsBulk(assetsSettings);
                }
            } else {
                SettingsORM.insertSettingsBulk(settings);
            }
        }
    }

    private static int getSettingsCount() {
        return getSettingsCount(TABLE_NAME);
    }

    /**
     * COUNT(_id) counts only rows whose _id is not null; the count is 0 when the query returns no
     * row.
     */
    private static int getSettingsCount(String table) {
        int count = 0;
        SQLiteDatabase database = SettingsDatabaseHelper.getInstance().getReadableDatabase();

        String countQuery = String.format("SELECT COUNT(%s) From %s", COLUMN_ID, table);

        Cursor cursor = database.rawQuery(countQuery, null);

        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
            cursor.close();
        } else {
            cursor.close();
        }

        return count;
    }
}
