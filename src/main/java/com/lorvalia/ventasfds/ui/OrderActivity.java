/*
 * Shows one sales order in two tabs, a header and a list of detail lines. The order is created as
 * a local row when the screen opens with orIdLocal 0, and can then be edited, synced or finished
 * against a web service. loadData fills the header from intent extras or from OrderIO, and
 * loadListDetail rebuilds the line list. updateOrder writes the three gloss fields back on every
 * stop and before each sync. Finishing first asks for a single GPS fix; MyLocationListener hands
 * it to setLocation, which continues through processButton(false). processButton asks for
 * confirmation and runs AsyncSync, which posts the order as JSON, reads back the server header and
 * lines, rewrites the local rows and reloads the screen. All these steps share orIdLocal,
 * mlocation, arrayList and the wake lock.
 */
package com.lorvalia.ventasfds.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.Utils.MyLocationListener;
import com.lorvalia.ventasfds.Utils.SharedTools;
import com.lorvalia.ventasfds.io.OrderIO;
import com.lorvalia.ventasfds.io.SchemeWebService;
import com.lorvalia.ventasfds.model.ExceptionsResult;
import com.lorvalia.ventasfds.model.ListOrderDetailAdapter;
import com.lorvalia.ventasfds.model.ModelListOrderDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderActivity extends AppCompatActivity
{
    /**
     * Holds two tabs, header first and detail second; showListProducts relies on this order when
     * it selects index 1.
     */
    private TabHost tabs;
    private ListView lvDetail;
    /**
     * Rows currently shown in lvDetail. The long-click handler indexes it by list position, so it
     * is always replaced together with the adapter in loadListDetail.
     */
    private ArrayList<ModelListOrderDetail> arrayList;
    /**
     * The enabled state of btnSync also marks the order as editable: loadData disables it for
     * orders that are not pending, and the long-click menu checks it.
     */
    private ImageButton btnProducts, btnSync, btnFinish;
    /**
     * Receives the single location fix requested by the Finish action and is given this activity
     * so it can call setLocation.
     */
    private MyLocationListener locationListener;
    private LocationManager locationManager;
    private ProgressDialog progressDialogLocation;
    /**
     * Last fix received, read by the AsyncSync constructor. It is set to null before each Finish
     * attempt and on cancel, but not after a successful finish, so a later Sync in the same
     * activity sends that fix.
     */
    private Location mlocation;
    /**
     * Screen-dim wake lock held while AsyncSync works in the background; it is released after the
     * task ends, on pause and on destroy.
     */
    private PowerManager.WakeLock wakelock;
    /**
     * Recreated on each Finish attempt and cleared when the fix arrives or the wait is cancelled;
     * nothing in this class adds to it.
     */
    private List<Location> Locations;


    /*HEADER*/
    private TextView tvCustomerCode;
    private TextView tvStatusCustomer;
    private TextView tvCustomerName;
    private TextView tvOrCondition;
    private TextView tvOrId;
    private TextView tvOrIdLocal;
    private TextView tvUser;
    private TextView tvStatusOrder;
    private TextView tvDateStart;
    private TextView tvDateFinish;
    private TextView tvPrice;
    private TextView tvPriceC1;
    private TextView tvPricePerception;
    private EditText etGlossBilling, etGlossWareHouse, etGlossCredit;
    /**
     * Local key of the order. A value of 0 from the intent means a new order, and loadData
     * replaces it with the key of the saved row. AsyncSync overwrites it with the orIdLocal value
     * returned by the server.
     */
    private int orIdLocal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        // Binds the views and loads the order. This must run before the options menu is built,
        // because onCreateOptionsMenu reads tvStatusOrder, which loadData fills.
        inititalizeComponent();

        ConfigurarToolbar();
    }

    /**
     * Sets the title and the up arrow; a press on the arrow reaches the android.R.id.home case in
     * onOptionsItemSelected.
     */
    private void ConfigurarToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Pedido");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Action items are inflated only while the status text equals the slope string set for new
        // orders. Once loadData sees another status it calls invalidateOptionsMenu, and this
        // method runs again with nothing to inflate.
        if (tvStatusOrder.getText().toString().equals(getResources().getString(R.string.slope)))
        {
            getMenuInflater().inflate(R.menu.menu_pedidoregular, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;

            // Sync needs no location, so it goes straight to the confirmation with isSync true;
            // AsyncSync then sends orFinish 0.
            case R.id.btnSync:
                processButton(true);
                result = true;
                break;

            case R.id.btnProducts:
                showListProducts();
                result = true;
                break;

            // Does the same work as the btnFinish click handler: check GPS, request one fix, and
            // let setLocation continue to processButton(false) when the fix arrives.
            case R.id.btnFinish:
                locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
                //verificar si el GPS esta prendido sino para que puedo continuar
                boolean isGPSEnabled = locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);

                // The GPS provider must be switched on even though the criteria ask only for
                // coarse accuracy. When it is off, the user gets a dialog offering the system
                // location settings instead.
                if(isGPSEnabled){
                    locationListener = new MyLocationListener();
                    locationListener.setOrderActivity(this);

                    // Resetting here keeps a fix from an earlier attempt from being sent if this
                    // attempt is cancelled and a sync follows.
                    mlocation = null;
                    Locations = new ArrayList<Location>();

                    // Criterios para obtener una sola ubicacion
                    Criteria criteria = new Criteria();
                    // LocationManager picks the provider that matches these criteria; coarse
                    // accuracy with cost allowed lets it choose whichever provider it finds
                    // cheapest.
                    criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                    criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
                    criteria.setCostAllowed(true);

                    /* This code needs ACCESS_FINE_LOCATION permission defined in manifest. */
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Log.w("ALERTA", "no tiene permisos para LocationManager (requestLocationUpdates)");

                        ActivityCompat.requestPermissions(this, new String[]{
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION},
                                225);
                    }
                    else{
                        // A null looper delivers the callback on the calling thread's looper, here
                        // the main thread, so setLocation runs on the UI thread and may touch
                        // views.
                        locationManager.requestSingleUpdate(criteria, locationListener, null);

                        // The dialog cannot be dismissed with back, so it ends only through the
                        // Cancelar button or through the dismiss call in setLocation.
                        progressDialogLocation = new ProgressDialog(OrderActivity.this);
                        progressDialogLocation.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialogLocation.setCancelable(false);
                        progressDialogLocation.setTitle(getResources().getString(R.string.wait));
                        progressDialogLocation.setMessage("Obteniendo coordenadas...");
                        progressDialogLocation.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancel removes the listener so a late fix cannot reach
                                        // setLocation and finish the order after the user gave up;
                                        // it also clears the stored fix.
                                        if (ActivityCompat.checkSelfPermission(OrderActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(OrderActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                            Log.w("ALERTA", "no tiene permisos para LocationManager (removeUpdates)");
                                        }
                                        else{
                                            locationManager.removeUpdates(locationListener);
                                            Locations.clear(); //Limpiamos de nuevo la lista
                                            mlocation = null;
                                            dialog.dismiss();
                                        }
                                    }
                                });
                        progressDialogLocation.show();
                    }
                }else{
                    // Creando el mensaje de alerta que le muestra al usuario si desea ir a
                    // configuración para activar el GPS
                    new AlertDialog.Builder(this)
                            .setTitle("Alerta!")
                            .setIcon(getResources().getDrawable(R.drawable.ic_alerta))
                            .setMessage("Para continuar es necesario que active el GPS, ¿Desea Activarlo?")
                            .setNegativeButton("No", null)
                            .setPositiveButton("Si",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens the system location settings; after returning,
                                            // the user must press Finish again, because nothing
                                            // resumes the attempt.
                                            Intent intent = new Intent(
                                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    }).show();
                }
                // Every Finish path counts as handled, including a missing permission or GPS being
                // off.
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Persists the three gloss fields whenever the screen stops, for example when
     * ListProductsActivity or AmountProductActivity is opened on top of it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        updateOrder();
    }

    /**
     * Reloads the lines on every return, so products added or quantities changed in the activities
     * started from here appear without any further call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadListDetail();
    }

    /**
     * Releases the wake lock if a sync is still running when the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (wakelock.isHeld())
            wakelock.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (wakelock.isHeld())
            wakelock.release();
    }

    private void inititalizeComponent()
    {
        // The wake lock is only created here; AsyncSync acquires it.
        wakelock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "etiqueta");
        mlocation  = null;
        tabs = (TabHost)findViewById(android.R.id.tabhost);
        tabs.setup();

        TabHost.TabSpec spec = tabs.newTabSpec("tabHeader");
        spec.setContent(R.id.tabHeader);
        spec.setIndicator(getResources().getString(R.string.order));
        tabs.addTab(spec);

        spec = tabs.newTabSpec("tabDetail");
        spec.setContent(R.id.tabDetail);
        spec.setIndicator(getResources().getString(R.string.detail));
        tabs.addTab(spec);

        // Colors the tab titles once at start, white for the selected tab and gray for the rest;
        // the change listener below repeats this on each switch.
        for (int i = 0; i < tabs.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) tabs.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            if (tabs.getTabWidget().getChildAt(i).isSelected())
                tv.setTextColor(Color.WHITE);
            else
                tv.setTextColor(Color.GRAY);
        }

        tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId)
            {
                for (int i = 0; i < tabs.getTabWidget().getChildCount(); i++)
                {
                    TextView tv = (TextView) tabs.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
                    if (tabs.getTabWidget().getChildAt(i).isSelected())
                        tv.setTextColor(Color.WHITE);
                    else
                        tv.setTextColor(Color.GRAY);
                }

                // Switching tabs always shows the action buttons again, since scrolling on the
                // previous tab may have left them hidden.
                hideButtons(false);
            }
        });

        lvDetail = (ListView)findViewById(R.id.lvOrderDetail);
        lvDetail.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastFirstVisibleItem;
            private int lastVisibleItemCount;
            private int lastTotalItemCount;
            private int lastHidenButton;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState)
            {
                // When all lines fit on screen (visible count equals total), onScroll never sees
                // the first visible item move, so each new touch scroll or fling (scrollState
                // greater than 0, idle being 0) toggles the buttons instead. With 3 lines all
                // visible, the first gesture hides the buttons and the second shows them.
                if (lastTotalItemCount > 0 && scrollState > 0)
                {
                    if (lastVisibleItemCount == lastTotalItemCount)
                    {
                        switch (lastHidenButton)
                        {
                            case 0:
                                hideButtons(true);
                                lastHidenButton = 1;
                                break;

                            case 1:
                                hideButtons(false);
                                lastHidenButton = 0;
                                break;
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Uses the direction of scrolling: if the first visible index goes from 2 to 4,
                // the user is scrolling down and the buttons hide; from 4 to 2 they show; with no
                // change nothing happens.
                if (lastFirstVisibleItem < firstVisibleItem)
                {
                    hideButtons(true);
                }

                if (lastFirstVisibleItem > firstVisibleItem)
                {
                    hideButtons(false);
                }

                lastFirstVisibleItem = firstVisibleItem;
                lastVisibleItemCount = visibleItemCount;
                lastTotalItemCount = totalItemCount;
            }
        });

        lvDetail.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int select, long id)
            {
                // Line options are offered only while the order is editable and the line's
                // ordIsBonus is "0". Other lines get no menu, and the event is consumed in every
                // case.
                if (btnSync.isEnabled())
                {
                    if (arrayList.get(select).getOrdIsBonus().equals("0"))
                    {
                        final String[] options = new String[]{
                                getResources().getString(R.string.change_amount),
                                getResources().getString(R.string.delete)
                        };

                        final AlertDialog alertDialog = new AlertDialog.Builder(OrderActivity.this)
                                .setTitle(getResources().getString(R.string.options))
                                .setItems(options, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        switch (i) {
                                            case 0:
                                                // Passes the order key, the product name and the
                                                // line's local id to AmountProductActivity. The id
                                                // is parsed as an int, so a non-numeric ordIdLocal
                                                // throws here.
                                                Intent intent = new Intent(OrderActivity.this, AmountProductActivity.class);

                                                intent.putExtra("orIdLocal", orIdLocal);
                                                intent.putExtra("prName", arrayList.get(select).getPrName());
                                                intent.putExtra("ordIdLocal", Integer.parseInt(arrayList.get(select).getOrdIdLocal()));

                                                startActivity(intent);
                                                break;

                                            case 1:
                                                // Deletes the line through OrderIO and reloads at
                                                // once, so arrayList positions keep matching what
                                                // the list shows.
                                                new OrderIO(OrderActivity.this).deleteOrderDetail("" + orIdLocal, arrayList.get(select).getOrdIdLocal());
                                                loadListDetail();
                                                break;
                                        }
                                    }
                                })
                                .create();

                        alertDialog.show();
                    }
                }

                return true;
            }
        });

        // Applies the same hide-on-down, show-on-up rule to the scrollable header tab, comparing
        // vertical scroll offsets between callbacks.
        ScrollView svOrder = (ScrollView)findViewById(R.id.svOrder);
        svOrder.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            // Starts at 0, so the first downward scroll of the header hides the buttons.
            private int lastScrolY;
            @Override
            public void onScrollChanged()
            {
                int currentScrollY = svOrder.getScrollY();
                if (lastScrolY < currentScrollY)
                {
                    hideButtons(true);
                }

                if (lastScrolY > currentScrollY)
                {
                    hideButtons(false);
                }

                lastScrolY = currentScrollY;
            }
        });

        btnProducts = (ImageButton)findViewById(R.id.btnProducts);
        btnProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showListProducts();
            }
        });

        btnSync = (ImageButton)findViewById(R.id.btnSync);
        btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processButton(true);
            }
        });

        btnFinish = (ImageButton)findViewById(R.id.btnFinish);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Mirrors the btnFinish case in onOptionsItemSelected step for step; a change to
                // one path must be copied to the other.
                locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
                //verificar si el GPS esta prendido sino para que puedo continuar
                boolean isGPSEnabled = locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);

                if(isGPSEnabled){
                    locationListener = new MyLocationListener();
                    locationListener.setOrderActivity(OrderActivity.this);

                    mlocation = null;
                    Locations = new ArrayList<Location>();

                    // Criterios para obtener una sola ubicacion
                    Criteria criteria = new Criteria();
                    criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                    criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
                    criteria.setCostAllowed(true);

                             /* This code needs ACCESS_FINE_LOCATION permission defined in manifest. */
                    if (ActivityCompat.checkSelfPermission(OrderActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(OrderActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Log.w("ALERTA", "no tiene permisos para LocationManager (requestLocationUpdates)");

                        ActivityCompat.requestPermissions(OrderActivity.this, new String[]{
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION},
                                225);
                    }
                    else{
                        locationManager.requestSingleUpdate(criteria, locationListener, null);

                        progressDialogLocation = new ProgressDialog(OrderActivity.this);
                        progressDialogLocation.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialogLocation.setCancelable(false);
                        progressDialogLocation.setTitle(getResources().getString(R.string.wait));
                        progressDialogLocation.setMessage("Obteniendo coordenadas...");
                        progressDialogLocation.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (ActivityCompat.checkSelfPermission(OrderActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(OrderActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                            Log.w("ALERTA", "no tiene permisos para LocationManager (removeUpdates)");
                                        }
                                        else{
                                            locationManager.removeUpdates(locationListener);
                                            Locations.clear(); //Limpiamos de nuevo la lista
                                            mlocation = null;
                                            dialog.dismiss();
                                        }
                                    }
                                });
                        progressDialogLocation.show();
                    }
                }else{
                    // Creando el mensaje de alerta que le muestra al usuario si desea ir a
                    // configuración para activar el GPS
                    new AlertDialog.Builder(OrderActivity.this)
                            .setTitle("Alerta!")
                            .setIcon(getResources().getDrawable(R.drawable.ic_alerta))
                            .setMessage("Para continuar es necesario que active el GPS, ¿Desea Activarlo?")
                            .setNegativeButton("No", null)
                            .setPositiveButton("Si",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(
                                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    }).show();
                }
            }
        });

        tvCustomerCode = (TextView)findViewById(R.id.tvCustomerCode);
        tvStatusCustomer = (TextView)findViewById(R.id.tvStatusCustomer);
        tvCustomerName = (TextView)findViewById(R.id.tvCustomerName);

        tvOrId = (TextView)findViewById(R.id.tvOrId);
        tvOrIdLocal = (TextView)findViewById(R.id.tvOrIdLocal);

        tvUser = (TextView)findViewById(R.id.tvUser);
        tvStatusOrder = (TextView)findViewById(R.id.tvStatusOrder);
        tvDateStart = (TextView)findViewById(R.id.tvDateStart);
        tvDateFinish = (TextView)findViewById(R.id.tvDateFinish);

        tvPrice = (TextView)findViewById(R.id.tvPrice);
        tvPriceC1 = (TextView)findViewById(R.id.tvPriceC1);
        tvPricePerception = (TextView)findViewById(R.id.tvPricePerception);
        tvOrCondition = (TextView)findViewById(R.id.tvOrCondition);

        etGlossBilling = (EditText)findViewById(R.id.etGlossBilling);
        etGlossWareHouse = (EditText)findViewById(R.id.etGlossWareHouse);
        etGlossCredit = (EditText)findViewById(R.id.etGlossCredit);

        // The activity must be started with extras. orIdLocal 0 means create a new order, and any
        // other value opens that local order.
        orIdLocal = getIntent().getExtras().getInt("orIdLocal");

        // loadData needs every view bound above and orIdLocal already read, since it fills fields
        // and may disable buttons.
        loadData();
        //hiding SoftKeyboar with EditText
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard that focus on the first gloss field could bring up.
        imm.hideSoftInputFromWindow(etGlossBilling.getWindowToken(), 0);
    }

    /**
     * Called from MyLocationListener with the single fix. It stores the fix for AsyncSync, shows
     * it, closes the waiting dialog and stops updates, then continues the Finish flow with the
     * confirmation dialog. loc must not be null, because toString and the getters are called on
     * it.
     */
    public void setLocation(Location loc) {
        mlocation = loc;
        Log.i("Ubicación obtenida: ", mlocation.toString());

        Toast.makeText(this, "Ubicación Obtenida: ("+mlocation.getLatitude()+", "+mlocation.getLongitude()+"), acc: "+mlocation.getAccuracy() , Toast.LENGTH_SHORT).show();
        // progressDialogLocation was created by the Finish path that requested this fix.
        progressDialogLocation.dismiss();

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.w("ALERTA", "no tiene permisos para LocationManager (removeUpdates)");
        }
        else{
            locationManager.removeUpdates(locationListener);
            Locations.clear(); //Limpiamos de nuevo la lista

            // Continues as a finish, not a sync: processButton(false) shows the finish question
            // and runs AsyncSync(1).
            processButton(false);
        }

    }


    /**
     * INVISIBLE keeps the buttons' space in the layout, so hiding them does not shift other views.
     */
    private void hideButtons(Boolean value)
    {
        if (value)
        {
            btnFinish.setVisibility(View.INVISIBLE);
            btnProducts.setVisibility(View.INVISIBLE);
            btnSync.setVisibility(View.INVISIBLE);
        }
        else
        {
            btnFinish.setVisibility(View.VISIBLE);
            btnProducts.setVisibility(View.VISIBLE);
            btnSync.setVisibility(View.VISIBLE);
        }
    }

    private void showListProducts()
    {
        // Selects the detail tab first, so the new lines are in view when the user comes back from
        // the product list.
        tabs.setCurrentTab(1);
        Intent intent = new Intent(this, ListProductsActivity.class);
        intent.putExtra("orIdLocal", orIdLocal);
        startActivity(intent);
    }

    /**
     * Fills the header in one of two ways: a new order takes customer fields from the intent
     * extras and is saved at once, while an existing order reads every field from OrderIO.
     */
    private void loadData()
    {
        Bundle bundle = getIntent().getExtras();
        // Start time in device local time, with pattern yyyy/MM/dd HH:mm:ss, stored as text.
        String dateTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
        OrderIO orderIO = new OrderIO(this);

        // New order: the status is set to the slope string, which is the value the menu and the
        // edit lock compare against.
        if (orIdLocal == 0) //nuevo pedido
        {
            tvCustomerCode.setText(bundle.getString("cuId"));
            tvStatusCustomer.setText(bundle.getString("cuStatus"));
            tvCustomerName.setText(bundle.getString("cuName"));
            tvOrCondition.setText(bundle.getString("cuCondition"));
            tvUser.setText(SharedTools.usUser);
            tvStatusOrder.setText(getResources().getString(R.string.slope));
            tvDateStart.setText(dateTime);

            ContentValues contentValues = new ContentValues();
            contentValues.put("cuId", tvCustomerCode.getText().toString());
            contentValues.put("orCondition", tvOrCondition.getText().toString());
            contentValues.put("orUser", tvUser.getText().toString());
            contentValues.put("orStatus", tvStatusOrder.getText().toString());
            contentValues.put("orDateStart", tvDateStart.getText().toString());

            // saveOrder returns the key of the inserted row, which replaces 0 and is used by every
            // later call in this activity.
            orIdLocal = orderIO.saveOrder(contentValues, "orders", "orIdLocal");
            tvOrIdLocal.setText("" + orIdLocal);

            // A new order opens the product list straight away.
            showListProducts();
        }
        else //abrir existente
        {
            // Expects at least one row with columns 0 to 13 in this fixed order; a change in
            // OrderIO.loadOrder's column order must be reflected here.
            Cursor cursor = orderIO.loadOrder(orIdLocal);
            cursor.moveToNext();
            tvCustomerCode.setText(cursor.getString(0));
            tvStatusCustomer.setText(cursor.getString(1));
            tvCustomerName.setText(cursor.getString(2));
            tvOrId.setText(cursor.getString(3));
            tvOrCondition.setText(cursor.getString(4));
            tvOrIdLocal.setText(cursor.getString(5));
            tvUser.setText(cursor.getString(6));
            tvStatusOrder.setText(cursor.getString(7));
            tvDateStart.setText(cursor.getString(8));
            tvDateFinish.setText(cursor.getString(9));
            tvPrice.setText(cursor.getString(10));
            tvPriceC1.setText(cursor.getString(11));
            tvPricePerception.setText(cursor.getString(12));

            // Column 13 holds the three glosses joined by "--". For "a -- b-- c", split gives "a
            // ", " b" and " c", which are trimmed into billing, warehouse and credit. The empty
            // checks compare the parts before trimming.
            if (cursor.getString(13) != null)
            {
                String[] gloss = cursor.getString(13).split("--");
                if (!gloss[0].equals(""))
                {
                    etGlossBilling.setText(gloss[0].trim());
                }
                if (!gloss[1].equals(""))
                {
                    etGlossWareHouse.setText(gloss[1].trim());
                }
                if (!gloss[2].equals(""))
                {
                    etGlossCredit.setText(gloss[2].trim());
                }
            }
            cursor.close();

            loadListDetail();

            // Any status other than the slope string locks the order: the glosses and all three
            // buttons are disabled, and the menu is rebuilt without actions.
            if (!tvStatusOrder.getText().toString().equals(getResources().getString(R.string.slope)))
            {
                etGlossBilling.setEnabled(false);
                etGlossWareHouse.setEnabled(false);
                etGlossCredit.setEnabled(false);

                btnFinish.setEnabled(false);
                btnSync.setEnabled(false);
                btnProducts.setEnabled(false);
                invalidateOptionsMenu();
            }
        }
    }

    /**
     * Rebuilds the list from scratch, mapping columns 0 to 10 of each detail row into a
     * ModelListOrderDetail, and sets a new adapter; an order with no lines shows an empty list.
     */
    private void loadListDetail()
    {
        arrayList = new ArrayList<ModelListOrderDetail>();
        Cursor cursor = new OrderIO(this).getListOrderDetail(orIdLocal);
        while (cursor.moveToNext())
        {
            arrayList.add(new ModelListOrderDetail(cursor.getString(0), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8),
                    cursor.getString(9), cursor.getString(10)));
        }
        cursor.close();

        ListOrderDetailAdapter adapter = new ListOrderDetailAdapter(this, arrayList);
        lvDetail.setAdapter(adapter);
    }

    /**
     * Without a connection this returns silently. Otherwise it saves the glosses first, so the
     * background task reads the current text from the database.
     */
    private void processButton(final Boolean isSync)
    {
        if (SharedTools.isConnected(this))
        {
            updateOrder();

            Cursor cursorDetailOrder = new OrderIO(this).getListOrderDetail(orIdLocal);
            // Requires at least one detail line; an order with no lines gets the incomplete-order
            // alert and no sync.
            if (cursorDetailOrder.moveToNext())
            {
                String message;
                if (isSync)
                {
                    message = getResources().getString(R.string.question_sync_order);
                }
                else
                {
                    message = getResources().getString(R.string.question_finish_order);
                }

                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.app_name))
                        .setMessage(message)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                // AsyncSync's argument becomes orFinish in the posted JSON: 0 for
                                // a sync and 1 for a finish.
                                if (isSync)
                                {
                                    new AsyncSync(0).execute();
                                }
                                else
                                {
                                    new AsyncSync(1).execute();
                                }
                            }
                        })
                        .show();
            }
            else
            {
                SharedTools.ShowAlertDialog(getResources().getString(R.string.incomplete_order), OrderActivity.this);
            }
            cursorDetailOrder.close();
        }
    }

    /**
     * Writes only the combined gloss for this orIdLocal. Inputs "x", "y" and "z" are stored as "x
     * -- y-- z", which loadData splits back on "--".
     */
    private void updateOrder()
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("orIdLocal", orIdLocal);
        contentValues.put("orGlosa", etGlossBilling.getText().toString().trim() + " -- " + etGlossWareHouse.getText().toString().trim() + "-- " + etGlossCredit.getText().toString().trim());
        new OrderIO(this).updateOrder(contentValues);
    }

    /**
     * Background task that posts the local order to the web service and replaces the local header
     * and lines with the server's copy. It returns true only when all three service calls succeed.
     */
    private class AsyncSync extends AsyncTask<Void, Void, Boolean>
    {
        private ProgressDialog progressDialog;
        private ExceptionsResult exceptionsResult;
        private int orderFinish;
        private Location location;
        private int isError;

        /**
         * Built on the UI thread from the confirmation click, so the dialog is prepared there. The
         * location is captured now, so a later change to mlocation does not affect this run.
         */
        public AsyncSync(int _orderFinish)
        {
            progressDialog = new ProgressDialog(OrderActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setTitle(getResources().getString(R.string.wait));
            progressDialog.setMessage(getResources().getString(R.string.load));
            orderFinish = _orderFinish;
            location = mlocation;
            isError= 0;
        }

        @Override
        protected Boolean doInBackground(Void... voids)
        {
            boolean result = false;
            try
            {
                // Keeps the screen from sleeping during the network calls; onPostExecute releases
                // it.
                wakelock.acquire();

                JSONObject jsonOrder = new JSONObject();
                JSONArray arrayDetailOrder = new JSONArray();

                OrderIO orderIO = new OrderIO(OrderActivity.this);

                // The loop rewrites the same keys for each row, so if several rows come back, the
                // last one wins. Only the listed columns are sent, and columns 3, 5 and 7 to 9 are
                // skipped.
                Cursor cursor = orderIO.loadOrderSync(orIdLocal);
                while (cursor.moveToNext())
                {
                    jsonOrder.put("orId", cursor.getInt(0));
                    jsonOrder.put("orIdLocal", cursor.getInt(1));
                    jsonOrder.put("cuId", cursor.getInt(2));
                    jsonOrder.put("orDateStart", cursor.getString(4));
                    jsonOrder.put("orStatus", cursor.getString(6));
                    jsonOrder.put("orGlosa", cursor.getString(10));
                    jsonOrder.put("orUrgent", cursor.getInt(11));
                    jsonOrder.put("orUser", cursor.getString(12));
                    jsonOrder.put("orFinish", orderFinish);
                    jsonOrder.put("tabletId", SharedTools.getSerialNumber());
                    // With no fix, latitude, longitude and accuracy are all sent as 0.
                    jsonOrder.put("orLat", (location == null ? 0 : location.getLatitude()));
                    jsonOrder.put("orLng", (location == null ? 0 : location.getLongitude()));
                    jsonOrder.put("orAcc", (location == null ? 0 : location.getAccuracy()));
                }
                cursor.close();

                Cursor cursor1 = orderIO.loadOrderDetail(orIdLocal);
                while (cursor1.moveToNext())
                {
                    // Only detail rows whose column 9 is 0 are included in the posted lines.
                    if (cursor1.getInt(9) == 0)
                    {
                        JSONObject jsonDetailOrder = new JSONObject();
                        jsonDetailOrder.put("ordIdLocal", cursor1.getInt(3));
                        jsonDetailOrder.put("prId", cursor1.getInt(4));
                        jsonDetailOrder.put("ordRequest", cursor1.getInt(5));
                        arrayDetailOrder.put(jsonDetailOrder);
                    }
                }
                cursor1.close();

                // The lines are sent as a second JSON string, wrapped under the key detailOrder.
                JSONObject jsonDetailOrder = new JSONObject();
                jsonDetailOrder.put("detailOrder", arrayDetailOrder);

                SchemeWebService webService = new SchemeWebService();
                exceptionsResult = webService.setOrder(jsonOrder.toString(), jsonDetailOrder.toString());

                if (exceptionsResult.result == ExceptionsResult.Result.Ok)
                {
                    // The server key of the order is read from the first element of Datos and used
                    // for the two follow-up requests.
                    JSONArray jsonArrayOrId = exceptionsResult.jsonObject.getJSONArray("Datos");
                    JSONObject jsonObject = jsonArrayOrId.getJSONObject(0); //PARA SACAR EL ORID DEL PEDIDO WS
                    String orId = "" + jsonObject.getInt("orId");

					try {
						// isError is optional in the reply; when it is missing it stays 0, and
						// only a value above 0 changes the final toast.
						isError = jsonObject.getInt("isError");
					}catch (Exception e) {
						//En el caso de que no halla tomado esos datos desde el WebService
					}
					
                    // Each follow-up runs only if the previous result was Ok. When one fails,
                    // result stays false and exceptionsResult holds the failing reply for
                    // onPostExecute.
                    exceptionsResult = webService.getSyncOrder(orId);    //PARA TENER TODA LA CABECERA DEL PEDIDO WS
                    if (exceptionsResult.result == ExceptionsResult.Result.Ok)
                    {
                        JSONArray jsonArrayHeader = exceptionsResult.jsonObject.getJSONArray("Datos");
                        JSONObject jsonHeader = jsonArrayHeader.getJSONObject(0);

                        exceptionsResult = webService.getDetailSyncOrder(orId);  //PARA TENER TODO EL DETALLE DEL PEDIDO WS
                        if (exceptionsResult.result == ExceptionsResult.Result.Ok)
                        {
                            //update de la cabecera local
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("orId", jsonHeader.getInt("orId"));
                            contentValues.put("orIdLocal", jsonHeader.getInt("orIdLocal"));
                            // Replaces the activity's local key with the server's value from the
                            // background thread; the detail rewrite below and loadData afterwards
                            // use this new value.
                            orIdLocal = jsonHeader.getInt("orIdLocal");
                            contentValues.put("cuId", jsonHeader.getInt("cuId"));
                            contentValues.put("orCondition", jsonHeader.getString("orCondition"));
                            contentValues.put("orDateStart", jsonHeader.getString("orDateStart"));
                            contentValues.put("orDateEnd", jsonHeader.getString("orDateEnd"));
                            contentValues.put("orStatus", jsonHeader.getString("orStatus"));
                            contentValues.put("orPrice", jsonHeader.getString("orPrice"));
                            contentValues.put("orPricePerception", jsonHeader.getString("orPricePerception"));
                            contentValues.put("orPriceC1", jsonHeader.getString("orPriceC1"));
                            contentValues.put("orGlosa", jsonHeader.getString("orGlosa"));
                            contentValues.put("orUrgent", jsonHeader.getInt("orUrgent"));
                            contentValues.put("orUser", jsonHeader.getString("orUser"));
                            orderIO.updateOrder(contentValues);

                            //update del detalle local
                            orderIO.deleteOrderDetailSync("" + orIdLocal);
                            JSONArray jsonArray = exceptionsResult.jsonObject.getJSONArray("Datos");
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject jsonDetail = jsonArray.getJSONObject(i);

                                ContentValues contentValues1 = new ContentValues();
                                contentValues1.put("orId", jsonDetail.getInt("orId"));
                                contentValues1.put("ordId", jsonDetail.getInt("ordId"));
                                contentValues1.put("orIdLocal", jsonDetail.getInt("orIdLocal"));
                                contentValues1.put("ordIdLocal", jsonDetail.getInt("ordId"));
                                contentValues1.put("prId", jsonDetail.getInt("prId"));
                                contentValues1.put("ordRequest", jsonDetail.getInt("ordRequest"));
                                contentValues1.put("ordDressed", jsonDetail.getInt("ordDressed"));
                                contentValues1.put("ordPriceUnit", jsonDetail.getString("ordPriceUnit"));
                                contentValues1.put("ordSubTotal", jsonDetail.getString("ordSubTotal"));
                                contentValues1.put("ordIsBonus", jsonDetail.getString("ordIsBonus"));
                                orderIO.insertOrderDetail(contentValues1);
                            }

                            // Reached only after all three calls returned Ok and the local rows
                            // were rewritten.
                            result = true;
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                // Any exception ends the run with false; an ExceptionsResult is created when none
                // exists yet, so onPostExecute can report it.
                if (exceptionsResult == null) exceptionsResult = new ExceptionsResult();
                exceptionsResult.exception = ex;
            }

            return result;
        }

        @Override
        protected void onPreExecute()
        {
            // Cancelling the dialog asks the task to stop with interruption allowed;
            // setCancelable(false) means back alone does not trigger this.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    AsyncSync.this.cancel(true);
                }
            });
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // Runs on the UI thread once the background work returns, whatever the result.
            progressDialog.dismiss();
            if (wakelock.isHeld())
                wakelock.release();

            if (result)
            {
                // orIdLocal is nonzero now, so loadData takes the existing-order branch and may
                // lock the screen if the server returned a non-pending status.
                loadData();
                loadListDetail();

                if(isError > 0)
                    Toast.makeText(OrderActivity.this, getResources().getString(R.string.pedido_facturado), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(OrderActivity.this, getResources().getString(R.string.sync_order_finish),  Toast.LENGTH_SHORT).show();

            }
            else
            {
                // The failure text joins the error message and the exception; the toString calls
                // on both fields run even when one of them was never set.
                SharedTools.ShowAlertDialog(exceptionsResult.errorMessage.toString() + "\n" + exceptionsResult.exception.toString(),
                        OrderActivity.this);
            }
        }
    }
}
