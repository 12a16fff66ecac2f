/*
 * Offers a list of sync jobs and runs the one tapped in SyncIntentService. Each tap, when online,
 * opens a non-cancelable spinner and starts the service with a numeric action type, the
 * pendingOrders flag and the job's parameters taken from SharedTools. The service's "FINISH" and
 * "ERROR" broadcasts reach ProgressReceiver, which closes the spinner and shows the message as a
 * toast or an alert. The receiver is registered when the view is created and unregistered in
 * onDestroy, and the progressDialog field is what links a started job to its reply.
 */
package com.lorvalia.ventasfds.ui;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.Utils.SharedTools;
import com.lorvalia.ventasfds.io.SyncIntentService;
import com.lorvalia.ventasfds.model.ListSyncAdapter;

public class SyncFragment extends Fragment {
    private View rootView;
    private ProgressDialog progressDialog;
    private ProgressReceiver progressReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sync, container, false);

        initializeComponent();

        // The drawer belongs to the host activity, while the toolbar is inside this fragment's own
        // layout.
        DrawerLayout mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("Sincronizar");
        setHasOptionsMenu(true);

        SharedTools cm = new SharedTools();
        cm.SetUpNavigation((AppCompatActivity) getActivity(), mDrawerLayout, toolbar);

        // listens until destroyed, so a sync that ends while the screen is paused still closes its dialog
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FINISH");
        intentFilter.addAction("ERROR");
        progressReceiver = new ProgressReceiver();
        // Registered on the view's context, and that same context unregisters it in onDestroy.
        rootView.getContext().registerReceiver(progressReceiver, intentFilter);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView.getContext().unregisterReceiver(progressReceiver);
    }

    private void initializeComponent() {
        ListView lvSync = (ListView) rootView.findViewById(R.id.lvSync);

        // Names, descriptions and icons come from three parallel arrays, so the order of list_sync
        // fixes which position starts which job below.
        ListSyncAdapter listSyncAdapter = new ListSyncAdapter(rootView.getContext(), rootView.getResources().getStringArray(R.array.list_sync), rootView.getResources().getStringArray(R.array.list_sync_description), rootView.getResources().obtainTypedArray(R.array.list_sync_icons));
        lvSync.setAdapter(listSyncAdapter);

        lvSync.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Offline, the tap starts nothing and opens no dialog.
                if (!SharedTools.isConnected(rootView.getContext()))
                    return;

                // Each row maps to a service action code and its parameters: customers 2 with the
                // zone, products 3 with price list and division, orders 4 with the user, documents
                // 6 with the zone, collection sheets 7 with the user.
                switch (position) {
                    case 0:
                        syncData(rootView.getResources().getString(R.string.verifying_customers), 2, new String[][]{{"zoneId", SharedTools.zoneId + ""}});
                        break;
                    case 1:
                        syncData(rootView.getResources().getString(R.string.verifying_products), 3, new String[][]{{"lipeId", SharedTools.lipeId + ""}, {"typeDivision", SharedTools.typeDivision}});
                        break;
                    case 2:
                        syncData(rootView.getResources().getString(R.string.verifying_orders), 4, new String[][]{{"usId", SharedTools.usId + ""}});
                        break;
                    case 3:
                        syncData(rootView.getResources().getString(R.string.verifying_documents), 6, new String[][]{{"zoneId", SharedTools.zoneId + ""}});
                        break;
                    case 4:
                        // This row's message is a fixed string, not a string resource.
                        syncData("Sincronizando planillas de cobranza", 7, new String[][]{{"usId", SharedTools.usId + ""}});
                        break;
                }
            }
        });
    }

    private void syncData(String message, int actionType, String[][] extras) {
        // A new dialog replaces the field on each call, so the receiver dismisses the one opened
        // last.
        progressDialog = new ProgressDialog(rootView.getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(rootView.getResources().getString(R.string.wait));
        progressDialog.setMessage(message);
        progressDialog.show();

        Intent msgIntent = new Intent(rootView.getContext(), SyncIntentService.class);
        msgIntent.putExtra("actionType", actionType);
        // keep the orders not yet sent, as the orders list's refresh does
        msgIntent.putExtra("pendingOrders", 1);

        for (int i = 0; i < extras.length; i++) {
            // Each pair is key then value, all sent as string extras.
            msgIntent.putExtra(extras[i][0], extras[i][1]);
        }

        // The job runs in the service; this method returns at once and the answer arrives only as
        // a broadcast.
        rootView.getContext().startService(msgIntent);
    }

    public class ProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            // Closed for either action before the message is shown.
            progressDialog.dismiss();

            // "FINISH" gives a short toast and "ERROR" a dialog that needs the user's attention,
            // both showing the service's message extra.
            if (intent.getAction().equals("FINISH"))
                Toast.makeText(rootView.getContext(), message, Toast.LENGTH_SHORT).show();
            else if (intent.getAction().equals("ERROR"))
                SharedTools.ShowAlertDialog(message, context);
        }
    }
}
