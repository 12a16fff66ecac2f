/*
 * Shows a list of collection records read from local storage through DocumentsIO, with each total
 * formatted to two decimals. It opens CollectionActivity either for a tapped record or, from the
 * button, with no record at all. onCreateView inflates the layout, wires the views through
 * initializeComponent and sets up the toolbar and drawer navigation. onResume clears and reloads
 * the list each time the fragment becomes visible, so the screen is current after returning from
 * CollectionActivity.
 */
package com.lorvalia.ventasfds.ui;

import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.Utils.SharedTools;
import com.lorvalia.ventasfds.io.DocumentsIO;
import com.lorvalia.ventasfds.model.ListCollectionAdapter;
import com.lorvalia.ventasfds.model.ModelListCollection;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class ListCollectionFragment extends Fragment {

    /**
     * Backing list for the adapter; the click listener indexes it by position, so it must hold
     * exactly the rows the adapter shows.
     */
    private ArrayList<ModelListCollection> arrayList;
    private ListView lvCollections;

    private View rootView;

    /**
     * Fixed US symbols keep the decimal separator a dot whatever the device locale, so 12.5
     * becomes "12.50".
     */
    private final DecimalFormat precision = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_collection, container, false);

        // Must run before onResume, which uses arrayList and lvCollections; onResume comes after
        // onCreateView, so both exist by then.
        initializeComponent();

        DrawerLayout mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("Lista de Cobranza");
        setHasOptionsMenu(true);

        SharedTools cm = new SharedTools();
        cm.SetUpNavigation((AppCompatActivity) getActivity(), mDrawerLayout, toolbar);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first stops each resume from appending the same rows again.
        arrayList.clear();
        LoadList();
    }

    private void initializeComponent() {
        arrayList = new ArrayList<>();
        lvCollections = (ListView) rootView.findViewById(R.id.lvCollections);
        lvCollections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(rootView.getContext(), CollectionActivity.class);
                intent.putExtra("coId", arrayList.get(position).getCoId());
                intent.putExtra("pcId", arrayList.get(position).getCoId());
                intent.putExtra("Estado", arrayList.get(position).getCoStatus());
                startActivity(intent);
            }
        });

        rootView.findViewById(R.id.btnCollection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without extras, so CollectionActivity receives no coId or status here.
                Intent intent = new Intent(rootView.getContext(), CollectionActivity.class);
                startActivity(intent);
            }
        });
    }

    private void LoadList() {
        DocumentsIO io = new DocumentsIO(rootView.getContext());
        Cursor c = io.loadListCollection();
        while (c.moveToNext()) {
            // Column 4 arrives as text and is parsed; a null value throws NullPointerException and
            // non-numeric text throws NumberFormatException.
            Double total = Double.parseDouble(c.getString(4));
            // Columns 0 to 3 go to the model in cursor order, and the total is stored already
            // formatted, for example 3.456 becomes "3.46".
            arrayList.add(new ModelListCollection(c.getString(0), c.getString(1), c.getString(2), c.getString(3), precision.format(total)));
        }
        c.close();
        // A new adapter is built on every load instead of notifying the old one.
        ListCollectionAdapter listCollectionAdapter = new ListCollectionAdapter(rootView.getContext(), arrayList);
        lvCollections.setAdapter(listCollectionAdapter);
    }
}
