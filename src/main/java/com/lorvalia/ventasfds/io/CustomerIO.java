package com.lorvalia.ventasfds.io;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CustomerIO {

    private SQLiteDatabase database;

    public CustomerIO(Context context) {

        DbHelper dbHelper = new DbHelper(context);
        // Opening the database may run DbHelper.onCreate or onUpgrade, so a version bump wipes
        // local data at this point. The connection stays open until close() is called.
        database = dbHelper.getWritableDatabase();
    }

    // method to retrieve Customer based on a filter (name or code)
    public Cursor loadCustomerFilter(String str_filter) {

        // the query to retrieve Customer based on a filter (name or code)
        String query = "SELECT cuId, cuName, cuRuc, cuCondition, cuStatus " +
                "FROM customers WHERE cuName || CAST(cuId AS TEXT) LIKE ? ORDER BY cuName";

        // returns a cursor of results
        return database.rawQuery(query, new String[]{"%" + str_filter.toUpperCase() + "%"});
    }

    public void close() {
        database.close();
    }
}
