/*
 * Defines the app's local SQLite schema in the file FdsDataBase.sqlite through Android's
 * SQLiteOpenHelper. On a device without the file, the first call to getWritableDatabase or
 * getReadableDatabase runs onCreate. That call builds the users, customers, products, orders,
 * documents, collection and collection-sheet tables plus their indexes. Opening a file stored
 * under a lower version runs onUpgrade instead, which drops every table and rebuilds from scratch.
 * As a result, all local rows, including orders and sheets not yet sent, are lost whenever the
 * version rises. CustomerIO opens its database through this helper.
 */
package com.lorvalia.ventasfds.io;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper{
    //Tabla Collection
    public static final String TB_Planilla_Cobranza = "tb_planilla_cobranza";
    /**
     * The two sheet tables are named through these constants in both onCreate and onUpgrade, which
     * keeps creation and drop in step. Every other table name is a literal repeated in each
     * method.
     */
    public static final String TB_Planilla_Cobranza_Detalle = "tb_planilla_cobranza_detalle";

    public DbHelper(Context context) {
        // Version 11 is compared with the version stored in the file, so raising this number wipes
        // existing local data through onUpgrade. The null factory selects the default cursor
        // factory.
        super(context, "FdsDataBase.sqlite", null, 11);
    }

    /**
     * Runs only when the database file does not yet exist, or from onUpgrade after all drops. Each
     * CREATE TABLE lacks IF NOT EXISTS, so it fails if the table is already there.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {

        // create table users
        database.execSQL("CREATE TABLE users (" +
                "usId INTEGER PRIMARY KEY, " +
                "usName TEXT, " +
                "usUser TEXT, " +
                "usNumber TEXT, " +
                "zoneId INTEGER, lipeId INTEGER, typeDivision TEXT, vendedorId INTEGER, zonaName TEXT, email TEXT)");

        // create table customers (codes, name, ruc, condition)
        database.execSQL("CREATE TABLE customers (" +
                "cuId INTEGER PRIMARY KEY, " +
                "cuName TEXT," +
                "cuNameZone TEXT, " +
                "cuRuc TEXT, " +
                "cuCondition TEXT, " +
                "cuStatus TEXT)");
        // Serves the ORDER BY cuName in CustomerIO.loadCustomerFilter; that method's LIKE on the
        // concatenated name and id, with a leading %, cannot use this index.
        database.execSQL("CREATE INDEX Customer_idx_cu_name ON customers (cuName)");

        // create table products
        database.execSQL("CREATE TABLE products (" +
                "prId INTEGER, " +
                "prCode INTEGER, " +
                "prName TEXT, " +
                "prLine TEXT, " +
                "prMeasure TEXT, " +
                "prStock INTEGER, " +
                "prPrice TEXT, " +
                "prBonus TEXT, " +
                "prPromotion TEXT, " +
                "prPerception INTEGER)");
        // products has no primary key, so nothing in the schema stops duplicate prId rows; these
        // three indexes cover name, code and line.
        database.execSQL("CREATE INDEX Product_idx_pr_name ON products (prName)");
        database.execSQL("CREATE INDEX Product_idx_pr_code ON products (prCode)");
        database.execSQL("CREATE INDEX Product_idx_line ON products (prLine)");

        // create table orders
        database.execSQL("CREATE TABLE orders (" +
                "orIdLocal INTEGER PRIMARY KEY, " +
                "orId INTEGER, " +
                "cuId INTEGER, " +
                "orCondition TEXT, " +
                "orDateStart TEXT, " +
                "orDateEnd TEXT, " +
                "orStatus TEXT, " +
                "orPrice TEXT, " +
                "orPricePerception TEXT, " +
                "orPriceC1 TEXT, " +
                "orGlosa TEXT, " +
                "orUrgent INTEGER, " +
                "orUser TEXT)");

        // create table ordersDetail
        database.execSQL("CREATE TABLE ordersDetail (" +
                "ordIdLocal INTEGER, " +
                "orId INTEGER, " +
                "ordId INTEGER, " +
                "orIdLocal INTEGER, " +
                "prId INTEGER, " +
                "ordRequest INTEGER, " +
                "ordDressed INTEGER, " +
                "ordPriceUnit TEXT, " +
                "ordSubtotal TEXT, " +
                "ordIsBonus INTEGER)");

        // create table documents
        database.execSQL("CREATE TABLE documents (" +
                "doId INTEGER PRIMARY KEY, " +
                "cuId INTEGER, " +
                "cuName TEXT, " +
                "doNumber TEXT, " +
                "doveId INTEGER, " +
                "leclId INTEGER, " +
                "doTipoIdDocumento TEXT, " +
                "doDateIssue TEXT, " +
                "doDateExpire TEXT, " +
                "doDateDelay TEXT, " +
                "doCondition TEXT, " +
                "doDays INTEGER, " +
                "doAmount TEXT, " +
                "doPaid TEXT, " +
                "doCreditNote TEXT, " +
                "doDebt TEXT, " +
                "doObservation TEXT, " +
                "doPerception TEXT)");
        // Indexes documents by customer and by document number; doNumber is TEXT and not unique,
        // so several rows may share one number.
        database.execSQL("CREATE INDEX Documents_idx_cu_id ON documents (cuId)");
        database.execSQL("CREATE INDEX Documents_idx_do_number ON documents (doNumber)");

        // create table collections
        database.execSQL("CREATE TABLE collections(" +
                "coId INTEGER PRIMARY KEY, " +
                "coDate TEXT, " +
                "coStatus TEXT, " +
                "coNumber TEXT)");
        // create table collectionsDocuments
        database.execSQL("CREATE TABLE collectionsDocuments(" +
                "cdId INTEGER, " +
                "coId INTEGER, " +
                "cdDate TEXT, " +
                "doId INTEGER, " +
                "cuId INTEGER, " +
                "coAmount TEXT)");
        // create table collectionsPayments
        database.execSQL("CREATE TABLE collectionsPayments(" +
                "cpId INTEGER, " +
                "coId INTEGER, " +
                "cuId INTEGER, " +
                "cpTypePaid TEXT, " +
                "cpBank TEXT, " +
                "cpOperation TEXT, " +
                "cpDatePaid TEXT, " +
                "cpAmount TEXT, " +
                "cpNotes TEXT)");
        //TABLA PLANILLA_COBRANZA_CABECERA
        database.execSQL("CREATE TABLE " + TB_Planilla_Cobranza + "(" +
                "pcIdLocal INTEGER," +
                "pcCodigo INTEGER," +
                "pcEmision TEXT," +
                "pcEstadoId TEXT," +
                "pcEstado TEXT," +
                "pcTotal TEXT," +
                "pcEnvio TEXT," +
                "pcUsuaId INTEGER," +
                "pcPersId INTEGER," +
                "pcGlosaWeb TEXT," +
                "pcDatosVendedor TEXT" +
                ")");
        //TABLA PLANILLA_COBRANZA_DETALLE
        database.execSQL("CREATE TABLE " + TB_Planilla_Cobranza_Detalle + "(" +
                "pcdId INTEGER," +
                "pcId INTEGER," +
                "pcIdLocal INTEGER," +
                "pcdClienteId INTEGER," +
                "pcdCliente TEXT," +
                "pcdDocumento TEXT," +
                "pcdDoveId INTEGER," +
                "pcdLeclId INTEGER," +
                "pcdTipoIdDocumento TEXT," +
                "pcdImporte TEXT," +
                "pcdImporteCobrado TEXT," +
                "pcdImportePercibido TEXT," +
                "pcdSaldo TEXT," +
                "pcdTipoPagoId TEXT," +
                "pcdTipoPago TEXT," +
                "pcdFechaPago TEXT," +
                "pcdBancoId TEXT," +
                "pcdBanco TEXT," +
                "pcdNumeroOperacion TEXT," +
                "pcdNumeroCheque TEXT," +
                "pcFechaPlanilla TEXT," +
                "pcdImporteDeposito TEXT," +
                "pcdDocumentos TEXT," +
                "pcdObservaciones TEXT"+
                ")");
    }

    /**
     * Ignores oldVersion and newVersion and always discards everything. Any table added to
     * onCreate must also be dropped here, or the rebuild fails because the table already exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // deletes the entire database to start from 0

        db.execSQL("drop table if exists users");
        db.execSQL("drop table if exists customers");
        db.execSQL("drop table if exists products");
        db.execSQL("drop table if exists orders");
        db.execSQL("drop table if exists ordersDetail");
        db.execSQL("drop table if exists documents");
        db.execSQL("drop table if exists collections");
        db.execSQL("drop table if exists collectionsDocuments");
        db.execSQL("drop table if exists collectionsPayments");
        // Dropping the sheet tables discards any collection sheets stored only on the device.
        db.execSQL("DROP TABLE IF EXISTS " + TB_Planilla_Cobranza);
        db.execSQL("DROP TABLE IF EXISTS " + TB_Planilla_Cobranza_Detalle);

        // Recreation must follow every drop, since onCreate issues plain CREATE TABLE and CREATE
        // INDEX statements. The indexes need no separate drop because SQLite removes them with
        // their table.
        this.onCreate(db);
    }
}
