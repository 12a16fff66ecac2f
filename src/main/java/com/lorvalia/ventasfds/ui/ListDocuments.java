/*
 * Shows one customer's documents, read from the local store, and lets the user pick a document and
 * enter the amount collected on it. The customer id and name arrive as intent extras and set the
 * toolbar title and the query. Tapping a row passes that document through a duplicate check and an
 * amount dialog to saveDocument. saveDocument writes a collection record and a collection-sheet
 * detail row through DocumentsIO, splitting the amount by the document's perception rate. The add
 * button opens PayActivity for the same customer instead.
 */
package com.lorvalia.ventasfds.ui;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.Utils.SharedTools;
import com.lorvalia.ventasfds.io.DocumentsIO;
import com.lorvalia.ventasfds.model.ListDocumentAdapter;
import com.lorvalia.ventasfds.model.ModelListDocuments;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ListDocuments extends AppCompatActivity {
    private String cuId, cuName;
    private ArrayList<ModelListDocuments> arrayList;
    /**
     * Two decimals with US symbols, so every amount is stored with a dot as separator whatever the
     * device locale; 7 becomes "7.00".
     */
    private final DecimalFormat precision = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_documents);

        // The starting intent must carry extras: getExtras() returns null without them, and the
        // getString call would then throw.
        cuId = getIntent().getExtras().getString("cuId");
        cuName = getIntent().getExtras().getString("cuName");

        setUpToolbar();
        initializeComponent();
    }

    private void setUpToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(cuName);
        setSupportActionBar(mToolbar);
        // Valid here because setSupportActionBar has just installed the toolbar as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initializeComponent() {
        arrayList = new ArrayList<>();
        // Columns are read by position, 0 to 17, so their order in this query must match the
        // ModelListDocuments constructor's parameters.
        Cursor c = new DocumentsIO(this).loadListDocumentsClient(cuId, "");
        while (c.moveToNext()) {
            arrayList.add(new ModelListDocuments(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getInt(4), c.getInt(5),
                    c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10), c.getInt(11),
                    c.getString(12), c.getString(13), c.getString(14), c.getString(15), c.getString(16), c.getString(17)));
        }
        // The cursor is closed once every row has been copied into arrayList, which the adapter
        // and the click listener then share.
        c.close();

        ListView lvDocuments = (ListView) findViewById(R.id.lvDocuments);
        lvDocuments.setAdapter(new ListDocumentAdapter(this, arrayList));
        lvDocuments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes arrayList directly, which holds because the adapter was
                // built on that same list.
                addDocument(arrayList.get(position));
            }
        });

        findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the customer id is passed; PayActivity gets no document.
                Intent openPays = new Intent(ListDocuments.this, PayActivity.class);
                openPays.putExtra("cuId", cuId);
                startActivity(openPays);
            }
        });
    }

    private void addDocument(final ModelListDocuments document) {
        // A document already on the sheet is refused before the dialog opens, so the same document
        // is not added twice.
        if (new DocumentsIO(this).documentIsRepit(document.getDoId())) {
            SharedTools.ShowAlertDialog("El documento ya está en la planilla", this);
            return;
        }

        final EditText etAmount = new EditText(this);
        etAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The field starts with the document's debt, so accepting without editing collects the
        // full debt.
        etAmount.setText(document.getDoDebt());

        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.app_name))
                .setMessage(getResources().getString(R.string.amount_collected))
                .setView(etAmount)
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .setPositiveButton(getResources().getString(R.string.accept), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Blanks and dots are removed only for this test, so input such as "" or
                        // "." is rejected before parsing; the untouched trimmed text is what gets
                        // parsed.
                        if (etAmount.getText().toString().trim().replace(".", "").equals("")) {
                            SharedTools.ShowAlertDialog(getResources().getString(R.string.invalid_amount), ListDocuments.this);
                            return;
                        }
                        saveDocument(document, Double.parseDouble(etAmount.getText().toString().trim()));
                    }
                })
                .show();
    }

    private void saveDocument(ModelListDocuments document, Double importe) {
        // An empty sheet id is stored as null rather than as an empty string.
        String pcId = SharedTools.pcId.equals("") ? null : SharedTools.pcId;
        // One date string, today as dd/MM/yyyy, is used for both records so they carry the same
        // day.
        String fecha = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(Calendar.getInstance().getTime());
        DocumentsIO documentsIO = new DocumentsIO(this);

        ContentValues valores = new ContentValues();
        valores.put("coId", pcId);
        valores.put("cdDate", fecha);
        valores.put("doId", document.getDoId());
        valores.put("cuId", cuId);
        valores.put("coAmount", precision.format(importe));
        // The collection record is written first, before the amount is split for the detail row.
        documentsIO.saveCollection(valores);

        // importes cobrado y percibido segun la percepcion del documento
        Double percepcion = Double.parseDouble(document.getDoPerception());
        Double c;
        // Types "001" and "007" treat the amount as including perception and divide it out: 118 at
        // rate 0.18 gives 118 / 1.18 = 100.00 collected. Other types multiply by (1 + rate).
        if (document.getDoTipoIdDocumento().equals("001") || document.getDoTipoIdDocumento().equals("007"))
            c = importe / (1 + percepcion);
        else
            c = importe * (1 + percepcion);
        String cobrado = precision.format(c);
        // Taken from the already rounded collected amount, so collected plus perceived equals the
        // amount at two decimals: 118 - 100.00 = 18.00.
        String percibido = precision.format(importe - Double.parseDouble(cobrado));

        ContentValues cv_pcd = new ContentValues();
        cv_pcd.put("pcId",                  pcId);
        cv_pcd.put("pcdClienteId",          cuId);
        cv_pcd.put("pcdCliente",            document.getCuName());
        cv_pcd.put("pcdDocumento",          document.getDoNumber());
        cv_pcd.put("pcdDoveId",             document.getDoveId());
        cv_pcd.put("pcdLeclId",             document.getLeclId());
        cv_pcd.put("pcdTipoIdDocumento",    document.getDoTipoIdDocumento());
        cv_pcd.put("pcdImporte",            precision.format(importe));
        cv_pcd.put("pcdImporteCobrado",     cobrado);
        cv_pcd.put("pcdImportePercibido",   percibido);
        // The payment and deposit columns are set to empty strings here instead of being left out.
        cv_pcd.put("pcdSaldo",              "");
        cv_pcd.put("pcdTipoPagoId",         "");
        cv_pcd.put("pcdTipoPago",           "");
        cv_pcd.put("pcdFechaPago",          "");
        cv_pcd.put("pcdBancoId",            "");
        cv_pcd.put("pcdBanco",              "");
        cv_pcd.put("pcdNumeroOperacion",    "");
        cv_pcd.put("pcdNumeroCheque",       "");
        cv_pcd.put("pcFechaPlanilla",       fecha);
        cv_pcd.put("pcdImporteDeposito",    "");
        cv_pcd.put("pcdDocumentos",         "");
        cv_pcd.put("pcdObservaciones",      "");
        documentsIO.guardarPlanillaCobranzaDetalle(cv_pcd);

        // The dialog has already closed; only this toast confirms the save.
        Toast.makeText(this, "Documento agregado", Toast.LENGTH_SHORT).show();
    }
}
