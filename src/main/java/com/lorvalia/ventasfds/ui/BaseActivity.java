/*
 * Main screen after login. On creation it copies the first row of the local users table into
 * static fields of SharedTools, or hands over to LoginActivity when that table is empty. When a
 * user is found it builds a navigation drawer. The drawer header shows the user's name and the
 * footer holds a switch that picks which pair of server endpoints SharedTools uses. Choosing a
 * drawer row swaps a fragment into the content frame, except position 5, which logs out by wiping
 * the local tables after confirmation. The Back key opens the drawer first and only offers to
 * leave when the drawer is already open.
 */
package com.lorvalia.ventasfds.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.Utils.SharedTools;
import com.lorvalia.ventasfds.io.DbHelper;
import com.lorvalia.ventasfds.io.OrderIO;
import com.lorvalia.ventasfds.model.BaseDrawerAdapter;
import com.lorvalia.ventasfds.model.ModelBaseDrawer;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity {
    private DrawerLayout drawerLayout;
    private ListView listDrawer;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * Footer switch in the drawer; checked means the local endpoint pair is in use, unchecked
     * means the remote pair.
     */
    private Switch swLocalConection;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(listDrawer)) {
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.leave))
                        .setMessage(getResources().getString(R.string.question_leave))
                        .setNegativeButton(android.R.string.cancel, null) //No, not leave
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BaseActivity.this.finish();
                            }

                        }).show();
            } else {
                drawerLayout.openDrawer(listDrawer);
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        // Returning true for Back stops the system from also running its own back action on top of
        // the dialog or drawer.
        return handled; // Deja que el manejador estandard pueda gestionar las teclas
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        DbHelper dbHelper = new DbHelper(this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String[] aSelect = null;
        String sSelect = null;
        String[] sSelectArg = null;
        String sGroupBy = null;
        String sHaving = null;
        String sOrderBy = null;
        String tableName = "users";

        // Passing null for columns, selection, grouping, having and order returns every column and
        // row of users.
        Cursor cursor = db.query(tableName, aSelect, sSelect, sSelectArg, sGroupBy, sHaving, sOrderBy);

        // Only the first row is read. An empty table means nobody is signed in, so the activity
        // starts LoginActivity and finishes without building the drawer.
        if (cursor.moveToNext()) {
            SharedTools.usId = cursor.getInt(cursor.getColumnIndex("usId"));
            SharedTools.usNumber = cursor.getString(cursor.getColumnIndex("usNumber"));
            SharedTools.usUser = cursor.getString(cursor.getColumnIndex("usUser"));
            SharedTools.usName = cursor.getString(cursor.getColumnIndex("usName"));

            // zoneId and lipeId are read as text and parsed, so a null or non-numeric value throws
            // NumberFormatException here and aborts onCreate.
            SharedTools.zoneId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("zoneId")));
            SharedTools.lipeId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("lipeId")));
            SharedTools.typeDivision = cursor.getString(cursor.getColumnIndex("typeDivision"));
            SharedTools.vendedorId = cursor.getInt(cursor.getColumnIndex("vendedorId"));
            SharedTools.zonaName =  cursor.getString(cursor.getColumnIndex("zonaName"));
            SharedTools.email =  cursor.getString(cursor.getColumnIndex("email"));

            SharedTools.context = this;

            setContentView(R.layout.activity_base);
            // initializeComponent looks up drawer views, so it must come after the layout has been
            // set.
            initializeComponent();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        // Cursor and database are closed on both branches; finish() above does not end this
        // method, so these lines still run after the hand-off to login.
        cursor.close();
        db.close();

        // These logs also run when no user row was found, printing whatever the SharedTools fields
        // already held.
        Log.i("UserId",String.valueOf(SharedTools.usId) );
        Log.i("Username", String.valueOf(SharedTools.usUser) );
        Log.i("Nombre", String.valueOf(SharedTools.usName));
        Log.i("VendedorId", String.valueOf(SharedTools.vendedorId));
        Log.i("ZonaName", String.valueOf(SharedTools.zonaName) );
        Log.i("email", String.valueOf(SharedTools.email) );
    }

    private void initializeComponent(){
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        listDrawer = (ListView) findViewById(R.id.listDrawer);

        // The header is inflated without a parent and added to the list as a header view. It
        // occupies list position 0, so the drawer options start at position 1.
        View headListDrawer = getLayoutInflater().inflate(R.layout.header_base_drawer, null);
        TextView tvName      = (TextView) headListDrawer.findViewById(R.id.tvName);
        TextView tvNumber    = (TextView) headListDrawer.findViewById(R.id.tvNumber);

        tvName.setText(SharedTools.usName);

        View footerListDrawer = getLayoutInflater().inflate(R.layout.footer_base_drawer, null);
        swLocalConection = (Switch) footerListDrawer.findViewById(R.id.swLocalConection);

        // The switch starts unchecked only when server equals the remote value set in the
        // unchecked branch below; any other value starts it checked.
        if (SharedTools.server.equals("203.0.113.10:8081")){
            swLocalConection.setChecked(false);
        }else{
            swLocalConection.setChecked(true);
        }

        // The listener is attached after the initial setChecked, so setting the starting state
        // does not open the confirmation dialog.
        swLocalConection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {

                // Turning the switch on only asks for confirmation; the endpoints change only when
                // the user accepts.
                if (isChecked) {

                    // The dialog is not cancelable, which forces a button choice so the switch and
                    // the endpoints cannot drift apart.
                    new AlertDialog.Builder(BaseActivity.this)
                            .setMessage(getResources().getString(R.string.message_local_conection))
                            .setTitle(getResources().getString(R.string.title_local_conection))
                            .setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.accept),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                             // SharedTools.server and SharedTools.api_url are
                                             // always changed as a pair, here to the local values.
                                             SharedTools.server = "192.168.1.2:8081";
                                             SharedTools.api_url = "http://192.168.1.2:8080/api/planillacobranza/";
                                            Log.e("WS URL", SharedTools.server );
                                            Log.e("Api URL", SharedTools.api_url );
                                        }
                                    })
                            .setNegativeButton(getResources().getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Unchecking the switch fires this listener again with
                                            // isChecked false, so Cancel also writes the remote
                                            // endpoint pair.
                                            swLocalConection.setChecked(false);
                                        }
                                    })
                            .show();


                }else{
                    // Switching off applies the remote pair at once, without confirmation.
                    SharedTools.server = "203.0.113.10:8081";
                    SharedTools.api_url = "http://203.0.113.10:8082/api/planillacobranza/";
                    Log.e("WS URL", SharedTools.server );
                    Log.e("Api URL", SharedTools.api_url );
                }

            }
        });

        // Header and footer are added before setAdapter, which older ListView versions require.
        // With the header in place, option i of the titles array sits at list position i+1.
        listDrawer.addHeaderView(headListDrawer);
        listDrawer.addFooterView(footerListDrawer);

        String[] drawerTitles = getResources().getStringArray(R.array.base_drawer_options);
        // Icons are matched to titles by index; getResourceId returns -1 when an entry has no
        // resource.
        TypedArray drawerIcons = getResources().obtainTypedArray(R.array.base_drawer_icons);

        ArrayList<ModelBaseDrawer> arrayDrawerList = new ArrayList<ModelBaseDrawer>();
        for (int i = 0; i < drawerTitles.length; i++) {
            arrayDrawerList.add(new ModelBaseDrawer(drawerIcons.getResourceId(i, -1), drawerTitles[i]));
        }

        BaseDrawerAdapter drawerAdapter = new BaseDrawerAdapter(this, arrayDrawerList);
        listDrawer.setAdapter(drawerAdapter);

        // The toggle's open and close callbacks are empty. It only ties the action bar icon to the
        // drawer, and it needs syncState in onPostCreate and forwarding in onOptionsItemSelected.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer,
                R.string.app_name, R.string.app_name) {
            public void onDrawerClosed(View view) {
            }
            @Override
            public void onDrawerOpened(View drawerView) {
            }
        };
        drawerLayout.setDrawerListener(actionBarDrawerToggle);

        // The click position counts the header. Clicking the header (position 0) or any position
        // without a case in ShowFragment changes nothing.
        listDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                BaseActivity.this.ShowFragment(position);
            }
        });

        // ShowFragment(1) closes the drawer after showing the first option, so the drawer is
        // opened afterwards; swapping these two lines would leave it closed.
        ShowFragment(1);
        drawerLayout.openDrawer(listDrawer); //Debe abrirse el drawer
    }

    /**
     * Maps a list position to a screen: positions 1 to 4 create a fragment and position 5 starts
     * logout. Only a non-null fragment leads to a commit, a checked row, a new title and a closed
     * drawer.
     */
    private void ShowFragment(int position) {
        Fragment fragment = null;
        switch (position) {
            case 1:
                fragment = new ListOrderFragment();
                break;
            case 2:
                fragment = new ListCollectionFragment();
                break;
            case 3:
                fragment = new SyncFragment();
                break;
            case 4:
                fragment = new ListReportsFragment();
                break;
            case 5:
                // Logout is refused with an alert while OrderIO reports pending orders.
                OrderIO orderIO = new OrderIO(this);

                if (orderIO.hasPendingOrders()){
                    SharedTools.ShowAlertDialog(getResources().getString(R.string.orders_slope_finish),
                            this);
                }else{
                    new AlertDialog.Builder(this)
                            .setTitle(getResources().getString(R.string.app_name))
                            .setMessage(getResources().getString(R.string.question_close_session))
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Clears all rows from eight tables, users included, so the
                                    // next launch of this activity finds no user and goes to
                                    // login.
                                    SQLiteDatabase db = new DbHelper(getApplicationContext()).getWritableDatabase();
                                    db.delete("users", null, null);
                                    db.delete("customers", null, null);
                                    db.delete("products", null, null);
                                    db.delete("orders", null, null);
                                    db.delete("ordersDetail", null, null);
                                    db.delete("documents", null, null);
                                    db.delete("collectionsDocuments", null, null);
                                    db.delete("collectionsPayments", null, null);
                                    db.close();

                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);

                                    BaseActivity.this.startActivity(intent);
                                    BaseActivity.this.finish();
                                }
                            })
                            .show();
                }

            // Position 5 leaves fragment null, so the block below is skipped and the drawer stays
            // open behind the dialog.
            default:
                break;
        }

        if (fragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            // replace() with no back stack entry discards the previous fragment, so Back never
            // pops fragments and onKeyDown handles it alone.
            fragmentManager.beginTransaction().replace(R.id.contentFrame, fragment).commit();

            listDrawer.setItemChecked(position, true);
            listDrawer.setSelection(position);

            String[] drawerTitles = getResources().getStringArray(R.array.base_drawer_options);
            // position - 1 undoes the header offset; for example, position 2
            // (ListCollectionFragment) takes title index 1.
            setTitle(drawerTitles[position - 1]);

            drawerLayout.closeDrawer(listDrawer); //Debe cerrar la lista porque ha tomado una opcion
        }
    }

    private void addShortcut(){
        //Adds a shortcut to this activity on the home screen
        Intent shortcutIntent = new Intent(getApplicationContext(), BaseActivity.class);

        shortcutIntent.setAction(Intent.ACTION_MAIN);

        CharSequence contentTitle = getString(R.string.app_name);

        Intent addIntent = new Intent();
        addIntent
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, contentTitle.toString());
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(getApplicationContext(),
                        R.drawable.ic_launcher));

        addIntent.putExtra("duplicate", false);  //may it's already there so don't duplicate
        // The broadcast goes to launchers that handle this install-shortcut action, with a MAIN
        // intent for this activity, the app name and the launcher icon; "duplicate" false asks the
        // launcher not to add a second copy.
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(addIntent);
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle's icon with the drawer's restored open or closed state once creation is
        // complete.
        actionBarDrawerToggle.syncState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle consumes taps on the action bar icon to open or close the drawer; other items
        // go to the superclass.
        if(actionBarDrawerToggle.onOptionsItemSelected(item)){
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
