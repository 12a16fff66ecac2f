/*
 * Lets the user pick a customer from local storage and sends the choice to a screen chosen by the
 * integer "numberForm" extra, then closes itself. loadList queries CustomerIO with a filter, and
 * the first, unfiltered result is saved in arrayListFilter so the full list can be restored
 * without a new query. The EditText filter and the toolbar SearchView apply the same rule: more
 * than two characters runs a query, empty text restores the saved list, and one or two characters
 * leave the current list unchanged. arrayList always holds the rows the adapter shows, so tap
 * positions index into it.
 */
package com.lorvalia.ventasfds.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvalia.ventasfds.Activities.HistorialFacturasActivity;
import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.Utils.SharedTools;
import com.lorvalia.ventasfds.io.CustomerIO;
import com.lorvalia.ventasfds.model.ListCustomerAdapter;
import com.lorvalia.ventasfds.model.ModelListCustomer;

import java.util.ArrayList;

public class ListCustomerActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * Selects the target screen on tap: 1 order, 2 documents, 3 products, 4 invoice history; any
     * other value only closes this activity.
     */
    private int numberForm;
    private ArrayList<ModelListCustomer> arrayList;
    private ArrayList<ModelListCustomer> arrayListFilter;
    /**
     * Stays true only until the first loadList call, which fills arrayListFilter.
     */
    private Boolean firstLoad = true;

    private ListView lvCustomer;

    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_list_customer);

        // The activity must be started with extras, since getExtras() is dereferenced directly; a
        // missing "numberForm" key yields 0 from getInt.
        numberForm = getIntent().getExtras().getInt("numberForm");

        // initializeComponent ends by loading the full list, so the list is filled before the
        // toolbar is configured.
        initializeComponent();
        ConfigurarToolbar();
    }

    private void ConfigurarToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Seleccione un cliente");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    private void initializeComponent() {
        lvCustomer = (ListView) findViewById(R.id.lvCustomers);
        lvCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (numberForm){
                    case 1:
                        Intent orderIntent = new Intent(ListCustomerActivity.this, OrderActivity.class);
                        orderIntent.putExtra("cuId", arrayList.get(position).getCU_ID());
                        orderIntent.putExtra("cuName", arrayList.get(position).getCU_NAME());
                        orderIntent.putExtra("cuStatus", arrayList.get(position).getCU_STATUS());
                        orderIntent.putExtra("cuCondition", arrayList.get(position).getCU_CONDITION());
                        startActivity(orderIntent);
                        break;
                    case 2:
                        Intent intent = new Intent(ListCustomerActivity.this, ListDocuments.class);
                        intent.putExtra("cuId", arrayList.get(position).getCU_ID());
                        intent.putExtra("cuName", arrayList.get(position).getCU_NAME());
                        startActivity(intent);
                        break;
                    case 3:
                        Intent productsIntent = new Intent(ListCustomerActivity.this, ListProductsActivity.class);
                        // A local order id of 0 is passed; the customer goes through the static
                        // SharedTools.PERS_IdCliente rather than an extra.
                        productsIntent.putExtra("orIdLocal", 0);

                        // Static shared state that stays set after this activity finishes.
                        SharedTools.PERS_IdCliente = arrayList.get(position).getCU_ID();

                        startActivity(productsIntent);
                        break;
                    case 4:
                        Intent historyIntent = new Intent(ListCustomerActivity.this, HistorialFacturasActivity.class);
                        historyIntent.putExtra("cuId", arrayList.get(position).getCU_ID());

                        SharedTools.PERS_IdCliente = arrayList.get(position).getCU_ID();

                        startActivity(historyIntent);
                        break;
                }

                // Runs for every tap, including a numberForm that matches no case, so the picker
                // never stays open after a choice.
                finish();
            }
        });

        final EditText etCustomerFilter = (EditText) findViewById(R.id.etCustomerFilter);
        etCustomerFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing "ab" does nothing, "abc" queries; deleting back to "ab" keeps the "abc"
                // results on screen.
                if (s.length() > 2) {
                    loadList(s.toString());
                } else if (s.length() == 0) {
                    // Restores the saved full list without a query; arrayList now refers to the
                    // same list object as arrayListFilter.
                    arrayList = arrayListFilter;
                    ListCustomerAdapter listCustomerAdapter = new ListCustomerAdapter(ListCustomerActivity.this, arrayListFilter);
                    lvCustomer.setAdapter(listCustomerAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        findViewById(R.id.btnCancelEditText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged with length 0, which restores the full
                // list.
                etCustomerFilter.setText("");
                InputMethodManager imm = (InputMethodManager) ListCustomerActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(etCustomerFilter, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // The empty filter makes this first load the unfiltered one that firstLoad saves.
        loadList("");
    }

    private void loadList(String filter) {
        // A fresh list on every call means later queries never overwrite the list saved in
        // arrayListFilter.
        arrayList = new ArrayList<>();

        CustomerIO customerIO = new CustomerIO(this);
        Cursor cs = customerIO.loadCustomerFilter(filter);

        while (cs.moveToNext()) {
            arrayList.add(new ModelListCustomer(cs.getString(0), cs.getString(1), cs.getString(2), cs.getString(3), cs.getString(4)));
        }
        cs.close();
        // Both the cursor and the IO helper are closed before the adapter is built, since the rows
        // are already copied into models.
        customerIO.close();

        // The first, unfiltered result is kept to restore the list when the filter is cleared
        if (firstLoad) {
            arrayListFilter = arrayList;
            firstLoad = false;
        }

        // Later loads replace the adapter, so the view always shows the latest arrayList.
        ListCustomerAdapter listCustomerAdapter = new ListCustomerAdapter(this, arrayList);
        lvCustomer.setAdapter(listCustomerAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_busqueda, menu);

        MenuItem searchViewItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchViewItem);

        // Removes the default width cap so the search field can span the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setQueryHint("Buscar Cliente");

        searchView.setOnQueryTextListener(this);
        // Opens the search field already expanded instead of as an icon.
        searchView.setIconified(false);
        searchView.setSelected(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Treats the Up button like Back, returning to whichever screen started this
                // picker.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView default; filtering happens while typing
        // in onQueryTextChange.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Same thresholds as the EditText watcher, so both inputs filter alike.
        if (newText.length() > 2) {
            loadList(newText);
        } else if (newText.length() == 0) {
            arrayList = arrayListFilter;
            ListCustomerAdapter listCustomerAdapter = new ListCustomerAdapter(ListCustomerActivity.this, arrayListFilter);
            lvCustomer.setAdapter(listCustomerAdapter);
        }

        // Returning true marks every text change as handled, including the one- and two-character
        // cases that change nothing.
        return true;
    }
}
