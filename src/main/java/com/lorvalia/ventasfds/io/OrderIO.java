/*
 * Reads and writes orders and their ordersDetail lines in the local SQLite database, joining
 * customers and products for display. Rows are keyed locally by orIdLocal and ordIdLocal, and
 * every order lookup binds orIdLocal as a string argument. saveOrder assigns a new key as MAX plus
 * one in whatever table and column it is given. hasPendingOrders counts an order with a null orId
 * as not yet synchronized.
 */
package com.lorvalia.ventasfds.io;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class OrderIO {
    private SQLiteDatabase database;

    public OrderIO(Context context){
        DbHelper dbHelper = new DbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public Cursor getListOrder(){
        // The INNER JOIN drops orders whose cuId has no customer row. Results are sorted with the
        // latest orDateStart first.
        return database.rawQuery("SELECT c.cuName,c.cuNameZone, o.orStatus, o.orId, o.orIdLocal, orUser, orDateStart FROM orders o INNER JOIN customers c ON o.cuId = c.cuId ORDER BY orDateStart DESC", null);
    }

    public Cursor getListOrderDetail(int orIdLocal){
        // The int key is turned into a string so it can be bound. Each line is joined to its
        // product for code, name, measure, line and stock.
        return database.rawQuery("SELECT OD.ordIdLocal, P.prCode, P.prName, OD.ordDressed, P.prMeasure, P.prLine, OD.ordSubtotal, OD.ordPriceUnit, OD.ordRequest, P.prStock, OD.ordIsBonus FROM ordersDetail OD INNER JOIN products P ON OD.prId = P.prId where orIdLocal=?", new String[]{orIdLocal + ""});

    }

    public Cursor loadOrder(int orIdLocal){
        return database.rawQuery("SELECT c.cuId, c.cuStatus, c.cuName, o.orId, o.orCondition, o.orIdLocal, o.orUser, o.orStatus, o.orDateStart, o.orDateEnd, o.orPrice, o.orPriceC1, o.orPricePerception, o.orGlosa FROM orders o INNER JOIN customers c ON o.cuId = c.cuId WHERE o.orIdLocal=?", new String[]{orIdLocal + ""});
    }
    public Cursor loadOrderSync(int orIdLocal){
        // Reads orders alone, with no customer join, so the row is returned even when the customer
        // is missing locally.
        return database.rawQuery("SELECT orId, orIdLocal, cuId, orCondition, orDateStart, orDateEnd, orStatus, orPrice, orPricePerception, orPriceC1, orGlosa, orUrgent, orUser FROM orders WHERE orIdLocal=?", new String[]{orIdLocal + ""});
    }
    public Cursor loadOrderDetail(int orIdLocal){
        return database.rawQuery("SELECT orId, ordId, orIdLocal, ordIdLocal, prId, ordRequest, ordDressed, ordPriceUnit, ordSubTotal, ordIsBonus FROM ordersDetail WHERE orIdLocal =?", new String[]{orIdLocal + ""});
    }

    /**
     * table and key are pasted into the SQL, so they must be real identifiers. The new key is MAX
     * plus one, or 1 on an empty table, and it replaces any value for that key already in
     * orderValue.
     */
    public int saveOrder(ContentValues orderValue, String table, String key){
        int id;
        Cursor cursor= database.rawQuery("SELECT MAX(" + key + ") FROM " + table, null);
        cursor.moveToNext();
        id = cursor.getInt(0) + 1;
        orderValue.put(key,id);
        database.insert(table, null, orderValue);
        cursor.close();

        return id;
    }

    public void updateOrderDetail(ContentValues values){
        // values must hold both orIdLocal and ordIdLocal, which together identify a single line.
        database.update("ordersDetail", values,"orIdLocal=? and ordIdLocal=?",new String [] {values.getAsString("orIdLocal"), values.getAsString("ordIdLocal")});
    }

    public void updateOrder(ContentValues values){
        database.update("orders", values,"orIdLocal=?",new String [] {values.getAsString("orIdLocal")});
    }

    public void deleteOrderDetail(String orIdLocal, String ordIdLocal){
        database.delete("ordersDetail", "orIdLocal=? and ordIdLocal=?", new String[] {orIdLocal, ordIdLocal});
    }
    public void deleteOrder(String orIdLocal){
        // Removes the header first, then every line with the same orIdLocal.
        database.delete("orders","orIdLocal=?",new String[] {orIdLocal});
        database.delete("ordersDetail","orIdLocal=?",new String[] {orIdLocal});
    }

    public void deleteOrderDetailSync(String orIdLocal){
        // Removes all lines of the order but keeps its header.
        database.delete("ordersDetail","orIdLocal=?",new String[] {orIdLocal});
    }

    // Obtener si tiene pedidos sin sincronizar
    public Boolean hasPendingOrders(){
        Boolean haveOrder = false;
        Cursor cursor = database.rawQuery("SELECT orIdLocal FROM orders WHERE orId is null", null);
        // moveToNext succeeds only if at least one order has a null orId.
        if(cursor.moveToNext()) haveOrder = true;
        cursor.close();

        return haveOrder;
    }

    public void insertOrderDetail(ContentValues orderDetailValues){
        // Inserts the row as given; no key is generated here, so the caller supplies the ids.
        database.insert("ordersDetail", null, orderDetailValues);
    }

}
