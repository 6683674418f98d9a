/*
 * Reads and writes the locally stored user profile, mapping a Register object to and from the
 * register table defined by DbHelper. createRegister deletes any existing rows before inserting
 * one, so after it runs the table holds at most one profile. getRegistred reads back the first
 * row. isRegistered and getProfileCount report whether rows exist, verifyMyDetails inspects the
 * first row's address value, and deleteRegistered empties the table.
 */
package com.ralrizo.hindalco.egranth.DMS.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralrizo.hindalco.egranth.DMS.entity.Register;

public class RegisterCtrl {

    Context context;
    DbHelper dbHelper;

    /**
     * Every instance uses the shared helper from DbHelper.getInstance, so all of them read and
     * write the same database.
     */
    public RegisterCtrl(Context context) {
        dbHelper = DbHelper.getInstance(context);
        this.context = context;
    }

    /**
     * Creating a Register
     */
    public void createRegister(Register Register) {
        //Create SQL database instance
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        //Fetching Register to recognise available Register in database
        String selectQuery = "SELECT  * FROM " + DbHelper.TABLE_REGISTER;
        // This cursor only checks whether rows already exist; it is closed in the finally block
        // after the insert.
        Cursor c = db.rawQuery(selectQuery, null);
        //Check if any register exists, and delete all of them
        if (c != null && c.getCount() > 0) {
            // Removing every row before inserting keeps a single profile in the table, so
            // getRegistred's first-row read returns the row written here.
            dbHelper.getWritableDatabase().delete(DbHelper.TABLE_REGISTER, null, null);
        }

        //Creating a Register
        ContentValues values = new ContentValues();
        // Each Register field is stored as given. A null string in ContentValues is written as SQL
        // NULL.
        values.put(DbHelper.TABLE_REGISTER_COLUMN_USER_ID, Register.getUserId());
        values.put(DbHelper.TABLE_REGISTER_COLUMN_NAME, Register.getName());
        values.put(DbHelper.TABLE_REGISTER_COLUMN_USERNAME, Register.getUserName());
        values.put(DbHelper.TABLE_REGISTER_COLUMN_EMAIL, Register.getEmail());
        values.put(DbHelper.TABLE_REGISTER_COLUMN_TOKEN_ID, Register.getTokenId());
        values.put(DbHelper.TABLE_REGISTER_COLUMN_DEPARTMENT_ID, Register.getDepartmentId());
        values.put(DbHelper.TABLE_REGISTER_COLUMN_TYPE, Register.getType());
        values.put(DbHelper.TABLE_REGISTER_COLUMN_IS_FUTURIST, Register.getIsFuturist());
        values.put(DbHelper.TABLE_REGISTER_COLUMN_IS_EVENT, Register.getIsEvent());
        values.put(DbHelper.TABLE_REGISTER_COLUMN_EMPLOYEE_CODE, Register.getEmployeeCode());
        values.put(DbHelper.TABLE_REGISTER_COLUMN_IS_SALES_DATA, Register.getIsSalesData());
        values.put(DbHelper.TABLE_REGISTER_COLUMN_IS_REPORT_CARD, Register.getIsReportCard());
        values.put(DbHelper.TABLE_REGISTER_COLUMN_ROLE, Register.getRole());

        //Inserting Register data
        try {
            dbHelper.getWritableDatabase().insert(DbHelper.TABLE_REGISTER, null, values);
            System.out.println(Register.getName() + " data insertd");

        } catch (Exception e) {
            // Errors from the insert are logged and not rethrown, so the method returns normally
            // either way.
            Log.d("RegisterCtrl", "data not inserted");
            e.printStackTrace();
        } finally {
            c.close();
        }

    }

    /**
     * Get register count
     */
    public int getProfileCount() {
        // Counts rows by selecting them all and reading the cursor size. Right after
        // createRegister this is 0 or 1.
        String countQuery = "select * from " + DbHelper.TABLE_REGISTER;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }


