/*
 * Shows the stored orders in a list and lets the user open, delete or start an order, or refresh
 * the list through a sync service. onCreateView inflates the layout, wires the list and button
 * listeners, sets up the toolbar with the navigation drawer and hooks the swipe gesture to
 * onRefresh. loadList reads every order row from OrderIO into arrayList and rebuilds the adapter.
 * The click handlers index arrayList by position, so it must be the list the adapter was built
 * from. A swipe starts SyncIntentService, and ProgressReceiver, registered only between onResume
 * and onPause, reloads the list and stops the spinner when a FINISH or ERROR broadcast arrives.
 */
package com.lorvalia.ventasfds.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.Utils.SharedTools;
import com.lorvalia.ventasfds.io.OrderIO;
import com.lorvalia.ventasfds.io.SyncIntentService;
import com.lorvalia.ventasfds.model.ListOrderAdapter;
import com.lorvalia.ventasfds.model.ModelListOrder;

import java.util.ArrayList;

public class ListOrderFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private ListView listView;
    private FloatingActionButton btnAdd;
    /**
     * Rows in adapter order. Each loadList call replaces this list, so a position from a click
     * refers to the newest load.
     */
    private ArrayList<ModelListOrder> arrayList;
    private SwipeRefreshLayout swipe;
    /**
     * Host activity, cast once in onCreateView. It is used to start activities and as the Toast
     * context in ProgressReceiver.
     */
    private AppCompatActivity activity;
    /**
     * A new instance is created on each onResume, and onPause unregisters that same instance, so
     * the two calls must stay paired.
     */
    private ProgressReceiver progressReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_list_order, container, false);

        // The host must be an AppCompatActivity, otherwise this cast throws ClassCastException.
        activity = (AppCompatActivity) getActivity();

        // Runs before the toolbar setup and performs the first loadList, so the list is filled as
        // soon as the view exists.
        initializeComponent();

        DrawerLayout mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        toolbar.setTitle("Lista de Pedidos");

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);

        SharedTools cm = new SharedTools();

        cm.SetUpNavigation(activity, mDrawerLayout, toolbar);

        swipe = (SwipeRefreshLayout) rootView.findViewById(R.id.swrefresh);
        // Pulling the list down calls onRefresh. The spinner keeps showing until ProgressReceiver
        // calls setRefreshing(false).
        swipe.setOnRefreshListener(this);


        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        // Success and error broadcasts are handled the same way by ProgressReceiver.
        filter.addAction("FINISH");
        filter.addAction("ERROR");
        progressReceiver = new ProgressReceiver();
        // The receiver only listens while the fragment is resumed. The loadList below picks up any
        // change saved while another screen was on top.
        rootView.getContext().registerReceiver(progressReceiver, filter);
        loadList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the instance created in onResume. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        rootView.getContext().unregisterReceiver(progressReceiver);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_pedidos, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only action_pedidos_representantes opens PedidosRepresentantesActivity. Any other item
        // falls through to the superclass handling.
        if (item.getItemId() == R.id.action_pedidos_representantes) {

            Intent intent = new Intent(activity, PedidosRepresentantesActivity.class);
            activity.startActivity(intent);
            return true;

        } else {
            return super.onOptionsItemSelected(item);
        }


    }

    private void initializeComponent() {
        listView = (ListView) rootView.findViewById(R.id.lvOrder);
        btnAdd = (FloatingActionButton) rootView.findViewById(R.id.btnAdd);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(rootView.getContext(), OrderActivity.class);

                // OR_ID_LOCAL is held as a string and must parse as an int. OrderActivity receives
                // it as the orIdLocal extra.
                intent.putExtra("orIdLocal", Integer.parseInt(arrayList.get(position).getOR_ID_LOCAL()));

                startActivity(intent);

            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {

                // A long press offers a one-entry menu, and its only option, index 0, leads to the
                // delete confirmation.
                String[] lOptions = {getResources().getString(R.string.delete)};
                AlertDialog alertDialog = new AlertDialog.Builder(rootView.getContext())
                        .setTitle(getResources().getString(R.string.options))
                        .setItems(lOptions, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                switch (i) {
                                    case 0:
                                        AlertDialog.Builder deleteOrderDialog = new AlertDialog.Builder(rootView.getContext());
                                        // The dialog is non-cancelable, so it can only be closed
                                        // with accept or cancel.
                                        deleteOrderDialog.setMessage(getResources().getString(R.string.delete_order)).setTitle(getResources().getString(R.string.app_name))
                                                .setCancelable(false)
                                                .setPositiveButton(getResources().getString(R.string.accept), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {

                                                        // Deletion is allowed only when the status equals
                                                        // the slope string resource and OR_ID is null. For
                                                        // example, a row with that status but an OR_ID of
                                                        // "15" gets the message_delete_order toast and stays
                                                        // in the list.
                                                        if (arrayList.get(position).getOR_STATUS().equals(rootView.getResources().getString(R.string.slope)) && arrayList.get(position).getOR_ID() == null) {

                                                            // Deletes by local id, then reloads so that
                                                            // arrayList and the adapter no longer hold the
                                                            // removed row.
                                                            new OrderIO(rootView.getContext()).deleteOrder(arrayList.get(position).getOR_ID_LOCAL());

                                                            Toast.makeText(rootView.getContext(), getResources().getString(R.string.order_delete), Toast.LENGTH_SHORT).show();

                                                            loadList();

                                                        } else {

                                                            Toast.makeText(rootView.getContext(), rootView.getResources().getString(R.string.message_delete_order), Toast.LENGTH_LONG).show();

                                                        }
                                                    }
                                                });
                                        deleteOrderDialog.setNegativeButton(getResources().getString(R.string.cancel), null)
                                                .show();
                                        break;

                                    default:

                                        break;

                                }
                            }
                        }).create();

                alertDialog.show();

                return true;
            }
        });

        // First fill of the list. onResume calls loadList again when the fragment becomes visible.
        loadList();

        /*FloatingActionButton*/
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(rootView.getContext(), ListCustomerActivity.class);

                // This screen passes numberForm 1. ListReportsFragment opens the same activity
                // with 3 and 4.
                intent.putExtra("numberForm", 1);
                startActivity(intent);
            }

        });

    }

    private void loadList() {

        // A fresh list on each call, so the adapter built below never shares rows with an earlier
        // load.
        arrayList = new ArrayList<>();

        OrderIO orderIO = new OrderIO(rootView.getContext());

        Cursor cursor;
        cursor = orderIO.getListOrder();


        // Columns 0 to 6 go to the ModelListOrder constructor in that order, so the query's column
        // order must match its parameters. An empty cursor gives an empty list.
        while (cursor.moveToNext()) {

            arrayList.add(new ModelListOrder(
                    cursor.getString(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getString(5),
                    cursor.getString(6)
            ));

        }
        cursor.close();

        ListOrderAdapter listOrderAdapter = new ListOrderAdapter(rootView.getContext(), arrayList);
        listView.setAdapter(listOrderAdapter);
    }


    @Override
    public void onRefresh() {
        // Requests a sync with actionType 4. SharedTools.usId, converted to a string, is sent as
        // the usId extra.
        syncData(rootView.getResources().getString(R.string.verifying_orders), 4, new String[][]{{"usId", SharedTools.usId + ""}});
    }

    private void syncData(String message, int actionType, String[][] extras) {

        //LLamada para ejecutar el servicio SyncIntent
        Intent msgIntent = new Intent(rootView.getContext(), SyncIntentService.class);

        msgIntent.putExtra("actionType", actionType);

        // This method always sets pendingOrders to 1, whatever actionType is given.
        msgIntent.putExtra("pendingOrders", 1);

        // Each inner array is a key/value pair. A pair with fewer than two entries throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i++) {
            msgIntent.putExtra(extras[i][0], extras[i][1]);
        }

        // Returns at once. The fragment learns the outcome only through the FINISH or ERROR
        // broadcasts that ProgressReceiver listens for.
        rootView.getContext().startService(msgIntent);

    }


    /**Clase para recibir los mensajes de los servicios del SyncIntentService y mostrar el toast correspondiente*/
    public class ProgressReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

            // The sender's message extra is shown as is, and both actions produce the same
            // centered toast.
            String message = intent.getStringExtra("message");

            Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            // Reloads so rows changed by the sync appear, then stops the swipe spinner started
            // through onRefresh.
            loadList(); //Cargar la lista de pedidos
            swipe.setRefreshing(false);
        }
    }


}
