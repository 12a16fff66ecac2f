/*
 * Lists products to pick from, filtered by product text and line text, with a menu toggle between
 * two product sets. loadList queries ProductsIO with both filters and the showAll flag. Its first
 * call also caches the unfiltered results for the flag true and false, and etTextChanged restores
 * those caches when both fields become empty. A tap either opens AmountProductActivity for the
 * order in the orIdLocal extra, after checking the product is not already in that order, or, when
 * that extra is 0, stores the product id in SharedTools and opens HistoryReportActivity. Taps
 * index arrayList by position, so it must be the list behind the current adapter.
 */
package com.lorvalia.ventasfds.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.Utils.SharedTools;
import com.lorvalia.ventasfds.io.OrderIO;
import com.lorvalia.ventasfds.io.ProductsIO;
import com.lorvalia.ventasfds.model.ListProductAdapter;
import com.lorvalia.ventasfds.model.ModelListProduct;

import java.util.ArrayList;

/**
 * Clase auxiliar utilizada para buscar y listar los productos, filtrando por producto y por linea.
 */
public class ListProductsActivity extends AppCompatActivity {

    private ListView lvProducts;
    private EditText etLineFilter, etProductFilter;
    /**
     * Order id from the orIdLocal extra, assigned at the end of initializeComponet. It stays 0
     * when the extra is 0.
     */
    private int orIdLocal;
    /**
     * arrayList backs the current adapter. arrayListFilter and arrayListFilterStock hold the first
     * load's results for showAll true and false, and they are not rebuilt afterwards.
     */
    private ArrayList<ModelListProduct> arrayList, arrayListFilter, arrayListFilterStock;
    /**
     * True only until the first loadList call has filled the two cached lists.
     */
    private Boolean firstLoad;
    private SearchView searchView;
    /**
     * Passed to ProductsIO as the third argument, and it also selects which cached list
     * etTextChanged restores. The options menu toggles it.
     */
    private boolean showAll = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_list_products);
        initializeComponet();
        ConfigurarToolbar();
    }

    private void ConfigurarToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle("Seleccione los productos");

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

    }


    private void initializeComponet() {
        // Set before the first loadList so that call fills the cached lists.
        firstLoad = true;

        lvProducts = (ListView) findViewById(R.id.lvProducts);

        lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {



                // Reads the extra rather than the field, so the starting intent must carry extras.
                // A non-zero orIdLocal sends the tap to AmountProductActivity for that order.
                if (getIntent().getExtras().getInt("orIdLocal") != 0) {

                    /*Prevenir que se cargue mas de una linea de un producto*/
                    Cursor cursor = (new OrderIO(getApplicationContext())).loadOrderDetail(orIdLocal);
                    // Column 4 of each detail row is compared with the tapped product id, and a
                    // row whose column 7 is exactly "0.00" is ignored. For example, with product
                    // 12, a row with 4 = 12 and 7 = "3.50" shows the alert, with column 5 as the
                    // quantity, and stops. A row with 4 = 12 and 7 = "0.00" lets the product be
                    // picked again.
                    while (cursor.moveToNext()) {
                        if (Integer.parseInt(arrayList.get(position).getPrID()) == cursor.getInt(4) &&
                                (cursor.getString(7) == null || !cursor.getString(7).equals("0.00"))) {

                            SharedTools.ShowAlertDialog(getResources().getString(R.string.repeat_product) + "\n\n" + "Cantidad: " + cursor.getInt(5), ListProductsActivity.this);
                            // Closed here as well, because the return below skips the close after
                            // the loop.
                            cursor.close();

                            return;
                        }
                    }
                    cursor.close();

                    Intent intent = new Intent(ListProductsActivity.this, AmountProductActivity.class);

                    intent.putExtra("orIdLocal", orIdLocal);
                    // Shown as code, a dash and the name, for example "A10 - Cable".
                    intent.putExtra("prName", arrayList.get(position).getPrCode() + " - " + arrayList.get(position).getPrName());
                    intent.putExtra("prId", Integer.parseInt(arrayList.get(position).getPrID()));

                    startActivity(intent);

                } else {

                    Intent intent = new Intent(ListProductsActivity.this, HistoryReportActivity.class);

                    // HistoryReportActivity gets the product through the static
                    // SharedTools.PROD_Id, not through an intent extra.
                    SharedTools.PROD_Id = arrayList.get(position).getPrID();

                    startActivity(intent);

                }


            }
        });


        etLineFilter = (EditText) findViewById(R.id.etLineFilter);

        //Filtrado por Linea
        etLineFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only the changed field's text is passed. When etTextChanged queries, it reads
                // both fields itself.
                etTextChanged(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etProductFilter = (EditText) findViewById(R.id.etProductFilter);

        //Filtrado por Producto
        etProductFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                etTextChanged(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        findViewById(R.id.btnCancelLineEditText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText also fires this field's watcher. The loadList below then queries with
                // whatever remains in the other field.
                etLineFilter.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etLineFilter, InputMethodManager.SHOW_IMPLICIT);
                etLineFilter.requestFocus();
                loadList(etProductFilter.getText().toString(), etLineFilter.getText().toString());
            }
        });

        findViewById(R.id.btnCancelEditText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etProductFilter.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etProductFilter, InputMethodManager.SHOW_IMPLICIT);
                etProductFilter.requestFocus();
                loadList(etProductFilter.getText().toString(), etLineFilter.getText().toString());
            }
        });

        // First load, with no filters. Because firstLoad is true, this call also fills the cached
        // lists.
        loadList("", "");


        // Read after loadList, which does not use this field.
        if (getIntent().getExtras().getInt("orIdLocal") != 0)
            orIdLocal = getIntent().getExtras().getInt("orIdLocal");

    }


    private void etTextChanged(String s) {

        // A query runs only when the changed field holds at least two characters. With one
        // character the list stays as it is, unless both fields are empty. In that case the cached
        // first-load list matching showAll is shown without a query. For example, typing "c"
        // leaves the list unchanged and "ca" queries. Clearing back to "" while the other field is
        // empty restores the cache.
        if (s.length() > 1) {

            loadList(etProductFilter.getText().toString(), etLineFilter.getText().toString());

        } else if (etProductFilter.length() == 0 && etLineFilter.length() == 0) {


            ListProductAdapter listProductAdapter;

            // arrayList is pointed at the cached list as well, so taps index the rows now shown.
            if (showAll)
                listProductAdapter = new ListProductAdapter(this, arrayList = arrayListFilter);
            else
                listProductAdapter = new ListProductAdapter(this, arrayList = arrayListFilterStock);

            lvProducts.setAdapter(listProductAdapter);

        }

    }


    private void loadList(String prName, String prLine) {

        arrayList = new ArrayList<>();
        // Column 4 is skipped. Columns 0 to 3 and 5 to 9 go to the ModelListProduct constructor in
        // that order.
        Cursor cursor = (new ProductsIO(this)).loadProductsFilterLine(prName, prLine, showAll);

        while (cursor.moveToNext()) {
            arrayList.add(new ModelListProduct(
                            cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9)
                    )
            );
        }
        cursor.close();

        if (firstLoad) {
            // On the first call showAll is still true and both filters are "", so this caches the
            // unfiltered result for the flag true.
            arrayListFilter = arrayList;

            // A second query with the same filters and the flag false, kept for when showAll is
            // false.
            cursor = (new ProductsIO(this)).loadProductsFilterLine(prName, prLine, false);

            arrayListFilterStock = new ArrayList<>();

            while (cursor.moveToNext()) {
                arrayListFilterStock.add(new ModelListProduct(
                                cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9)
                        )
                );
            }
            cursor.close();

            firstLoad = false;
        }


        ListProductAdapter listProductAdapter = new ListProductAdapter(this, arrayList);
        lvProducts.setAdapter(listProductAdapter);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.list_products_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_filter_stock:

                // Flips showAll and swaps the item title between all_show and action_filter_stock.
                if (showAll) {
                    showAll = false;
                    item.setTitle(getResources().getString(R.string.all_show));
                } else {
                    showAll = true;
                    item.setTitle(getResources().getString(R.string.action_filter_stock));
                }

                // Reloads with empty filters under the new flag. The cached lists keep their
                // first-load contents.
                loadList("", "");

                return super.onOptionsItemSelected(item);

            case android.R.id.home:
                // The toolbar's up arrow, enabled in ConfigurarToolbar, acts as back.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }


}