    /**
     * Getting registered value
     */
    public Register getRegistred() {

        // Stays null when the table is empty or reading throws, so callers have to handle a null
        // result.
        Register register = null;

        Cursor c = null;
        try {

            //Fetching Register to recognise available Register in database
            String selectQuery = "SELECT  * FROM " + DbHelper.TABLE_REGISTER;

            //Create SQL database instance
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            c = db.rawQuery(selectQuery, null);

            //Read the first register if any exists
            if (c != null && c.getCount() > 0) {
                // Only the first row is read. Each column is found by name, so the schema's column
                // order does not matter.
                c.moveToFirst();
                register = new Register();
                register.setId(c.getString(c.getColumnIndex(DbHelper.TABLE_REGISTER_COLUMN_ID)));
                register.setIsEvent(c.getString(c.getColumnIndex(DbHelper.TABLE_REGISTER_COLUMN_IS_EVENT)));
                register.setUserId(c.getString(c.getColumnIndex(DbHelper.TABLE_REGISTER_COLUMN_USER_ID)));
                register.setName(c.getString(c.getColumnIndex(DbHelper.TABLE_REGISTER_COLUMN_NAME)));
                register.setEmail(c.getString(c.getColumnIndex(DbHelper.TABLE_REGISTER_COLUMN_EMAIL)));
                register.setTokenId(c.getString(c.getColumnIndex(DbHelper.TABLE_REGISTER_COLUMN_TOKEN_ID)));
                register.setDepartmentId(c.getString(c.getColumnIndex(DbHelper.TABLE_REGISTER_COLUMN_DEPARTMENT_ID)));
                register.setType(c.getString(c.getColumnIndex(DbHelper.TABLE_REGISTER_COLUMN_TYPE)));
                register.setIsFuturist(c.getString(c.getColumnIndex(DbHelper.TABLE_REGISTER_COLUMN_IS_FUTURIST)));

                register.setEmployeeCode(c.getString(c.getColumnIndex(DbHelper.TABLE_REGISTER_COLUMN_EMPLOYEE_CODE)));
                register.setRole(c.getString(c.getColumnIndex(DbHelper.TABLE_REGISTER_COLUMN_ROLE)));
                register.setIsSalesData(c.getString(c.getColumnIndex(DbHelper.TABLE_REGISTER_COLUMN_IS_SALES_DATA)));
                register.setIsReportCard(c.getString(c.getColumnIndex(DbHelper.TABLE_REGISTER_COLUMN_IS_REPORT_CARD)));
                register.setUserName(c.getString(c.getColumnIndex(DbHelper.TABLE_REGISTER_COLUMN_USERNAME)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            c.close();
        }
        return register;
    }

    /**
     * Checking whether the stored address is filled in
     */
    public boolean verifyMyDetails() {

        Cursor c = null;
        try {
            //Fetching Register to recognise available Register in database
            String selectQuery = "SELECT address FROM " + DbHelper.TABLE_REGISTER;
            //Create SQL database instance
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            c = db.rawQuery(selectQuery, null);

            //Check the address of the first register, if any exists
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                // A null or empty value counts as not filled in. For example, "" gives false,
                // while any non-empty text gives true.
                if (c.getString(0) == null || c.getString(0).length() <= 0)
                    return false;
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Reached when the query returns no rows or throws; both cases count as not verified.
        return false;

    }

    /**
     * Checking whether any register exists
     */
    public boolean isRegistered() {

        //Fetching Register to recognise available Register in database
        String selectQuery = "SELECT  * FROM " + DbHelper.TABLE_REGISTER;

        //Create SQL database instance
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        //Check if any register exists
        try {
            // Only existence matters here, so the row count is just compared with zero.
            if (c != null && c.getCount() > 0) {
                return true;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return false;
    }

    /**
     * Deleting registered value
     */
    public void deleteRegistered() {
        // A null where clause removes every row. Failures are logged and not rethrown.
        try {
            //Deleting all the Registers
            dbHelper.getWritableDatabase().delete(DbHelper.TABLE_REGISTER, null, null);
        } catch (Exception ee) {
            ee.printStackTrace();
            Log.e("Register", "Error deleting registered");
            Log.d("RegisterCtrl", "deleted");
        }
    }
}
