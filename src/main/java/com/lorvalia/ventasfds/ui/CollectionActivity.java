/*
 * Shows one collection sheet: the documents being collected and the payments recorded against
 * them, both read from the local database through DocumentsIO, with a total for each side. Intent
 * extras pick the sheet and its status, and the status decides whether rows can be edited or
 * deleted and whether the sync and finish menu actions appear. Those actions require that the
 * document total not exceed the payment total. They then either check totals client by client
 * (validarPlanilla, then procesarPlanilla) or skip that check (procesarPlanillaLibre). Both
 * matchers pair documents with payments into detail rows and build a header dated today.
 * sendPlanilla posts the sheet and, on success, stores the returned header, marks rows synced and
 * closes the screen.
 */
package com.lorvalia.ventasfds.ui;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvalia.ventasfds.Objects.PlanillaCobranzaDetalleObject;
import com.lorvalia.ventasfds.Objects.PlanillaCobranzaObject;
import com.lorvalia.ventasfds.Objects.PlanillaObject;
import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.Utils.PlanillaHelper;
import com.lorvalia.ventasfds.Utils.RestClient;
import com.lorvalia.ventasfds.Utils.RestInterface;
import com.lorvalia.ventasfds.Utils.SharedTools;
import com.lorvalia.ventasfds.io.DocumentsIO;
import com.lorvalia.ventasfds.model.ListCollectionDetailAdapter;
import com.lorvalia.ventasfds.model.ListPaymentsAdapter;
import com.lorvalia.ventasfds.model.ModelListCollectionDetail;
import com.lorvalia.ventasfds.model.ModelListDocuments;
import com.lorvalia.ventasfds.model.ModelListPayments;
import com.squareup.okhttp.OkHttpClient;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit.Call;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * loadList fills detalle, arrayListPays, arrayListCollections and the two totals, and every action
 * handler reads those fields, so loadList must have run before any menu item, button or long-click
 * is handled. onCreate and onResume both call it. The matchers reload their own copies from the
 * database instead of reusing these lists.
 */
public class CollectionActivity extends AppCompatActivity {

    /**
     * Created in sendPlanilla and dismissed in both the response and the failure callback, so only
     * one send is tracked at a time.
     */
    private MaterialDialog progress;
    /**
     * coId keys the payment and collection-detail queries and decides whether sendPlanilla inserts
     * or updates the header. pcid keys the document detail rows and becomes the header id number.
     * Both are "" when the activity starts without extras.
     */
    private String coId, pcid, estado;
    private TextView tvAmountCollection, tvAmountPay;
    /**
     * Refreshed from the database by loadList. The sync and finish handlers overwrite them with
     * values rounded to cents before comparing.
     */
    private Double total_documentos = 0.00, total_depositos = 0.00;
    /**
     * Built with US symbols so its output always uses '.' as the decimal separator, which
     * Double.parseDouble can read back. Format-then-parse is the code's way of rounding to cents:
     * 150.004 becomes "150.00" and then 150.0.
     */
    private final DecimalFormat precision = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    /**
     * onCreate hides all three in every branch. The options menu items carry the same ids and
     * trigger the same actions from onOptionsItemSelected.
     */
    private FloatingActionButton fab_add, fab_sync, fab_send;

    /**
     * Document detail rows of the sheet pcid, and the data behind lvCollections, so a list
     * position is also an index into this list.
     */
    private List<PlanillaCobranzaDetalleObject> detalle;
    /**
     * Payments of coId, in the same order as the rows of lvPayments, so the long-click position
     * indexes this list.
     */
    private ArrayList<ModelListPayments> arrayListPays;
    /**
     * Collection rows of coId. The edit and delete dialogs read this list at the same position as
     * detalle, so the two must stay aligned row for row.
     */
    private ArrayList<ModelListCollectionDetail> arrayListCollections;
    private ListView lvCollections, lvPayments;
    /**
     * validar mirrors the switch and chooses validarPlanilla over procesarPlanillaLibre. editable
     * is false for closed or saved sheets, and then the long-click menus are not shown.
     */
    private SwitchCompat sw_validar;
    private boolean validar, editable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Toolbar and views are set up before the extras are read, because the status branches
        // below change the visibility of views that initializeComponent looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        setUpToolbar();
        initializeComponent();

        // Without extras the screen works on a new, empty sheet.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            estado = bundle.getString("Estado");
            coId = bundle.getString("coId");
            pcid = bundle.getString("pcId");

