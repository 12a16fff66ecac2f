/*
 * Reads and writes receivable documents, collection headers, the documents and payments attached
 * to a collection, and tb_planilla_cobranza rows in the local SQLite database opened by the
 * constructor. Detail rows start with a null coId or pcId, meaning they belong to no header yet.
 * The list methods take an empty coId to select those pending rows. updateCollectionSync and
 * updatePlanillaCobranzaDetalleSync later stamp them with the header id. Each detail insert picks
 * its id as the table's MAX plus one and returns it. Every returned Cursor is left open for the
 * caller to close.
 */
package com.lorvalia.ventasfds.io;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorvalia.ventasfds.model.ModelListDocuments;

public class DocumentsIO {
    /**
     * Opened writable once in the constructor and shared by every method; this class never closes
     * it.
     */
    private SQLiteDatabase database;

    public DocumentsIO(Context context) {
        DbHelper dbHelper = new DbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * cuId is pasted into the SQL text, so it must be a numeric literal. tipo is bound as "%tipo%"
     * and matches anywhere in doNumber; an empty tipo gives "%%" and matches every non-null
     * doNumber. Rows come back with the highest doDays first.
     */
    public Cursor loadListDocumentsClient(String cuId, String tipo){
        return database.rawQuery("SELECT * FROM documents WHERE cuId = " + cuId + " and doNumber LIKE ? ORDER BY doDays DESC", new String[] {"%" + tipo + "%"});
    }

    public Cursor loadListCollection(){
        // LEFT JOIN keeps headers that have no payments, and ifnull turns their missing amounts
        // into 0 so the sum is 0 rather than null. Readers must use the alias exactly as spelled,
        // cpAmout.
        return database.rawQuery("SELECT CO.coId, CO.coDate, CO.coStatus, CO.coNumber, sum(ifnull(CP.cpAmount, 0)) as cpAmout FROM collections CO LEFT JOIN collectionsPayments CP ON CO.coId = CP.coId GROUP BY CO.coId ORDER BY CO.coId DESC", null);
    }

    public void saveCollectionHeader(ContentValues data){
        // The row id or -1 returned by insert is not passed back to the caller.
        database.insert("collections", null, data);
    }
    public void updateCollectionHeader(ContentValues data){
        // data must carry coId; it is the match key and is also written back with the same value.
        database.update("collections", data,"coId=?",new String [] {data.getAsString("coId")});
    }

    /**
     * Generates the id itself and puts it into the caller's ContentValues before inserting. That
     * overwrites any cdId already there, and the caller's object is changed.
     */
    public int saveCollection(ContentValues data){
        int cdId;
        Cursor cursor= database.rawQuery("SELECT MAX(cdId) FROM collectionsDocuments", null);
        cursor.moveToNext();
        // On an empty table MAX returns NULL, which getInt reads as 0, so the first id is 1. With
        // existing ids up to 7, the new one is 8.
        cdId = cursor.getInt(0) + 1;
        data.put("cdId",cdId);
        database.insert("collectionsDocuments", null, data);
        cursor.close();
        return cdId;
    }
    /**
     * Same MAX-plus-one scheme on pcIdLocal: the computed value is put into data, then inserted
     * and returned.
     */
    public int guardarPlanillaCobranza(ContentValues data){
        int pcid;
        Cursor cursor= database.rawQuery("SELECT MAX(pcIdLocal) FROM tb_planilla_cobranza", null);
        cursor.moveToNext();
        pcid = cursor.getInt(0) + 1;
        data.put("pcIdLocal",pcid);
        database.insert("tb_planilla_cobranza", null, data);
        cursor.close();

        return pcid;
    }
    public Cursor listaPlanillaCobranzaDetalle(String coId){
        Cursor cursor;
        // coId must not be null, since equals is called on it. An empty string means rows not yet
        // assigned to a header (pcId null); any other value is pasted into the SQL as a number.
        if(coId.equals("")) {
            cursor = database.rawQuery("SELECT * FROM tb_planilla_cobranza_detalle WHERE pcId is null ORDER BY pcdCliente", null);
        }
        else{
            cursor = database.rawQuery("SELECT * FROM tb_planilla_cobranza_detalle WHERE pcId=" + coId + " ORDER BY pcdCliente", null);

        }
        return cursor;
    }
    /**
     * Same selection as listaPlanillaCobranzaDetalle, narrowed to one client. cliente_id is also
     * pasted into the SQL as a number.
     */
    public Cursor subListaPlanillaCobranzaDetalle(String coId, String cliente_id){
        Cursor cursor;
        if(coId.equals("")) {
            cursor = database.rawQuery("SELECT * FROM tb_planilla_cobranza_detalle WHERE pcId is null and pcdClienteId=" + cliente_id + " ORDER BY pcdCliente", null);
        }
        else{
            cursor = database.rawQuery("SELECT * FROM tb_planilla_cobranza_detalle WHERE pcId=" + coId + " and pcdClienteId=" + cliente_id + " ORDER BY pcdCliente", null);

        }
        return cursor;
    }
    /**
     * Assigns pcdId as MAX(pcdId) plus one, or 1 on an empty table, before inserting, and returns
     * it.
     */
    public int guardarPlanillaCobranzaDetalle(ContentValues data){
        int pcdid;
        Cursor cursor= database.rawQuery("SELECT MAX(pcdId) FROM tb_planilla_cobranza_detalle", null);
        cursor.moveToNext();
        pcdid = cursor.getInt(0) + 1;
        data.put("pcdId",pcdid);
        database.insert("tb_planilla_cobranza_detalle", null, data);
        cursor.close();
        return pcdid;
    }

    public int actualizarPlanillaCobranzaDetalle(ContentValues data){
        // data must contain pcdId to locate the row. The return value is the number of rows
        // changed, 0 when none match.
        return database.update("tb_planilla_cobranza_detalle", data,"pcdId=?",new String [] {data.getAsString("pcdId")});
    }
    public int eliminarPlanillaCobranzaDetalle(String pcdId){

        // Returns the number of rows deleted, 0 when pcdId matches nothing.
        return database.delete("tb_planilla_cobranza_detalle","pcdId=?",new String[] {pcdId});
    }

    /**
     * Assigns cpId as MAX(cpId) plus one, or 1 on an empty table. The id is written into data and
     * returned.
     */
    public int savePay(ContentValues data){
        int cpId;
        Cursor cursor= database.rawQuery("SELECT MAX(cpId) FROM collectionsPayments", null);
        cursor.moveToNext();
        cpId = cursor.getInt(0) + 1;
        data.put("cpId",cpId);
        database.insert("collectionsPayments", null, data);
        cursor.close();
        return cpId;
    }

    public int updatePay(ContentValues data){
        return database.update("collectionsPayments", data,"cpId=?",new String[] {data.getAsString("cpId") });
    }
    public int updateCollection(ContentValues data){
        return database.update("collectionsDocuments", data,"cdId=?",new String[] {data.getAsString("cdId") });
    }
    public int deletePay(String cpId){
        return database.delete("collectionsPayments","cpId=?",new String[] {cpId});
    }

    public int deleteCollection(String cdId){
        return database.delete("collectionsDocuments","cdId=?",new String[] {cdId});
    }

    // Validar que la cuenta no se repite
    public boolean documentIsRepit(int doId){
        // Only pending rows (coId null) are checked. A document already attached to a synced
        // collection is not counted as repeated.
        Cursor cursor= database.rawQuery("SELECT * FROM collectionsDocuments WHERE coId is null and doId = " + doId, null);
        boolean repit = cursor.getCount() > 0;
        cursor.close();
        return repit;
    }
    public boolean paymentIsDuplicate(String cpId){
        // Matches cpId across all payments, whether pending or already assigned to a collection.
        Cursor cursor= database.rawQuery("SELECT * FROM collectionsPayments WHERE cpId=?" ,  new String[] {cpId} );
        boolean duplicate = cursor.getCount() > 0;
        cursor.close();
        return duplicate;
    }

    public Cursor loadListCollectionDetail(String coId){
        Cursor cursor;
        // An empty coId lists pending rows, joining documents on doId only. INNER JOINs drop any
        // row whose customer or document is absent locally.
        if(coId.equals("")) {
            cursor = database.rawQuery("SELECT CD.cdId, CD.coId, CD.cdDate, CD.doId, CD.cuId, CD.coAmount, C.cuName, D.doDebt, D.doNumber FROM collectionsDocuments CD INNER JOIN customers C ON CD.cuId = C.cuId INNER JOIN documents D ON CD.doId = D.doId WHERE CD.coId is null ORDER BY C.cuName", null);
        }else{
            cursor = database.rawQuery("SELECT CD.cdId, CD.coId, CD.cdDate, CD.doId, CD.cuId, CD.coAmount, C.cuName, D.doDebt, D.doNumber FROM collectionsDocuments CD INNER JOIN customers C ON CD.cuId = C.cuId INNER JOIN documents D ON (CD.doId = D.doveId OR CD.doId = D.doId) WHERE CD.coId=" + coId + " ORDER BY C.cuName", null);
            // When the join that also accepts doveId finds nothing, the first cursor is closed
            // before being replaced. The query is then rerun matching doId alone.
            if(cursor.getCount() == 0){
                cursor.close();
                cursor = database.rawQuery("SELECT CD.cdId, CD.coId, CD.cdDate, CD.doId, CD.cuId, CD.coAmount, C.cuName, D.doDebt, D.doNumber FROM collectionsDocuments CD INNER JOIN customers C ON CD.cuId = C.cuId INNER JOIN documents D ON CD.doId = D.doId WHERE CD.coId=" + coId + " ORDER BY C.cuName", null);
            }
        }

        return cursor;
    }

    public Cursor loadListPayDetail(String coId){
        Cursor cursor;
        if(coId.equals("")) {
            // LEFT JOIN keeps payments whose cuId has no customer row; cuName is then null and
            // such rows sort first.
            cursor = database.rawQuery("SELECT CP.cpId, CP.coId, CP.cuId, CP.cpTypePaid, CP.cpBank, CP.cpOperation, CP.cpDatePaid, CP.cpAmount, CP.cpNotes, C.cuName FROM collectionsPayments CP LEFT JOIN customers C ON CP.cuId = C.cuId WHERE CP.coId is null ORDER BY C.cuName", null);
        }else{
            cursor = database.rawQuery("SELECT CP.cpId, CP.coId, CP.cuId, CP.cpTypePaid, CP.cpBank, CP.cpOperation, CP.cpDatePaid, CP.cpAmount, CP.cpNotes, C.cuName FROM collectionsPayments CP LEFT JOIN customers C ON CP.cuId = C.cuId WHERE CP.coId=" + coId + " ORDER BY C.cuName", null);
        }

        return cursor;
    }

    public Cursor subListPayDetail(String coId, String cliente_id){
        Cursor cursor;
        if(coId.equals("")) {
            // Unlike loadListPayDetail this uses an INNER JOIN filtered on C.cuId, so payments
            // without a matching customer row are excluded.
            cursor = database.rawQuery("SELECT CP.cpId, CP.coId, CP.cuId, CP.cpTypePaid, CP.cpBank, CP.cpOperation, CP.cpDatePaid, CP.cpAmount, CP.cpNotes, C.cuName FROM collectionsPayments CP INNER JOIN customers C ON CP.cuId = C.cuId WHERE CP.coId is null and C.cuId=" + cliente_id + " ORDER BY C.cuName", null);
        }else{
            cursor = database.rawQuery("SELECT CP.cpId, CP.coId, CP.cuId, CP.cpTypePaid, CP.cpBank, CP.cpOperation, CP.cpDatePaid, CP.cpAmount, CP.cpNotes, C.cuName FROM collectionsPayments CP INNER JOIN customers C ON CP.cuId = C.cuId WHERE CP.coId=" + coId + " and C.cuId=" + cliente_id + " ORDER BY C.cuName", null);

        }

        return cursor;
    }

    public void updateCollectionSync(String coId){
        // Gives every pending row in both tables the new coId. Afterwards those rows no longer
        // appear in the empty-coId listings.
        ContentValues cv =  new ContentValues();cv.put("coId",coId);
        database.update("collectionsDocuments", cv,"coId is null",null);
        database.update("collectionsPayments", cv,"coId is null",null);
    }
    public void updatePlanillaCobranzaDetalleSync(String coId){
        // Gives every pending planilla detail row the header id passed in as coId, written to
        // pcId.
        ContentValues cv =  new ContentValues();cv.put("pcId",coId);
        database.update("tb_planilla_cobranza_detalle", cv,"pcId is null",null);

    }

    // Obtener la cuenta pór cobrar de la base de datos
    public ModelListDocuments getDOPE(int id_dove, int id_lecl){
        // A nonzero id_dove selects by doveId and ignores id_lecl; otherwise leclId is used, so
        // (0, 42) looks up leclId = 42.
        Cursor cursor;
        if (id_dove != 0)
            cursor= database.rawQuery("SELECT * FROM documents WHERE doveId=" + id_dove , null);
        else
            cursor= database.rawQuery("SELECT * FROM documents WHERE leclId=" + id_lecl , null);

        // If no row matches, the cursor is empty and the first getInt throws. Columns are read by
        // position 0 to 17, so the documents table's column order must match the
        // ModelListDocuments constructor.
        cursor.moveToFirst();
        ModelListDocuments document = new ModelListDocuments(cursor.getInt(0),cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getInt(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getInt(11), cursor.getString(12), cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getString(16), cursor.getString(17));
        cursor.close();
        return  document;
    }
}
