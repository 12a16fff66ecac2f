/*
 * Searches the local products table by code or by name within a product line, returning an open
 * Cursor of product fields. Products priced '0.00' are always excluded.
 */
package com.lorvalia.ventasfds.io;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ProductsIO {

    private SQLiteDatabase database;

    public ProductsIO(Context context){
        DbHelper dbHelper = new DbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * envioCero true keeps products with zero stock; false requires prStock > 0. line is matched
     * as "%LINE%", so an empty line allows every line.
     */
    public Cursor loadProductsFilterLine(String txt, String line, boolean envioCero){
        Cursor cursor;
        int codigo = -1;
        try{
            // Text that is not an integer, or is zero or negative, leaves codigo at or below 0 and
            // falls through to the name search.
            codigo = Integer.parseInt(txt.trim());
        }catch(Exception ex){}

        // txt is compared with prCode as text minus its last character. For example, txt "1234"
        // matches prCode 12345.
        if(codigo > 0 ){
            // Búsqueda por código
            if (envioCero)
                cursor =  database.rawQuery("SELECT prId, prCode, prName, prLine, prMeasure, prStock, prPrice, prBonus, prPromotion, prPerception FROM products WHERE not prPrice = '0.00' and prLine LIKE ? and substr(CAST(prCode AS TEXT), 1, length(CAST(prCode AS TEXT)) - 1 ) = ? ORDER BY prName", new String[] {"%" + line.toUpperCase() + "%", txt.toUpperCase().trim()});
            else
                cursor =  database.rawQuery("SELECT prId, prCode, prName, prLine, prMeasure, prStock, prPrice, prBonus, prPromotion, prPerception FROM products WHERE not prPrice = '0.00' and prStock > 0 and prLine LIKE ? and substr(CAST(prCode AS TEXT), 1, length(CAST(prCode AS TEXT)) - 1 ) = ? ORDER BY prName", new String[] {"%" + line.toUpperCase() + "%", txt.toUpperCase().trim()});

        }else{
            // Búsqueda por descripción del producto
            String filtro="";
            // Each space becomes a % wildcard, so "leche entera" becomes "%LECHE%ENTERA%". That
            // pattern matches names containing both words in that order with anything between
            // them.
            for (int a=0; a<txt.length(); a++){
                if (txt.charAt(a)!=' '){
                    filtro += txt.charAt(a);
                }else{
                    filtro += "%";
                }

            }
            if (envioCero)
                cursor = database.rawQuery("SELECT prId, prCode, prName, prLine, prMeasure, prStock, prPrice, prBonus, prPromotion, prPerception FROM products WHERE not prPrice = '0.00' and prLine LIKE ? and prName LIKE ? ORDER BY prName", new String[] {"%" + line.toUpperCase() + "%", "%" + filtro.toUpperCase() + "%"});
            else
                cursor = database.rawQuery("SELECT prId, prCode, prName, prLine, prMeasure, prStock, prPrice, prBonus, prPromotion, prPerception FROM products WHERE not prPrice = '0.00' and prStock > 0 and prLine LIKE ? and prName LIKE ? ORDER BY prName", new String[] {"%" + line.toUpperCase() + "%", "%" + filtro.toUpperCase() + "%"});
        }

        return cursor;
    }

}
