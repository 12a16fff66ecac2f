/*
 * Shows a fixed menu of reports and opens the screen for the one tapped. The rows come from three
 * resource arrays of titles, descriptions and icons, passed to ListSyncAdapter. onItemClick maps
 * the row position to an activity, so the order of entries in those arrays must match the switch
 * cases. The toolbar is tied to the host's navigation drawer.
 */
package com.lorvalia.ventasfds.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvalia.ventasfds.Activities.AvancePorLineaActivity;
import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.Utils.SharedTools;
import com.lorvalia.ventasfds.model.ListSyncAdapter;

public class ListReportsFragment extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_list_reports, container, false);

        // Runs before the toolbar setup and needs only rootView.
        initializeComponents();

        DrawerLayout mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        toolbar.setTitle("Reportes");

        setHasOptionsMenu(true);

        SharedTools cm = new SharedTools();

        // The host must be an AppCompatActivity, otherwise the cast throws ClassCastException.
        cm.SetUpNavigation((AppCompatActivity) getActivity(), mDrawerLayout, toolbar);

        return rootView;
    }

    private void initializeComponents() {

        ListView lvResports = (ListView) rootView.findViewById(R.id.lvResports);

        // Titles, descriptions and icons are separate arrays that describe the same rows by index.
        ListSyncAdapter listSyncAdapter = new ListSyncAdapter(rootView.getContext(), rootView.getResources().getStringArray(R.array.list_reports), rootView.getResources().getStringArray(R.array.list_reports_description), rootView.getResources().obtainTypedArray(R.array.list_reports_icons));

        lvResports.setAdapter(listSyncAdapter);

        lvResports.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Positions 0 to 6 each open one report screen. Any other position does nothing.
                switch (position) {
                    case 0:
                        Intent commissions = new Intent(rootView.getContext(), ComisionesActivity.class);
                        startActivity(commissions);
                        break;
                    case 1:
                        Intent avance = new Intent(rootView.getContext(), AvanceProveedorActivity.class);
                        startActivity(avance);
                        break;
                    case 2:
                        Intent history = new Intent(rootView.getContext(), ListCustomerActivity.class);
                        // ListCustomerActivity is opened with numberForm 3 here and 4 below.
                        // ListOrderFragment opens it with 1.
                        history.putExtra("numberForm", 3);
                        startActivity(history);
                        break;
                    case 3:
                        Intent avance_linea = new Intent(rootView.getContext(), AvancePorLineaActivity.class);
                        startActivity(avance_linea);
                        break;

                    case 4:
                        Intent docs = new Intent(rootView.getContext(), ListCustomerActivity.class);
                        docs.putExtra("numberForm", 4);
                        startActivity(docs);
                        break;
                    case 5:
                        Intent detalle_ventas = new Intent(rootView.getContext(), DetalleVentas.class);
                        // DetalleVentas and DocumentosMorosidad also receive numberForm 4.
                        detalle_ventas.putExtra("numberForm", 4);
                        startActivity(detalle_ventas);
                        break;
                    case 6:
                        Intent documentos_morosidad = new Intent(rootView.getContext(), DocumentosMorosidad.class);
                        documentos_morosidad.putExtra("numberForm", 4);
                        startActivity(documentos_morosidad);
                        break;

                }


            }
        });

    }
}
