/*
 * Owns the on-device SQLite database holding one table of the user's profile fields; every column
 * is text except an autoincrement id. RegisterCtrl reads and writes this table using the
 * column-name constants, through the single helper returned by getInstance. SQLiteOpenHelper runs
 * onCreate the first time the database is opened. It runs onUpgrade whenever the stored version is
 * lower than DATABASE_VERSION, and here that discards all rows and rebuilds the table.
 */
package com.ralrizo.hindalco.egranth.DMS.controller;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Creates the tables in the database
 */
public class DbHelper extends SQLiteOpenHelper {

    //version number to upgrade database version
    //each time if you Add, Edit table, you need to change the
    //version number.
    private static final int DATABASE_VERSION = 17;

    // Database Name
    private static final String DATABASE_NAME = "tbs.dsp.database";

    // Table Names
    public static final String TABLE_REGISTER = "register";

    public static final String TABLE_REGISTER_COLUMN_ID = "id";
    public static final String TABLE_REGISTER_COLUMN_USER_ID = "user_id";
    public static final String TABLE_REGISTER_COLUMN_NAME = "name";
    public static final String TABLE_REGISTER_COLUMN_USERNAME = "username";
    public static final String TABLE_REGISTER_COLUMN_EMAIL = "email";
    public static final String TABLE_REGISTER_COLUMN_DEPARTMENT_ID = "department_id";
    public static final String TABLE_REGISTER_COLUMN_IS_FUTURIST = "is_futurist";
    public static final String TABLE_REGISTER_COLUMN_IS_EVENT = "is_event";
    public static final String TABLE_REGISTER_COLUMN_IS_SALES_DATA = "is_sales_data";
    public static final String TABLE_REGISTER_COLUMN_IS_REPORT_CARD = "is_report_card";
    public static final String TABLE_REGISTER_COLUMN_TYPE = "type";
    public static final String TABLE_REGISTER_COLUMN_EMPLOYEE_CODE = "employee_code";
    public static final String TABLE_REGISTER_COLUMN_TOKEN_ID = "token_id";
    public static final String TABLE_REGISTER_COLUMN_ROLE = "role";

    Context context;

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * The columns here appear in a different order from the constants above. Readers look columns
     * up by name with getColumnIndex, so the order has no effect. IF NOT EXISTS makes the
     * statement harmless if the table is already present when onCreate runs.
     */
    private static final String CREATE_TABLE_REGISTER = "create table IF NOT EXISTS " + TABLE_REGISTER + "(" + TABLE_REGISTER_COLUMN_ID + " integer primary key autoincrement, " + TABLE_REGISTER_COLUMN_USER_ID + " text ," + TABLE_REGISTER_COLUMN_DEPARTMENT_ID + " text ," + TABLE_REGISTER_COLUMN_NAME + " text ," + TABLE_REGISTER_COLUMN_EMAIL + " text ," + TABLE_REGISTER_COLUMN_TYPE + " text ," + TABLE_REGISTER_COLUMN_USERNAME + " text ," + TABLE_REGISTER_COLUMN_ROLE + " text ," + TABLE_REGISTER_COLUMN_IS_FUTURIST + " text ," + TABLE_REGISTER_COLUMN_IS_EVENT + " text ," + TABLE_REGISTER_COLUMN_IS_SALES_DATA + " text ," + TABLE_REGISTER_COLUMN_IS_REPORT_CARD + " text ," + TABLE_REGISTER_COLUMN_EMPLOYEE_CODE + " text ," + TABLE_REGISTER_COLUMN_TOKEN_ID + " text " + ");";

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("create", CREATE_TABLE_REGISTER);
        db.execSQL(CREATE_TABLE_REGISTER);
        System.out.println("database created....");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop existing tables
        Log.d("create", "onUpgrade drop DROP TABLE IF EXISTS " + TABLE_REGISTER);
        // Dropping before recreating means every version bump, for example from 16 to 17, erases
        // the stored profile. The table then stays empty until a new row is written.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REGISTER);

        // create new Tables
        onCreate(db);
    }

    static DbHelper dbHelper;
    /**
     * Creates one helper on the first call and returns that same object on every later call. Only
     * the context from the first call is kept; contexts passed later are ignored.
     */
    public static DbHelper getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new DbHelper(context);
        }
        return dbHelper;
    }

}