            // "Cerrado" and "Guardado" are read-only. Every other status, including ones the menu
            // ignores, leaves rows editable.
            if( estado.equals("Cerrado")||estado.equals("Guardado")){
                // ocultar botones modificadores
                fab_add.setVisibility(View.INVISIBLE);
                fab_sync.setVisibility(View.INVISIBLE);
                fab_send.setVisibility(View.INVISIBLE);
                sw_validar.setVisibility(View.INVISIBLE);
                editable = false;
            }else{
                // Editable sheets still hide the buttons and show only the validation switch, so
                // sync and finish are reached through the menu.
                fab_add.setVisibility(View.INVISIBLE);
                fab_sync.setVisibility(View.INVISIBLE);
                fab_send.setVisibility(View.INVISIBLE);
                sw_validar.setVisibility(View.VISIBLE);
                editable = true;
            }

        }else{
            // Empty ids make procesarPlanilla use header id 1 and make sendPlanilla insert a new
            // header instead of updating one.
            coId = "";
            pcid = "";
            fab_add.setVisibility(View.INVISIBLE);
            fab_sync.setVisibility(View.INVISIBLE);
            fab_send.setVisibility(View.INVISIBLE);
            sw_validar.setVisibility(View.VISIBLE);
            editable = true;
        }

        // onResume calls loadList too, so on a first start the lists are built twice.
        loadList();
    }

    /**
     * Title is fixed. The up arrow finishes this activity directly instead of navigating to a
     * declared parent.
     */
    private void setUpToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if(mToolbar != null){
            mToolbar.setTitle("Cobranza");
            setSupportActionBar(mToolbar);
            assert getSupportActionBar() != null;
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        // Reloading on every resume makes the screen show rows written while another activity,
        // such as PayActivity or ListCustomerActivity, was in front.
        loadList();
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Reads the status again instead of trusting the field, and refreshes estado as a side
        // effect.
        Bundle bundle = getIntent().getExtras();

        if(bundle != null){
            estado = bundle.getString("Estado");
            // Only "Pendiente" and "Rechazado" sheets, or a new sheet without extras, get the
            // sync, finish and add actions. Any other status gets an empty menu.
            if( estado.equals("Pendiente")||estado.equals("Rechazado") ){
                getMenuInflater().inflate(R.menu.menu_planilla, menu);
            }
        }else{
            getMenuInflater().inflate(R.menu.menu_planilla, menu);
        }

        // Returning true displays the menu even when nothing was inflated.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sync confirms and sends with finalizar false, finish does the same with finalizar true,
        // and add opens ListCustomerActivity. Any other item, such as home, goes to the
        // superclass.
        boolean is_consumed = true;
        int id = item.getItemId();

        if (id == R.id.fab_sync) {

            // Rounding both totals to cents first stops float noise from failing the comparison.
            // For example, a document sum of 100.00000000000001 against 100.0 in payments becomes
            // 100.00 against 100.00, which passes the <= test.
            String total_docs = precision.format(total_documentos);
            String total_payments = precision.format(total_depositos);
            total_documentos = Double.parseDouble(total_docs);
            total_depositos = Double.parseDouble(total_payments);
            Log.d("Total docs", String.valueOf(total_documentos));
            Log.d("Total payments", String.valueOf(total_depositos));

            // Needs at least one document and one payment, and payments must cover the documents.
            // Otherwise a string-resource alert explains which rule failed.
            if( (detalle.size() > 0) && (arrayListPays.size() > 0) ){
                if(total_documentos <= total_depositos){
                    new AlertDialog.Builder(this)
                            .setTitle("Enviar")
                            .setMessage("¿Desea sincronizar la planilla?")
                            .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // validar is read when "Si" is pressed, so the switch position
                                    // at confirmation time decides between the per-client check
                                    // and the free matcher.
                                    if(validar){
                                        validarPlanilla(false);
                                    }else{
                                        procesarPlanillaLibre(false);
                                    }
                                }
                            })
                            .setNegativeButton("No", null)
                            .show();
                }else{
                    // Payments fall short of the documents: nothing is sent.
                    SharedTools.ShowAlertDialog( getResources().getString(R.string.error_amount_collection), CollectionActivity.this);
                }
            }else{
                // No documents or no payments yet.
                SharedTools.ShowAlertDialog( getResources().getString(R.string.incomplete_collection), CollectionActivity.this);
            }

        } else if (id == R.id.fab_send) {

            String total_docs = precision.format(total_documentos);
            String total_payments = precision.format(total_depositos);
            total_documentos = Double.parseDouble(total_docs);
            total_depositos = Double.parseDouble(total_payments);
            Log.d("Total docs", String.valueOf(total_documentos));
            Log.d("Total payments", String.valueOf(total_depositos));

            if( (detalle.size() > 0) && (arrayListPays.size() > 0) ) {
                if (total_documentos <= total_depositos) {
                    // Same checks as sync, but the matcher is told to finalize, which gives the
                    // header the "Guardado" status.
                    new AlertDialog.Builder(this)
                            .setTitle("Finalizar")
                            .setMessage("¿Desea finalizar la planilla?")
                            .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if(validar){
                                        validarPlanilla(true);
                                    }else{
                                        procesarPlanillaLibre(true);
                                    }
                                }
                            })
                            .setNegativeButton("No", null)
                            .show();
                } else {
                    SharedTools.ShowAlertDialog( getResources().getString(R.string.error_amount_collection), CollectionActivity.this);
                }
            } else{
                SharedTools.ShowAlertDialog( getResources().getString(R.string.incomplete_collection), CollectionActivity.this);
            }

        } else if (id == R.id.fab_add) {

            // numberForm 2 is passed to ListCustomerActivity unchanged. The sheet id travels
            // through the static SharedTools.pcId, not through the intent.
            Intent openDocuments = new Intent(CollectionActivity.this, ListCustomerActivity.class);
            openDocuments.putExtra("numberForm", 2);
            SharedTools.pcId = pcid;
            startActivity(openDocuments);

        }else {
            // Home and any other item fall back to the default handling.
            is_consumed = super.onOptionsItemSelected(item);
        }

        return is_consumed;

    }
    /**
     * Looks up the views and attaches every listener. onCreate relies on this having run before it
     * sets visibility, and loadList relies on the list and label fields set here.
     */
    private void initializeComponent(){

        sw_validar = (SwitchCompat)findViewById(R.id.sw_validar);
        sw_validar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Keeps validar in step with the switch so the confirmation handlers can read it
                // without touching the view.
                validar = b;
                Log.d("Validar", String.valueOf(validar));
            }
        });
        // The switch starts unchecked, so validar starts false and the free matcher is the default
        // until the user flips it.
        sw_validar.setChecked(false);
        if(sw_validar.isChecked()){
            validar = true;
        }else{
            validar = false;
        }
        Log.d("Inicio Validar", String.valueOf(validar));

        fab_add = (FloatingActionButton) findViewById(R.id.fab_add);
        // Same action as the add menu item.
        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openDocuments = new Intent(v.getContext(), ListCustomerActivity.class);
                openDocuments.putExtra("numberForm", 2);
                SharedTools.pcId = pcid;
                startActivity(openDocuments);
            }
        });

        fab_sync = (FloatingActionButton)findViewById(R.id.fab_sync);
        // Same validation and confirmation as the sync menu item: round to cents, require
        // documents and payments, require payments >= documents, then match with finalizar false.
        fab_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String total_docs = precision.format(total_documentos);
                String total_payments = precision.format(total_depositos);
                total_documentos = Double.parseDouble(total_docs);
                total_depositos = Double.parseDouble(total_payments);
                Log.d("Total docs", String.valueOf(total_documentos));
                Log.d("Total payments", String.valueOf(total_depositos));

                if( (detalle.size() > 0) && (arrayListPays.size() > 0) ){
                    if(total_documentos <= total_depositos){
                        new AlertDialog.Builder(CollectionActivity.this)
                                .setTitle("Enviar")
                                .setMessage("¿Desea sincronizar la planilla?")
                                .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if(validar){
                                            validarPlanilla(false);
                                        }else{
                                            procesarPlanillaLibre(false);
                                        }
                                    }
                                })
                                .setNegativeButton("No", null)
                                .show();
                    }else{
                        SharedTools.ShowAlertDialog( getResources().getString(R.string.error_amount_collection), CollectionActivity.this);
                    }
                }else{
                    SharedTools.ShowAlertDialog( getResources().getString(R.string.incomplete_collection), CollectionActivity.this);
                }

            }
        });

        fab_send = (FloatingActionButton)findViewById(R.id.fab_send);
        // Same as the finish menu item: identical checks, then match with finalizar true.
        fab_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String total_docs = precision.format(total_documentos);
                String total_payments = precision.format(total_depositos);
                total_documentos = Double.parseDouble(total_docs);
                total_depositos = Double.parseDouble(total_payments);
                Log.d("Total docs", String.valueOf(total_documentos));
                Log.d("Total payments", String.valueOf(total_depositos));

                if( (detalle.size() > 0) && (arrayListPays.size() > 0) ) {
                    if (total_documentos <= total_depositos) {
                        new AlertDialog.Builder(CollectionActivity.this)
                                .setTitle("Finalizar")
                                .setMessage("¿Desea finalizar la planilla?")
                                .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if(validar){
                                            validarPlanilla(true);
                                        }else{
                                            procesarPlanillaLibre(true);
                                        }
                                    }
                                })
                                .setNegativeButton("No", null)
                                .show();
                    } else {
                        SharedTools.ShowAlertDialog( getResources().getString(R.string.error_amount_collection), CollectionActivity.this);
                    }
                } else{
                    SharedTools.ShowAlertDialog( getResources().getString(R.string.incomplete_collection), CollectionActivity.this);
                }
            }
        });

        lvCollections = (ListView) findViewById(R.id.lvCollections);
        // Returns true even when the sheet is not editable, so a long press on a read-only sheet
        // is consumed and does nothing.
        lvCollections.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int select, long l) {

                if(editable){
                    // Dialog index 0 is edit and 1 is delete, following the order of this array.
                    String[] options = {getResources().getString(R.string.edit), getResources().getString(R.string.delete)};
                    new AlertDialog.Builder(CollectionActivity.this)
                            .setTitle(getResources().getString(R.string.options))
                            .setItems(options, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    switch (i) {
                                        case 0:
                                            // The field accepts decimal numbers and is prefilled
                                            // with the current amount of the collection row at the
                                            // pressed position.
                                            final EditText etAmount = new EditText(CollectionActivity.this);
                                            etAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                            etAmount.setText(arrayListCollections.get(select).getCoAmount());

                                            new AlertDialog.Builder(CollectionActivity.this)
                                                    .setTitle(getResources().getString(R.string.app_name))
                                                    .setMessage(getResources().getString(R.string.amount_collected))
                                                    .setView(etAmount)
                                                    .setNegativeButton(getResources().getString(R.string.cancel), null)
                                                    .setPositiveButton(getResources().getString(R.string.accept), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            // Blank input, or input made only of dots such as
                                                            // ".", shows an alert and leaves the stored amounts
                                                            // unchanged.
                                                            if (etAmount.getText().toString().trim().replace(".", "").equals("")) {
                                                                SharedTools.ShowAlertDialog(getResources().getString(R.string.invalid_amount), CollectionActivity.this);
                                                                return;
                                                            }
                                                            // The collection row is updated first, by its cdId,
                                                            // with the amount rounded to two decimals, so "12.5"
                                                            // is stored as "12.50".
                                                            ContentValues cv = new ContentValues();
                                                            cv.put("cdId", arrayListCollections.get(select).getCdId());
                                                            Double importe = Double.parseDouble(etAmount.getText().toString().trim());
                                                            cv.put("coAmount", precision.format(importe));

                                                            new DocumentsIO(CollectionActivity.this).updateCollection(cv);

                                                            // recalcular importes cobrado y percibido
                                                            String importe_planilla = etAmount.getText().toString();
                                                            // Derives the perception share from the split
                                                            // already stored on the detail row at the same
                                                            // position. That split is then applied to the newly
                                                            // typed amount.
                                                            double importe_cobrado = Double.parseDouble(detalle.get(select).getPCDE_ImporteCobrado());
                                                            double importe_percibido = Double.parseDouble(detalle.get(select).getPCDE_ImportePercibido());
                                                            Double total = importe_cobrado + importe_percibido;
                                                            total = Double.parseDouble(precision.format(total));
                                                            // Computed as percibido*100/total/100, which equals
                                                            // percibido/total, then rounded to two decimals.
                                                            // With cobrado 100 and percibido 2, total is 102 and
                                                            // the share is 0.0196, stored as 0.02.
                                                            Double percepcion = importe_percibido * 100;
                                                            percepcion = percepcion / total;
                                                            percepcion = percepcion / 100;
                                                            percepcion = Double.parseDouble(precision.format(percepcion));

                                                            Log.i("Total",String.valueOf(total));
                                                            Log.i("Actual Cobrado",detalle.get(select).getPCDE_ImporteCobrado());
                                                            Log.i("Actual Percibido",detalle.get(select).getPCDE_ImportePercibido());
                                                            Log.i("% Percibido",String.valueOf(percepcion));

                                                            Double c;
                                                            // For document types "001" and "007" the typed
                                                            // amount is divided by 1+share, and for other types
                                                            // it is multiplied. With 51 typed and a share of
                                                            // 0.02, the first case gives cobrado 51/1.02 =
                                                            // 50.00.
                                                            if(detalle.get(select).getTIPO_IdDocumento().equals("001") || detalle.get(select).getTIPO_IdDocumento().equals("007")) {
                                                                c = Double.parseDouble(importe_planilla) / (1 + percepcion);
                                                            }else{
                                                                c = Double.parseDouble(importe_planilla) * (1 + percepcion);
                                                            }

                                                            // Percibido is whatever remains of the typed amount
                                                            // after cobrado, so the two add up to it. In the 51
                                                            // example that remainder is 1.00.
                                                            Double p = Double.parseDouble(importe_planilla) - c;

                                                            String cobrado = precision.format(c);
                                                            String percibido = precision.format(p);

                                                            Log.i("Importe", String.valueOf(importe_planilla));
                                                            Log.i("Cobrado", String.valueOf(cobrado));
                                                            Log.i("Percibido", String.valueOf(percibido));

                                                            // Updates the detail row by PCDE_Id. pcdImporte is
                                                            // stored as typed, while the two parts are rounded
                                                            // to cents.
                                                            ContentValues cv_pcd = new ContentValues();
                                                            cv_pcd.put("pcdId", detalle.get(select).getPCDE_Id());
                                                            cv_pcd.put("pcdImporte", importe_planilla);
                                                            cv_pcd.put("pcdImporteCobrado", cobrado);
                                                            cv_pcd.put("pcdImportePercibido", percibido);

                                                            new DocumentsIO(CollectionActivity.this).actualizarPlanillaCobranzaDetalle(cv_pcd);

                                                            // Reloads so both lists and the two totals reflect
                                                            // the new amount.
                                                            loadList();
                                                            Toast.makeText(CollectionActivity.this, getResources().getString(R.string.amount_changed), Toast.LENGTH_SHORT).show();
                                                        }
                                                    })
                                                    .show();
                                            break;
                                        case 1:
                                            // Deleting removes the collection row (by cdId) and
                                            // the detail row (by PCDE_Id) at the same list
                                            // position, then reloads.
                                            new AlertDialog.Builder(CollectionActivity.this)
                                                    .setTitle(getResources().getString(R.string.app_name))
                                                    .setMessage(getResources().getString(R.string.delete_collection))
                                                    .setNegativeButton(getResources().getString(R.string.cancel), null)
                                                    .setPositiveButton(getResources().getString(R.string.accept), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            new DocumentsIO(CollectionActivity.this).deleteCollection(arrayListCollections.get(select).getCdId());
                                                            new DocumentsIO(CollectionActivity.this).eliminarPlanillaCobranzaDetalle(String.valueOf(detalle.get(select).getPCDE_Id()));
                                                            loadList();
                                                            Toast.makeText(CollectionActivity.this, getResources().getString(R.string.delete_collection_confirmed), Toast.LENGTH_SHORT).show();
                                                        }
                                                    })
                                                    .show();
                                            break;
                                    }
                                }
                            }).show();
                }
                return true;
            }
        });

        lvPayments = (ListView) findViewById(R.id.lvPays);
        // Payment rows have the same edit and delete choices, gated by the same editable flag.
        lvPayments.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int select, long l) {

                if(editable){
                    String[] options = {getResources().getString(R.string.edit), getResources().getString(R.string.delete)};
                    new AlertDialog.Builder(CollectionActivity.this)
                            .setTitle(getResources().getString(R.string.options))
                            .setItems(options, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    switch (i) {
                                        case 0:
                                            // Edit hands every field of the payment to PayActivity
                                            // as extras, with the sheet id in SharedTools.pcId.
                                            // onResume reloads the list when the user comes back.
                                            Intent openPays = new Intent(CollectionActivity.this, PayActivity.class);
                                            openPays.putExtra("cpId", arrayListPays.get(select).getCpId());
                                            openPays.putExtra("cuId", arrayListPays.get(select).getCuId());
                                            openPays.putExtra("cpTypePaid", arrayListPays.get(select).getCpTypePaid());
                                            openPays.putExtra("cpBank", arrayListPays.get(select).getCpBank());
                                            openPays.putExtra("cpOperation", arrayListPays.get(select).getCpOperation());
                                            openPays.putExtra("cpDatePaid", arrayListPays.get(select).getCpDatePaid());
                                            openPays.putExtra("cpAmount", arrayListPays.get(select).getCpAmount());
                                            openPays.putExtra("cpNotes", arrayListPays.get(select).getCpNotes());
                                            SharedTools.pcId = pcid;
                                            startActivity(openPays);
                                            break;
                                        case 1:
                                            new AlertDialog.Builder(CollectionActivity.this)
                                                    .setTitle(getResources().getString(R.string.app_name))
                                                    .setMessage(getResources().getString(R.string.delete_pay))
                                                    .setNegativeButton(getResources().getString(R.string.cancel), null)
                                                    .setPositiveButton(getResources().getString(R.string.accept), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            // Deletes the payment by its cpId and reloads, which
                                                            // also lowers the payments total used by the sync
                                                            // checks.
                                                            new DocumentsIO(CollectionActivity.this).deletePay(arrayListPays.get(select).getCpId());
                                                            loadList();
                                                            Toast.makeText(CollectionActivity.this, getResources().getString(R.string.delete_pay_confirmation), Toast.LENGTH_SHORT).show();
                                                        }
                                                    })
                                                    .show();
                                            break;
                                    }
                                }
                            }).show();
                }
                return true;
            }
        });

        // These labels show the two totals that loadList writes.
        tvAmountCollection = (TextView) findViewById(R.id.tvAmountCollection);
        tvAmountPay = (TextView) findViewById(R.id.tvAmountPay);

    }
    /**
     * Rebuilds all three lists from the database, installs fresh adapters and recomputes both
     * totals. The collection list is displayed from detalle, while arrayListCollections only
     * serves the edit and delete dialogs.
     */
    private void loadList(){

        double totalCollection = 0, totalPayments = 0, totalCash = 0;
        arrayListCollections = new ArrayList<>();
        DocumentsIO dop = new DocumentsIO(this);

        //load collection detail
        detalle = new ArrayList<>();
        // Each detail row maps 24 columns into the object. Column 9 is parsed as the document
        // amount and summed into the collection total.
        Cursor pcd = dop.listaPlanillaCobranzaDetalle(pcid);
        while(pcd.moveToNext()){
            detalle.add(new PlanillaCobranzaDetalleObject(pcd.getInt(0), pcd.getInt(1), pcd.getInt(2), pcd.getInt(3),
                    pcd.getString(4), pcd.getString(5), pcd.getInt(6), pcd.getInt(7),
                    pcd.getString(8), pcd.getString(9), pcd.getString(10), pcd.getString(11),
                    pcd.getString(12), pcd.getString(13), pcd.getString(14), pcd.getString(15),
                    pcd.getString(16), pcd.getString(17), pcd.getString(18), pcd.getString(19),
                    pcd.getString(20), pcd.getString(21), pcd.getString(22), pcd.getString(23)));

            Log.i("Info", pcd.getString(9));
            totalCollection += Double.parseDouble(pcd.getString(9));
        }
        pcd.close();

        // Collection rows are read by coId, while detail rows are read by pcid. Both use the same
        // positional index in the long-click dialogs.
        Cursor cursor = dop.loadListCollectionDetail(coId);
        while(cursor.moveToNext()){
            arrayListCollections.add(new ModelListCollectionDetail(cursor.getString(0),
                                                cursor.getString(1),
                                                cursor.getString(2),
                                                cursor.getString(3),
                                                cursor.getString(4),
                                                cursor.getString(5),
                                                cursor.getString(6),
                                                cursor.getString(7),
                                                cursor.getString(8)
                                                ));
        }
        cursor.close();
        // The adapter gets detalle, so what the user long-presses is a detail row position.
        ListCollectionDetailAdapter adapterCollectionDetail = new ListCollectionDetailAdapter(this, detalle);
        lvCollections.setAdapter(adapterCollectionDetail);

        arrayListPays = new ArrayList<>();
        cursor = dop.loadListPayDetail(coId);
        while(cursor.moveToNext()){
            arrayListPays.add(new ModelListPayments(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
                                    cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9)));

            // Column 7 is the payment amount. Cash payments are picked out by comparing column 3
            // with the localized cash string, so the match depends on the device language.
            totalPayments += cursor.getDouble(7);
            if(cursor.getString(3).equals(getResources().getString(R.string.cash)))  {
                totalCash += cursor.getDouble(7);
            }
        }
        cursor.close();

        ListPaymentsAdapter adapter = new ListPaymentsAdapter(this, arrayListPays);
        lvPayments.setAdapter(adapter);

        // Uses the device locale, so the labels may show a comma separator. That is fine because
        // these strings are only displayed, never parsed.
        final DecimalFormat decimales = new DecimalFormat("0.00");
        tvAmountCollection.setText("S/."+ decimales.format(totalCollection));
        tvAmountPay.setText("S/."+ decimales.format(totalPayments));

        // Stored unrounded. The sync and finish handlers round them to cents before comparing.
        total_documentos = totalCollection;
        total_depositos = totalPayments;

    }

    /**
     * Checks, for every client, that the client's documents are covered by that same client's
     * payments. Only then is the user asked to confirm, and procesarPlanilla runs. The rows are
     * reloaded from the database rather than taken from the displayed lists.
     */
    public void validarPlanilla(final boolean finalizar){

        DocumentsIO dop = new DocumentsIO(this);

        List<PlanillaCobranzaDetalleObject> facturas;
        List<ModelListPayments> depositos;

        facturas = new ArrayList<>();
        depositos = new ArrayList<>();

        Cursor docs = dop.listaPlanillaCobranzaDetalle(pcid);
        if (docs.moveToFirst()) {
            do {
                PlanillaCobranzaDetalleObject factura = new PlanillaCobranzaDetalleObject(docs.getInt(0), docs.getInt(1), docs.getInt(2), docs.getInt(3),
                        docs.getString(4), docs.getString(5), docs.getInt(6), docs.getInt(7),
                        docs.getString(8), docs.getString(9), docs.getString(10), docs.getString(11),
                        docs.getString(12), docs.getString(13), docs.getString(14), docs.getString(15),
                        docs.getString(16), docs.getString(17), docs.getString(18), docs.getString(19),
                        docs.getString(20), docs.getString(21), docs.getString(22), docs.getString(23));
                facturas.add(factura);
            } while (docs.moveToNext());
        }
        docs.close();

        Cursor cursor = dop.loadListPayDetail(coId);
        if (cursor.moveToFirst()) {
            do {
                ModelListPayments pago = new ModelListPayments(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9));
                depositos.add(pago);

            } while (cursor.moveToNext());
        }
        cursor.close();

        // Parallel lists: totales_documentos[i] belongs to clientes_documentos[i], and
        // totales_depositos[i] belongs to clientes_depositos[i].
        List<String> clientes_documentos, clientes_depositos, totales_documentos, totales_depositos;

        clientes_documentos = new ArrayList<>();
        clientes_depositos = new ArrayList<>();
        totales_documentos = new ArrayList<>();
        totales_depositos = new ArrayList<>();

        // Collects distinct client ids in first-seen order. contains makes this a linear scan per
        // row, which is enough for sheet-sized lists.
        for(int i= 0; i < facturas.size(); i++){
            if(!clientes_documentos.contains( String.valueOf( facturas.get(i).getPERS_IdCliente()) )){
                clientes_documentos.add(String.valueOf( facturas.get(i).getPERS_IdCliente() ));
            }
            Log.d("Factura", String.valueOf( facturas.get(i).getPCDE_Importe()));
        }

        for(int i= 0; i < depositos.size(); i++){
            // Payments identify their client through getCuId, compared as a string with the
            // document's client id.
            if(!clientes_depositos.contains( String.valueOf( depositos.get(i).getCuId()) )){
                clientes_depositos.add(String.valueOf( depositos.get(i).getCuId() ));
            }
            Log.d("Deposito", String.valueOf( depositos.get(i).getCpAmount() ));
        }

        // Sums each client's document amounts and rounds to cents. With documents of 100.00 and
        // 50.00 for client A, the entry for A is "150.00".
        for(int i= 0; i < clientes_documentos.size(); i++){
            Double total = 0.00;
            for(int j = 0; j < facturas.size(); j++){
                if( clientes_documentos.get(i).equals( String.valueOf(facturas.get(j).getPERS_IdCliente()) ) ){
                    total += Double.parseDouble(facturas.get(j).getPCDE_Importe());
                }
            }
            totales_documentos.add(precision.format(total));
        }

        for(int i= 0; i < clientes_depositos.size(); i++){
            Double total = 0.00;
            for(int j = 0; j < depositos.size(); j++){
                if( clientes_depositos.get(i).equals( String.valueOf(depositos.get(j).getCuId()) ) ){
                    total += Double.parseDouble(depositos.get(j).getCpAmount());
                }
            }
            totales_depositos.add(precision.format(total));
        }

        int error = 0;

        // Set comparison ignores order and repeats. Documents for clients {A, B} against payments
        // only for {A} give error 2, and nothing is compared by amount.
        if( new HashSet<>(clientes_documentos).equals(new HashSet<>(clientes_depositos)) ){
            for(int i= 0; i < totales_documentos.size(); i++){
                // indexOf finds the same client on the payment side, because the two lists may
                // list clients in different orders. A document total of 150.00 against 120.00 in
                // payments sets error 1, and later clients never clear it.
                if( Double.parseDouble(totales_documentos.get(i)) > Double.parseDouble(totales_depositos.get(clientes_depositos.indexOf(clientes_documentos.get(i)))) ){
                    error = 1; //documentos en mayor cantidad
                }
            }
        }else{
            error = 2; // clientes no coinciden
        }

        // On error only a dialog is shown, and nothing is sent or changed.
        if(error > 0){
            switch (error){
                case 1:
                    Log.e("Error", "Corrija los importes");
                    new AlertDialog.Builder(this)
                            .setTitle("Error")
                            .setMessage("Corrija los importes")
                            .setPositiveButton("Aceptar", null)
                            .show();
                    break;
                case 2:
                    Log.e("Error", "Corrija los pagos");
                    new AlertDialog.Builder(this)
                            .setTitle("Error")
                            .setMessage("Los clientes no coinciden")
                            .setPositiveButton("Aceptar", null)
                            .show();
                    break;
            }
        }else{
            // ingresan correctamente para procesar y enviar planilla
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.app_name))
                    .setMessage(getResources().getString(R.string.sync_collection))
                    .setNegativeButton(getResources().getString(R.string.cancel), null)
                    .setPositiveButton(getResources().getString(R.string.accept), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The client list from this check drives procesarPlanilla, which
                            // matches documents and payments one client at a time.
                            procesarPlanilla(clientes_documentos,finalizar);
                        }
                    })
                    .show();
        }

    }
    /**
     * Pairs each client's documents with that client's payments, in list order, and writes one
     * detail row per document-payment pairing. A payment larger than a document spills into the
     * next documents. A document larger than a payment takes further payments until it is covered.
     * Rows, header and status go to sendPlanilla.
     */
    private void procesarPlanilla(List<String> clientes_documentos, boolean finalizar) {

        DocumentsIO dop = new DocumentsIO(this);
        List<PlanillaCobranzaDetalleObject> facturas;
        List<ModelListPayments> depositos;

        facturas = new ArrayList<>();
        depositos = new ArrayList<>();

        Calendar myCalendar = Calendar.getInstance();
        int mYear = myCalendar.get(Calendar.YEAR);
        int mMonth = myCalendar.get(Calendar.MONTH);
        int mDay = myCalendar.get(Calendar.DAY_OF_MONTH);
        String myFormat = "dd/MM/yyyy";
        // The sheet date is today's date, written as day/month/year with US symbols so the digits
        // are not localized.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        String fecha_planilla = sdf.format( myCalendar.getTime() );
        String estado, estado_id;
        // Finishing sends the "Guardado" status with code "004". A plain sync sends "Pendiente"
        // with code "001".
        if(finalizar){
            estado = "Guardado";
            estado_id = "004";
        }else {
            estado = "Pendiente";
            estado_id = "001";
        }
        int plcoid;
        // A new sheet has an empty pcid and is sent with header id 1. Otherwise the stored id is
        // reused, and a non-numeric pcid would throw here.
        if(pcid.equals("")){
            plcoid = 1;
        }else{
            plcoid = Integer.parseInt(pcid);
        }
        // Both date fields get today's date. User and seller ids come from SharedTools, and the
        // last field joins the zone name and email with a comma.
        PlanillaCobranzaObject pc = new PlanillaCobranzaObject(1,plcoid,fecha_planilla,estado_id,estado,"",fecha_planilla,SharedTools.usId,SharedTools.vendedorId,"",SharedTools.zonaName + "," + SharedTools.email);

        List<PlanillaCobranzaDetalleObject> lista_pcd = new ArrayList<>();

        // The HTML table collects the same pairings as the detail rows, but it is only written to
        // the log at the end.
        String tabla = "<table border='1' cellpadding='2' cellspacing='0' width='100%'>";
        tabla += "<tr><td><b>Factura</b></td><td><b>Operacion</b></td><td><b>Deposito</b></td></tr>";
        Double total = 0.00;
        // Detail row ids are numbered from 1 across all clients, in the order rows are created.
        int pcdeid = 1;

        for(int x = 0; x < clientes_documentos.size(); x++ ){

            // The two work lists are refilled per client from client-filtered queries, and the
            // loops below remove items from them.
            facturas.clear();
            depositos.clear();

            Cursor docs = dop.subListaPlanillaCobranzaDetalle(pcid, clientes_documentos.get(x));
            if (docs.moveToFirst()) {
                do {
                    PlanillaCobranzaDetalleObject factura = new PlanillaCobranzaDetalleObject(docs.getInt(0), docs.getInt(1), docs.getInt(2), docs.getInt(3),
                            docs.getString(4), docs.getString(5), docs.getInt(6), docs.getInt(7),
                            docs.getString(8), docs.getString(9), docs.getString(10), docs.getString(11),
                            docs.getString(12), docs.getString(13), docs.getString(14), docs.getString(15),
                            docs.getString(16), docs.getString(17), docs.getString(18), docs.getString(19),
                            docs.getString(20), docs.getString(21), docs.getString(22), docs.getString(23));
                    facturas.add(factura);
                } while (docs.moveToNext());
            }
            docs.close();

            Cursor cursor = dop.subListPayDetail(coId, clientes_documentos.get(x));
            if (cursor.moveToFirst()) {
                do {
                    ModelListPayments pago = new ModelListPayments(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
                            cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9));
                    depositos.add(pago);

                } while (cursor.moveToNext());
            }
            cursor.close();

            // Worked case for one client: documents F1 100 and F2 50, payments D1 120 and D2 30.
            // D1 fully pays F1 (row 100) and pays 20 of F2 (row 20) before D1 is dropped. D2 then
            // pays the remaining 30 of F2 (row 30) and is dropped. The rows sum to 150. Fully paid
            // documents are removed with i-- so the next document moves into the same index.
            for(int i = 0; i < facturas.size(); i++){

                // importe is the still unpaid part of document i. documento provides its
                // perception rate, which is parsed and used as rate in 1+rate.
                Double importe = Double.parseDouble(facturas.get(i).getPCDE_Importe());
                ModelListDocuments documento = dop.getDOPE(facturas.get(i).getDOVE_Id(), facturas.get(i).getLECL_Id());

                for(int j = 0; j < depositos.size(); j++){

                    String s_importe, cobrado, percibido;
                    Double s_deposito;
                    // deposito restarts from the stored full amount of payment j on each pass, and
                    // deposito_total keeps that full amount for the detail rows.
                    Double deposito = Double.parseDouble(depositos.get(j).getCpAmount());
                    Double deposito_total = deposito;

                    Log.d("Importe", precision.format(importe) );
                    Log.d("Deposito", precision.format(deposito) );

                    // Needed because earlier passes of this inner loop may have removed document i
                    // and decremented i to -1. Index 0 then holds the next document, whose
                    // remaining amount is already in importe.
                    if(i < 0){ i = 0; }

                    // First case: the payment covers what is left of the document.
                    if(importe > 0 && importe <= deposito){

                        //imprimir factura en detalle
                        if(importe == Double.parseDouble(facturas.get(i).getPCDE_Importe())  ){
                            // importe still equals the stored amount, so this document is
                            // untouched. Its stored amount and split are copied as they are.
                            s_importe = facturas.get(i).getPCDE_Importe();
                            cobrado = facturas.get(i).getPCDE_ImporteCobrado();
                            percibido = facturas.get(i).getPCDE_ImportePercibido();
                        }else{
                            // A remainder left by earlier partial payments. The document amount
                            // was already carried by an earlier row, so this row has "0.00". The
                            // remainder is split by the rate: with 30 left and rate 0.02, cobrado
                            // is 29.41 and percibido 0.59.
                            s_importe = "0.00";

                            cobrado = String.valueOf( precision.format(importe / (1 + Double.parseDouble(documento.getDoPerception()) )));
                            percibido = String.valueOf( precision.format(importe-Double.parseDouble(cobrado) ));
                        }

                        // When this is the last document of the list, the row is credited with the
                        // whole payment, surplus included. Otherwise it gets only the amount the
                        // document needed.
                        if((i + 1) == facturas.size()){
                            s_deposito = deposito;
                        }else{
                            s_deposito = importe;
                        }

                        // The document is settled, and deposito keeps what is left of the payment
                        // for the documents that follow.
                        deposito = deposito - importe;
                        importe = 0.00;

                        Log.i("Row","pagar toda la factura "+facturas.get(i).getPcdDocumento()+" con deposito "+depositos.get(j).getCpOperation()+"<br>");
                        String s_factura = facturas.get(i).getPcdDocumento();
                        String s_operacion = depositos.get(j).getCpOperation();

                        tabla += "<tr><td>"+s_factura+"</td><td>"+s_operacion+"</td><td>"+precision.format(s_deposito)+"</td></tr>";
                        total += s_deposito;

                        // Each row combines the document fields with the payment's type, date,
                        // bank and operation. PlanillaHelper turns the type and bank names into
                        // ids, and the payment's full amount goes in as deposito_total.
                        PlanillaCobranzaDetalleObject pcd = new PlanillaCobranzaDetalleObject(pcdeid, plcoid, 1, facturas.get(i).getPERS_IdCliente(), facturas.get(i).getPERS_NombreComercial(),
                                facturas.get(i).getPcdDocumento(), facturas.get(i).getDOVE_Id(), facturas.get(i).getLECL_Id(), facturas.get(i).getTIPO_IdDocumento(),
                                s_importe, cobrado, percibido, "",
                                PlanillaHelper.getTipoPagoId(depositos.get(j).getCpTypePaid()), depositos.get(j).getCpTypePaid(), depositos.get(j).getCpDatePaid(),
                                PlanillaHelper.getBancoId(depositos.get(j).getCpBank()), depositos.get(j).getCpBank(), depositos.get(j).getCpOperation(),
                                "", "", precision.format(deposito_total), "", depositos.get(j).getCpNotes());
                        pcdeid++;
                        Log.w("Deposito", String.valueOf( precision.format(s_deposito)) );
                        lista_pcd.add(pcd);
                        // The settled document leaves the work list, and i-- keeps the loops
                        // pointed at whatever moved into its place.
                        facturas.remove(i);
                        i--;

                        // Rounds the leftover to cents so float noise does not look like money.
                        // For example 0.1+0.2-0.3 evaluates to 5.55e-17, which becomes 0.00, so
                        // the payment counts as used up.
                        deposito =  Double.parseDouble(precision.format(deposito));

                        // With money left, the same payment keeps paying the remaining documents,
                        // front first.
                        if(deposito > 0){

                            // k stays at 0 because every fully paid document is removed, so the
                            // front of the list is always the next unpaid one.
                            int k = 0;

                            while(facturas.size() > 0){

                                importe = Double.parseDouble(facturas.get(k).getPCDE_Importe());
                                documento = dop.getDOPE(facturas.get(k).getDOVE_Id(), facturas.get(k).getLECL_Id());

                                // The next document fits in the leftover and is paid in full with
                                // its stored amount and split.
                                if(importe > 0 && importe <= deposito){

                                    deposito = deposito - importe;
                                    importe = 0.00;

                                    Log.i("Row","pagar toda la factura "+facturas.get(k).getPcdDocumento()+" con el mismo deposito<br>");
                                    s_factura = facturas.get(k).getPcdDocumento();
                                    s_operacion = depositos.get(j).getCpOperation();
                                    // The last document absorbs any surplus, so the rows for this
                                    // payment add up to its full amount. For example, with 120
                                    // paid, 100 for one document, and 15 due on the last, that
                                    // last row is 15+5 = 20.
                                    if(facturas.size() == 1){
                                        s_deposito = Double.parseDouble(facturas.get(k).getPCDE_Importe())+deposito;
                                    }else{
                                        s_deposito = Double.parseDouble(facturas.get(k).getPCDE_Importe());
                                    }

                                    tabla += "<tr><td>"+s_factura+"</td><td>"+s_operacion+"</td><td>"+precision.format(s_deposito)+"</td></tr>";
                                    total += s_deposito;

                                    PlanillaCobranzaDetalleObject pcd2 = new PlanillaCobranzaDetalleObject(pcdeid, plcoid, 1, facturas.get(k).getPERS_IdCliente(), facturas.get(k).getPERS_NombreComercial(),
                                            facturas.get(k).getPcdDocumento(), facturas.get(k).getDOVE_Id(), facturas.get(k).getLECL_Id(), facturas.get(k).getTIPO_IdDocumento(),
                                            facturas.get(k).getPCDE_Importe(), facturas.get(k).getPCDE_ImporteCobrado(), facturas.get(k).getPCDE_ImportePercibido(), "",
                                            PlanillaHelper.getTipoPagoId(depositos.get(j).getCpTypePaid()), depositos.get(j).getCpTypePaid(), depositos.get(j).getCpDatePaid(),
                                            PlanillaHelper.getBancoId(depositos.get(j).getCpBank()), depositos.get(j).getCpBank(), depositos.get(j).getCpOperation(),
                                            "", "", precision.format(deposito_total), "", depositos.get(j).getCpNotes());
                                    pcdeid++;
                                    lista_pcd.add(pcd2);
                                    facturas.remove(k);

                                    deposito =  Double.parseDouble(precision.format(deposito));
                                    // Loops on to the new front document with the reduced
                                    // leftover.
                                    continue;

                                }else if(importe > 0 && deposito > 0 && importe > deposito){

                                    // The leftover covers only part of the front document. The
                                    // leftover is split by the document's rate, and the payment is
                                    // removed with j-- so the next payment moves into index j.
                                    // importe keeps this document's remainder, and since it now
                                    // sits at index 0, the reset above lets the next payment
                                    // finish it.
                                    s_importe = facturas.get(k).getPCDE_Importe();
                                    cobrado = String.valueOf( precision.format(deposito / (1 + Double.parseDouble(documento.getDoPerception()) )));
                                    percibido = String.valueOf( precision.format( deposito-Double.parseDouble(cobrado) ));
                                    s_deposito = deposito;
                                    importe -= deposito;
                                    deposito = 0.00;
                                    Log.i("Row","pagar una parte de la factura "+facturas.get(k).getPcdDocumento()+" con el mismo deposito<br>");

                                    s_factura = facturas.get(k).getPcdDocumento();
                                    s_operacion = depositos.get(j).getCpOperation();
                                    tabla += "<tr><td>"+s_factura+"</td><td>"+s_operacion+"</td><td>"+precision.format(s_deposito)+"</td></tr>";
                                    total += s_deposito;

                                    PlanillaCobranzaDetalleObject pcd2 = new PlanillaCobranzaDetalleObject(pcdeid, plcoid, 1, facturas.get(k).getPERS_IdCliente(), facturas.get(k).getPERS_NombreComercial(),
                                            facturas.get(k).getPcdDocumento(), facturas.get(k).getDOVE_Id(), facturas.get(k).getLECL_Id(), facturas.get(k).getTIPO_IdDocumento(),
                                            s_importe, cobrado, percibido, "",
                                            PlanillaHelper.getTipoPagoId(depositos.get(j).getCpTypePaid()), depositos.get(j).getCpTypePaid(), depositos.get(j).getCpDatePaid(),
                                            PlanillaHelper.getBancoId(depositos.get(j).getCpBank()), depositos.get(j).getCpBank(), depositos.get(j).getCpOperation(),
                                            "", "", precision.format(deposito_total), "", depositos.get(j).getCpNotes());
                                    pcdeid++;
                                    lista_pcd.add(pcd2);
                                    depositos.remove(j);
                                    j--;
                                }else if(deposito == 0){
                                    // A leftover of exactly zero also retires the payment.
                                    depositos.remove(j);
                                    j--;
                                }
                                // After one partial or zero step the inner while ends. Only full
                                // fits loop.
                                break;
                            }
                        }else{
                            // The first document used the payment up exactly. The payment is
                            // dropped and the inner loop ends, and the outer i++ undoes the i-- so
                            // the next document is read at the same index.
                            depositos.remove(j);
                            j--;
                            break;
                        }
                    }else if(importe > 0 && importe > deposito){

                        //imprimir factura en detalle
                        if(importe == Double.parseDouble(facturas.get(i).getPCDE_Importe())  ){
                            // Second case: the payment is smaller than what is left of the
                            // document. The whole payment is split by the rate, and the document
                            // amount appears only on the first row for that document.
                            s_importe = facturas.get(i).getPCDE_Importe();
                            cobrado = String.valueOf( precision.format(deposito / (1 + Double.parseDouble(documento.getDoPerception()) )));
                            percibido = String.valueOf( precision.format( deposito-Double.parseDouble(cobrado) ));
                        }else{
                            s_importe = "0.00";
                            cobrado = String.valueOf( precision.format(deposito / (1 + Double.parseDouble(documento.getDoPerception()) )));
                            percibido = String.valueOf( precision.format( deposito-Double.parseDouble(cobrado) ));
                        }

                        // The document stays in the list with its reduced remainder, and the next
                        // payment continues from there.
                        importe -= deposito;
                        deposito = 0.00;

                        Log.i("Row","pagar una parte de la factura "+facturas.get(i).getPcdDocumento()+" con deposito "+depositos.get(j).getCpOperation()+"<br>");
                        String s_factura = facturas.get(i).getPcdDocumento();
                        String s_operacion = depositos.get(j).getCpOperation();
                        // This row is credited with the full stored payment amount, since all of
                        // it went to this document.
                        s_deposito = Double.parseDouble(depositos.get(j).getCpAmount());
                        tabla += "<tr><td>"+s_factura+"</td><td>"+s_operacion+"</td><td>"+precision.format(s_deposito)+"</td></tr>";
                        total += s_deposito;

                        PlanillaCobranzaDetalleObject pcd = new PlanillaCobranzaDetalleObject(pcdeid, plcoid, 1, facturas.get(i).getPERS_IdCliente(), facturas.get(i).getPERS_NombreComercial(),
                                facturas.get(i).getPcdDocumento(), facturas.get(i).getDOVE_Id(), facturas.get(i).getLECL_Id(), facturas.get(i).getTIPO_IdDocumento(),
                                s_importe, cobrado, percibido, "",
                                PlanillaHelper.getTipoPagoId(depositos.get(j).getCpTypePaid()), depositos.get(j).getCpTypePaid(), depositos.get(j).getCpDatePaid(),
                                PlanillaHelper.getBancoId(depositos.get(j).getCpBank()), depositos.get(j).getCpBank(), depositos.get(j).getCpOperation(),
                                "", "", precision.format(deposito_total), "", depositos.get(j).getCpNotes());
                        pcdeid++;
                        lista_pcd.add(pcd);
                        // The used-up payment is removed, and j-- makes the next payment the next
                        // one tried against the same document.
                        depositos.remove(j);
                        j--;
                    }else{
                        // Nothing left to pay on this document, so the remaining payments are not
                        // tried against it.
                        break;
                    }
                }
            }

        }

        // Closes the table. Like the running total, it is only logged and is not part of what gets
        // sent.
        tabla += "</table>";
        Log.i("Data",tabla);

        Log.d("Total Deposito","S./ " + precision.format(total));

        PlanillaObject planilla = new PlanillaObject(pc, lista_pcd);
        // Header and rows are packed together and handed to sendPlanilla, which also triggers the
        // email.
        sendPlanilla(planilla);
    }
    /**
     * Uses the same pairing rules and header as procesarPlanilla, but over every document and
     * payment of the sheet at once, ignoring clients. A payment can therefore settle another
     * client's document. It runs when the validation switch is off.
     */
    private void procesarPlanillaLibre(final boolean finalizar){
        DocumentsIO dop = new DocumentsIO(this);
        List<PlanillaCobranzaDetalleObject> facturas;
        List<ModelListPayments> depositos;

        facturas = new ArrayList<>();
        depositos = new ArrayList<>();

        Calendar myCalendar = Calendar.getInstance();
        int mYear = myCalendar.get(Calendar.YEAR);
        int mMonth = myCalendar.get(Calendar.MONTH);
        int mDay = myCalendar.get(Calendar.DAY_OF_MONTH);
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        String fecha_planilla = sdf.format( myCalendar.getTime() );
        String estado, estado_id;
        if(finalizar){
            estado = "Guardado";
            estado_id = "004";
        }else {
            estado = "Pendiente";
            estado_id = "001";
        }
        int plcoid;
        if(pcid.equals("")){
            plcoid = 1;
        }else{
            plcoid = Integer.parseInt(pcid);
        }
        PlanillaCobranzaObject pc = new PlanillaCobranzaObject(1,plcoid,fecha_planilla,estado_id,estado,"",fecha_planilla,SharedTools.usId,SharedTools.vendedorId,"",SharedTools.zonaName + "," + SharedTools.email);

        List<PlanillaCobranzaDetalleObject> lista_pcd = new ArrayList<>();

        String tabla = "<table border='1' cellpadding='2' cellspacing='0' width='100%'>";
        tabla += "<tr><td><b>Factura</b></td><td><b>Operacion</b></td><td><b>Deposito</b></td></tr>";
        Double total = 0.00;
        int pcdeid = 1;

        facturas.clear();
        depositos.clear();

        // All detail rows of pcid and all payments of coId, in database order, form one pool for
        // matching.
        Cursor docs = dop.listaPlanillaCobranzaDetalle(pcid);
        if (docs.moveToFirst()) {
            do {
                PlanillaCobranzaDetalleObject factura = new PlanillaCobranzaDetalleObject(docs.getInt(0), docs.getInt(1), docs.getInt(2), docs.getInt(3),
                        docs.getString(4), docs.getString(5), docs.getInt(6), docs.getInt(7),
                        docs.getString(8), docs.getString(9), docs.getString(10), docs.getString(11),
                        docs.getString(12), docs.getString(13), docs.getString(14), docs.getString(15),
                        docs.getString(16), docs.getString(17), docs.getString(18), docs.getString(19),
                        docs.getString(20), docs.getString(21), docs.getString(22), docs.getString(23));
                facturas.add(factura);
            } while (docs.moveToNext());
        }
        docs.close();

        Cursor cursor = dop.loadListPayDetail(coId);
        if (cursor.moveToFirst()) {
            do {
                ModelListPayments pago = new ModelListPayments(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9));
                depositos.add(pago);

            } while (cursor.moveToNext());
        }
        cursor.close();

        // Outer loop over documents, with the same removal-and-i-- rules as procesarPlanilla.
        for(int i = 0; i < facturas.size(); i++){

            Double importe = Double.parseDouble(facturas.get(i).getPCDE_Importe());
            ModelListDocuments documento = dop.getDOPE(facturas.get(i).getDOVE_Id(), facturas.get(i).getLECL_Id());

            for(int j = 0; j < depositos.size(); j++){

                String s_importe, cobrado, percibido;
                Double s_deposito;
                // Each pass starts from the stored full amount of payment j. deposito_total keeps
                // that amount for the rows.
                Double deposito = Double.parseDouble(depositos.get(j).getCpAmount());
                Double deposito_total = deposito;

                Log.d("Importe", precision.format(importe) );
                Log.d("Deposito", precision.format(deposito) );

                // Index reset after a removal, as in procesarPlanilla, so index 0 holds the next
                // document and importe carries its remainder.
                if(i < 0){ i = 0; }

                // The payment covers the document's remaining amount.
                if(importe > 0 && importe <= deposito){

                    //imprimir factura en detalle
                    if(importe == Double.parseDouble(facturas.get(i).getPCDE_Importe())  ){
                        s_importe = facturas.get(i).getPCDE_Importe();
                        cobrado = facturas.get(i).getPCDE_ImporteCobrado();
                        percibido = facturas.get(i).getPCDE_ImportePercibido();
                    }else{
                        // Remainder after earlier partial payments: the document amount is left
                        // out of this row, and the remainder is split by the perception rate.
                        s_importe = "0.00";

                        cobrado = String.valueOf( precision.format(importe / (1 + Double.parseDouble(documento.getDoPerception()) )));
                        percibido = String.valueOf( precision.format(importe-Double.parseDouble(cobrado) ));
                    }

                    // The last document of the pool takes the whole payment, surplus included, as
                    // its credited amount.
                    if((i + 1) == facturas.size()){
                        s_deposito = deposito;
                    }else{
                        s_deposito = importe;
                    }

                    deposito = deposito - importe;
                    importe = 0.00;

                    Log.i("Row","pagar toda la factura "+facturas.get(i).getPcdDocumento()+" con deposito "+depositos.get(j).getCpOperation()+"<br>");
                    String s_factura = facturas.get(i).getPcdDocumento();
                    String s_operacion = depositos.get(j).getCpOperation();

                    tabla += "<tr><td>"+s_factura+"</td><td>"+s_operacion+"</td><td>"+precision.format(s_deposito)+"</td></tr>";
                    total += s_deposito;

                    PlanillaCobranzaDetalleObject pcd = new PlanillaCobranzaDetalleObject(pcdeid, plcoid, 1, facturas.get(i).getPERS_IdCliente(), facturas.get(i).getPERS_NombreComercial(),
                            facturas.get(i).getPcdDocumento(), facturas.get(i).getDOVE_Id(), facturas.get(i).getLECL_Id(), facturas.get(i).getTIPO_IdDocumento(),
                            s_importe, cobrado, percibido, "",
                            PlanillaHelper.getTipoPagoId(depositos.get(j).getCpTypePaid()), depositos.get(j).getCpTypePaid(), depositos.get(j).getCpDatePaid(),
                            PlanillaHelper.getBancoId(depositos.get(j).getCpBank()), depositos.get(j).getCpBank(), depositos.get(j).getCpOperation(),
                            "", "", precision.format(deposito_total), "", depositos.get(j).getCpNotes());
                    pcdeid++;
                    Log.w("Deposito", String.valueOf( precision.format(s_deposito)) );
                    lista_pcd.add(pcd);
                    facturas.remove(i);
                    i--;

                    // Rounded to cents before the test, so a float residue such as 5.55e-17 counts
                    // as zero.
                    deposito =  Double.parseDouble(precision.format(deposito));

                    if(deposito > 0){

                        int k = 0;

                        // Keeps spending the same payment on the front document until it no longer
                        // fits.
                        while(facturas.size() > 0){

                            importe = Double.parseDouble(facturas.get(k).getPCDE_Importe());
                            documento = dop.getDOPE(facturas.get(k).getDOVE_Id(), facturas.get(k).getLECL_Id());

                            if(importe > 0 && importe <= deposito){

                                deposito = deposito - importe;
                                importe = 0.00;

                                Log.i("Row","pagar toda la factura "+facturas.get(k).getPcdDocumento()+" con el mismo deposito<br>");
                                s_factura = facturas.get(k).getPcdDocumento();
                                s_operacion = depositos.get(j).getCpOperation();
                                // The last document absorbs the surplus so the rows of this
                                // payment add up to its full amount.
                                if(facturas.size() == 1){
                                    s_deposito = Double.parseDouble(facturas.get(k).getPCDE_Importe())+deposito;
                                }else{
                                    s_deposito = Double.parseDouble(facturas.get(k).getPCDE_Importe());
                                }

                                tabla += "<tr><td>"+s_factura+"</td><td>"+s_operacion+"</td><td>"+precision.format(s_deposito)+"</td></tr>";
                                total += s_deposito;

                                PlanillaCobranzaDetalleObject pcd2 = new PlanillaCobranzaDetalleObject(pcdeid, plcoid, 1, facturas.get(k).getPERS_IdCliente(), facturas.get(k).getPERS_NombreComercial(),
                                        facturas.get(k).getPcdDocumento(), facturas.get(k).getDOVE_Id(), facturas.get(k).getLECL_Id(), facturas.get(k).getTIPO_IdDocumento(),
                                        facturas.get(k).getPCDE_Importe(), facturas.get(k).getPCDE_ImporteCobrado(), facturas.get(k).getPCDE_ImportePercibido(), "",
                                        PlanillaHelper.getTipoPagoId(depositos.get(j).getCpTypePaid()), depositos.get(j).getCpTypePaid(), depositos.get(j).getCpDatePaid(),
                                        PlanillaHelper.getBancoId(depositos.get(j).getCpBank()), depositos.get(j).getCpBank(), depositos.get(j).getCpOperation(),
                                        "", "", precision.format(deposito_total), "", depositos.get(j).getCpNotes());
                                pcdeid++;
                                lista_pcd.add(pcd2);
                                facturas.remove(k);

                                deposito =  Double.parseDouble(precision.format(deposito));
                                continue;

                            }else if(importe > 0 && deposito > 0 && importe > deposito){

                                // The leftover pays part of the front document, then the payment
                                // is retired. The document's remainder stays in importe for the
                                // next payment.
                                s_importe = facturas.get(k).getPCDE_Importe();
                                cobrado = String.valueOf( precision.format(deposito / (1 + Double.parseDouble(documento.getDoPerception()) )));
                                percibido = String.valueOf( precision.format( deposito-Double.parseDouble(cobrado) ));
                                s_deposito = deposito;
                                importe -= deposito;
                                deposito = 0.00;
                                Log.i("Row","pagar una parte de la factura "+facturas.get(k).getPcdDocumento()+" con el mismo deposito<br>");

                                s_factura = facturas.get(k).getPcdDocumento();
                                s_operacion = depositos.get(j).getCpOperation();
                                tabla += "<tr><td>"+s_factura+"</td><td>"+s_operacion+"</td><td>"+precision.format(s_deposito)+"</td></tr>";
                                total += s_deposito;

                                PlanillaCobranzaDetalleObject pcd2 = new PlanillaCobranzaDetalleObject(pcdeid, plcoid, 1, facturas.get(k).getPERS_IdCliente(), facturas.get(k).getPERS_NombreComercial(),
                                        facturas.get(k).getPcdDocumento(), facturas.get(k).getDOVE_Id(), facturas.get(k).getLECL_Id(), facturas.get(k).getTIPO_IdDocumento(),
                                        s_importe, cobrado, percibido, "",
                                        PlanillaHelper.getTipoPagoId(depositos.get(j).getCpTypePaid()), depositos.get(j).getCpTypePaid(), depositos.get(j).getCpDatePaid(),
                                        PlanillaHelper.getBancoId(depositos.get(j).getCpBank()), depositos.get(j).getCpBank(), depositos.get(j).getCpOperation(),
                                        "", "", precision.format(deposito_total), "", depositos.get(j).getCpNotes());
                                pcdeid++;
                                lista_pcd.add(pcd2);
                                depositos.remove(j);
                                j--;
                            }else if(deposito == 0){
                                depositos.remove(j);
                                j--;
                            }
                            break;
                        }
                    }else{
                        // The payment was used up exactly by the first document, so it is dropped
                        // and matching moves to the next document.
                        depositos.remove(j);
                        j--;
                        break;
                    }
                }else if(importe > 0 && importe > deposito){

                    //imprimir factura en detalle
                    if(importe == Double.parseDouble(facturas.get(i).getPCDE_Importe())  ){
                        s_importe = facturas.get(i).getPCDE_Importe();
                        cobrado = String.valueOf( precision.format(deposito / (1 + Double.parseDouble(documento.getDoPerception()) )));
                        percibido = String.valueOf( precision.format( deposito-Double.parseDouble(cobrado) ));
                    }else{
                        s_importe = "0.00";
                        cobrado = String.valueOf( precision.format(deposito / (1 + Double.parseDouble(documento.getDoPerception()) )));
                        percibido = String.valueOf( precision.format( deposito-Double.parseDouble(cobrado) ));
                    }

                    importe -= deposito;
                    deposito = 0.00;

                    Log.i("Row","pagar una parte de la factura "+facturas.get(i).getPcdDocumento()+" con deposito "+depositos.get(j).getCpOperation()+"<br>");
                    String s_factura = facturas.get(i).getPcdDocumento();
                    String s_operacion = depositos.get(j).getCpOperation();
                    s_deposito = Double.parseDouble(depositos.get(j).getCpAmount());
                    tabla += "<tr><td>"+s_factura+"</td><td>"+s_operacion+"</td><td>"+precision.format(s_deposito)+"</td></tr>";
                    total += s_deposito;

                    PlanillaCobranzaDetalleObject pcd = new PlanillaCobranzaDetalleObject(pcdeid, plcoid, 1, facturas.get(i).getPERS_IdCliente(), facturas.get(i).getPERS_NombreComercial(),
                            facturas.get(i).getPcdDocumento(), facturas.get(i).getDOVE_Id(), facturas.get(i).getLECL_Id(), facturas.get(i).getTIPO_IdDocumento(),
                            s_importe, cobrado, percibido, "",
                            PlanillaHelper.getTipoPagoId(depositos.get(j).getCpTypePaid()), depositos.get(j).getCpTypePaid(), depositos.get(j).getCpDatePaid(),
                            PlanillaHelper.getBancoId(depositos.get(j).getCpBank()), depositos.get(j).getCpBank(), depositos.get(j).getCpOperation(),
                            "", "", precision.format(deposito_total), "", depositos.get(j).getCpNotes());
                    pcdeid++;
                    lista_pcd.add(pcd);
                    // The used-up payment is removed, and the next one is tried against the same
                    // document's remainder.
                    depositos.remove(j);
                    j--;
                }else{
                    // The document is already paid, so no more payments are tried against it.
                    break;
                }
            }
        }

        tabla += "</table>";
        Log.i("Data",tabla);

        Log.d("Total Deposito","S./ " + precision.format(total));

        PlanillaObject planilla = new PlanillaObject(pc, lista_pcd);
        // Hands the assembled sheet to the same sender as the validated path.
        sendPlanilla(planilla);
    }

    /**
     * Posts the sheet asynchronously behind a blocking progress dialog. On success it sends the
     * email, saves the header returned by the server as the local collection header, marks
     * collection and detail rows as synced under the server id, and closes the activity. On an
     * HTTP error or network failure it only reports the error, and no local data changes.
     */
    private void sendPlanilla(final PlanillaObject planilla) {

        final DocumentsIO dop = new DocumentsIO(this);

        // Indeterminate progress. Both callbacks dismiss it before doing anything else.
        progress = new MaterialDialog.Builder(CollectionActivity.this)
                .title("Enviando planilla")
                .content("Espere por favor")
                .progress(true, 0)
                .show();

        // 30-second connect, read and write timeouts. When one is exceeded, the failure callback
        // shows the exception message.
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(30L, TimeUnit.SECONDS);
        client.setReadTimeout(30L, TimeUnit.SECONDS);
        client.setWriteTimeout(30L, TimeUnit.SECONDS);

        // Base URL comes from SharedTools.api_url, and Gson converts the PlanillaObject to and
        // from JSON.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(SharedTools.api_url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RestInterface api = retrofit.create(RestInterface.class);

        Call<PlanillaObject> call = api.postPlanilla(planilla);
        call.enqueue(new retrofit.Callback<PlanillaObject>() {
            @Override
            public void onResponse(Response<PlanillaObject> response, Retrofit retrofit) {
                progress.dismiss();
                if (response.isSuccess()) {

                    // The email request runs on its own and its outcome is only logged, so a
                    // failed email does not stop the local updates below.
                    sendEmail(planilla);

                    Log.e("Response",response.body().toString());
                    // The id assigned by the server becomes the local collection id and also its
                    // number. This local pcid hides the field with the same name.
                    final PlanillaCobranzaObject pc = response.body().getCabecera();
                    String pcid = String.valueOf(pc.getPLCO_Id());

                    Log.e("Response", pcid);
                    ContentValues cv = new ContentValues();
                    cv.put("coId", pcid);
                    cv.put("coDate", pc.getPLCO_FechaPlanilla());
                    cv.put("coStatus", pc.getEstado());
                    cv.put("coNumber", pc.getPLCO_Id());

                    // A sheet opened without an id gets a new header row. An existing one is
                    // updated with the server's date and status.
                    if(coId.equals("")){
                        dop.saveCollectionHeader(cv);
                    }else{
                        dop.updateCollectionHeader(cv);
                    }

                    // Both sync updates are keyed by the id returned by the server.
                    dop.updateCollectionSync(pcid);

                    dop.updatePlanillaCobranzaDetalleSync(pcid);

                    loadList();
                    Toast.makeText(CollectionActivity.this, getResources().getString(R.string.sync_order_finish), Toast.LENGTH_SHORT).show();
                    // The activity closes right after the reload and the confirmation toast.
                    finish();
                } else {
                    Log.e("Error","Error");
                    // A non-2xx response leaves everything unsent locally. RestClient presents the
                    // server's error.
                    RestClient.showResponseError(response, CollectionActivity.this);
                }
            }
            @Override
            public void onFailure(Throwable t) {
                // Network or conversion failure: the exception message is shown, and the sheet can
                // be sent again.
                progress.dismiss();
                Log.e("Error","Error");
                new AlertDialog.Builder(CollectionActivity.this)
                        .setTitle("Error")
                        .setMessage(t.getMessage())
                        .setPositiveButton("Aceptar", null)
                        .show();
            }
        });
    }
    /**
     * Posts the same sheet to the email endpoint, with a client configured like the one in
     * sendPlanilla. Both outcomes are only logged, and the user is never told whether the email
     * went out.
     */
    private void sendEmail(PlanillaObject planilla){
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(30L, TimeUnit.SECONDS);
        client.setReadTimeout(30L, TimeUnit.SECONDS);
        client.setWriteTimeout(30L, TimeUnit.SECONDS);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(SharedTools.api_url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RestInterface api = retrofit.create(RestInterface.class);

        Call<PlanillaObject> call = api.postEmail(planilla);
        call.enqueue(new retrofit.Callback<PlanillaObject>() {
            @Override
            public void onResponse(Response<PlanillaObject> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    Log.e("Email","Enviado");
                } else {
                    Log.e("Email","No enviado");
                }
            }
            @Override
            public void onFailure(Throwable t) {
                Log.e("Email","Network error");
            }
        });
    }

}
