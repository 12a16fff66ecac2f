/*
 * Shows a zone's sales progress per product line, loaded from a REST call and grouped under
 * headers by commercial name. Each header shows that name's summed quota and progress.
 * getAvancePorLinea fills mModels, the only full copy of the data; onCreate triggers it once and
 * reload clears the list and triggers it again. filtrar and onQueryTextChange never change
 * mModels: each builds a filtered list from it, then a new AvancePorLineaAdapter wrapped in a new
 * SectionAdapter. All three paths rebuild the headers the same way, and all of them write the
 * label lbl_lineas_coberturadas except the text search.
 */
package com.lorvalia.ventasfds.Activities;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvalia.ventasfds.Adapters.AvancePorLineaAdapter;
import com.lorvalia.ventasfds.Adapters.SectionAdapter;
import com.lorvalia.ventasfds.Objects.AvancePorLineaObject;
import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.Utils.Divider;
import com.lorvalia.ventasfds.Utils.RestClient;
import com.lorvalia.ventasfds.Utils.RestInterface;
import com.lorvalia.ventasfds.Utils.SharedTools;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Listens to the toolbar SearchView so that each text change re-filters the list; the popup filter
 * button and swipe-to-refresh are wired in onCreate.
 */
public class AvancePorLineaActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private MaterialDialog progress;
    private SwipeRefreshLayout swipe;
    /**
     * Unfiltered rows in server order. Filters only read this list; reload clears it so a new
     * fetch does not append duplicates.
     */
    private List<AvancePorLineaObject> mModels;
    private RecyclerView mRecyclerView;
    /**
     * Shows a count of lines; both the initial load and customFilter overwrite it with their own
     * prefix.
     */
    private TextView lbl_lineas_coberturadas;
    private ImageButton btn_filter;


    /**
     * Scratch strings reused for each header being built; they keep only the last header's text.
     */
    private String total_cuota;
    private String total_avance;
    /**
     * Replaced with a fresh adapter on every load, filter and search rather than being updated in
     * place.
     */
    private AvancePorLineaAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avance_por_linea);

        mModels = new ArrayList<>();
        setUpToolbar();

        // Pulling down calls reload; each response path below turns the spinner off again.
        swipe = (SwipeRefreshLayout) findViewById(R.id.str_avance_por_linea);
        swipe.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

        /////////recycler view/////////////////////////////////
        mRecyclerView = (RecyclerView) findViewById(R.id.lista_avance_por_linea);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Item size does not depend on adapter content, so RecyclerView can skip relayout when the
        // data changes.
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.ItemDecoration itemDecoration = new Divider(this);
        mRecyclerView.addItemDecoration(itemDecoration);

        lbl_lineas_coberturadas = (TextView) findViewById(R.id.lbl_lines_coberturadas);
        btn_filter = (ImageButton) findViewById(R.id.btn_filter);
        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popup = new PopupMenu(AvancePorLineaActivity.this, v);
                popup.inflate(R.menu.menu_filtro);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override public boolean onMenuItemClick(MenuItem item) {
                        // Maps menu entries to customFilter option codes: 1 reached, 2 not
                        // reached, 4 covered, 5 not covered, 3 shows every row again.
                        switch (item.getItemId()) {
                            case R.id.mf_alcanzadas:
                                filtrar(1);
                                break;
                            case R.id.mf_no_alcanzadas:
                                filtrar(2);
                                break;
                            case R.id.mf_coberturadas:
                                filtrar(4);
                                break;
                            case R.id.mf_no_coberturadas:
                                filtrar(5);
                                break;
                            case R.id.mf_quitar_filtro:
                                filtrar(3);
                                break;
                            default:
                                break;
                        }
                        // Returns true for every item, including unknown ids, so the click counts
                        // as handled either way.
                        return true;
                    }
                });
                popup.show();
            }
        });

        getAvancePorLinea();
    }

    /**
     * Rebuilds the sectioned list from mModels using one of the option codes of customFilter. The
     * header logic matches onQueryTextChange and the load callback.
     */
    public void filtrar(int filter){

        // The adapter starts over the full list and is then handed the filtered rows through
        // animateTo.
        mAdapter = new AvancePorLineaAdapter(AvancePorLineaActivity.this, mModels);
        List<SectionAdapter.Section> sections = new ArrayList<>();

        // Besides filtering, this call rewrites the count label for the chosen option.
        List<AvancePorLineaObject> filteredModelList = customFilter(mModels, filter);
        if (filteredModelList.size() > 0){
            mAdapter.animateTo(filteredModelList);
            Double cuota = 0.0, avance = 0.0;
            int j;
            // The first header totals every row whose name equals row 0's name, not only the
            // leading run of rows with that name.
            for (j = 0; j < filteredModelList.size(); j++) {
                if (filteredModelList.get(j).getPERS_NombreComercial().equals(filteredModelList.get(0).getPERS_NombreComercial())) {
                    cuota += filteredModelList.get(j).getPRVE_Cuota();
                    avance += filteredModelList.get(j).getAvance();
                }
            }
            total_cuota = "T.Cuota: " + SharedTools.formatMoney(cuota);
            total_avance = "T.Avance: " + SharedTools.formatMoney(avance);
            // Reset so the boundary loop below starts each header's sums from zero.
            cuota = 0.0;
            avance = 0.0;

            sections.add(new SectionAdapter.Section(0, filteredModelList.get(0).getPERS_NombreComercial(), total_cuota + "     " + total_avance));

            // A header is inserted at i + 1 wherever a row's name differs from the next one.
            // Example: names A, A, B with quotas 10, 20, 5 give headers at 0 (A, 30) and 2 (B, 5).
            // If a name appears in two separate runs, both of its headers show the combined total.
            for (int i = 0; i < filteredModelList.size(); i++) {
                if (i < filteredModelList.size() - 1) {
                    if (!filteredModelList.get(i).getPERS_NombreComercial().equals(filteredModelList.get(i + 1).getPERS_NombreComercial())) {
                        // Rescans the whole list for each boundary, so the cost grows with rows
                        // times headers.
                        for (j = 0; j < filteredModelList.size(); j++) {
                            if (filteredModelList.get(j).getPERS_NombreComercial().equals(filteredModelList.get(i + 1).getPERS_NombreComercial())) {
                                cuota += filteredModelList.get(j).getPRVE_Cuota();
                                avance += filteredModelList.get(j).getAvance();
                            }
                        }
                        total_cuota = "T.Cuota: " + SharedTools.formatMoney(cuota);
                        total_avance = "T.Avance: " + SharedTools.formatMoney(avance);
                        cuota = 0.0;
                        avance = 0.0;

                        sections.add(new SectionAdapter.Section(i + 1, filteredModelList.get(i + 1).getPERS_NombreComercial(), total_cuota + "     " + total_avance));
                    }
                }
            }

            // The empty array only tells toArray the element type; toArray then returns a
            // Section[] of the right size.
            SectionAdapter.Section[] dummy = new SectionAdapter.Section[sections.size()];
            SectionAdapter mSectionedAdapter = new SectionAdapter(AvancePorLineaActivity.this, mAdapter);
            mSectionedAdapter.setSections(sections.toArray(dummy));

            mRecyclerView.setAdapter(mSectionedAdapter);
        } else {
            // With no matches there are no headers, but the adapter is still replaced so the list
            // shows empty.
            sections.clear();
            mAdapter.animateTo(filteredModelList);
            SectionAdapter.Section[] dummy = new SectionAdapter.Section[sections.size()];
            SectionAdapter mSectionedAdapter = new SectionAdapter(AvancePorLineaActivity.this, mAdapter);
            mSectionedAdapter.setSections(sections.toArray(dummy));

            mRecyclerView.setAdapter(mSectionedAdapter);
        }
        // Jumps to the top because the old scroll position may lie beyond the shorter filtered
        // list.
        mRecyclerView.scrollToPosition(0);


    }


    /**
     * Clears the list before fetching so rows are not doubled. It shows the refresh spinner here
     * because a swipe already sets it, while a call from code does not.
     */
    public void reload(){
        mModels.clear();
        swipe.setRefreshing(true);
        getAvancePorLinea();
    }

    /**
     * Fetches the zone's rows asynchronously. On a non-empty response it rebuilds mModels, the
     * headers and the covered-line count in a single pass.
     */
    public void getAvancePorLinea(){

        // Indeterminate modal dialog; it is dismissed first in both onResponse and onFailure.
        progress = new MaterialDialog.Builder(AvancePorLineaActivity.this)
                .title("Cargando datos")
                .content("Espere por favor")
                .progress(true, 0)
                .show();

        RestInterface api = RestClient.build();
        // The zone comes from the static SharedTools.zoneId, so it must be set before this
        // activity opens.
        Call<List<AvancePorLineaObject>> call = api.getAvancePorLinea(SharedTools.zoneId);
        call.enqueue(new Callback<List<AvancePorLineaObject>>() {
            @Override
            public void onResponse(Response<List<AvancePorLineaObject>> response, Retrofit retrofit) {

                progress.dismiss();
                // A non-2xx status goes to RestClient.showResponseError instead of touching the
                // list.
                if (response.isSuccess()){
                    if (response.body().size() > 0){
                        Double cuota = 0.0, avance = 0.0;
                        // Counts rows at 70 percent or more, the same threshold that customFilter
                        // uses for covered lines.
                        int counter = 0;
                        List<SectionAdapter.Section> sections = new ArrayList<>();

                        int j;
                        for (j = 0; j < response.body().size(); j++){
                            if (response.body().get(j).getPERS_NombreComercial().equals(response.body().get(0).getPERS_NombreComercial())){
                                cuota += response.body().get(j).getPRVE_Cuota();
                                avance += response.body().get(j).getAvance();
                            }
                        }
                        total_cuota = "T.Cuota: " + SharedTools.formatMoney(cuota);
                        total_avance = "T.Avance: " + SharedTools.formatMoney(avance);
                        cuota = 0.0;
                        avance = 0.0;

                        sections.add(new SectionAdapter.Section(0, response.body().get(0).getPERS_NombreComercial(), total_cuota + "     " + total_avance));

                        Double tcuota = 0.0, tavance = 0.0;

                        for (int i = 0; i < response.body().size(); i++){
                            // Each server row is copied field by field into a new object before
                            // being added to mModels.
                            AvancePorLineaObject item = new AvancePorLineaObject(
                                    response.body().get(i).getLIPR_Id(),
                                    response.body().get(i).getPERS_NombreComercial(),
                                    response.body().get(i).getLIPR_Nombre(),
                                    response.body().get(i).getPRVE_Cuota(),
                                    response.body().get(i).getAvance(),
                                    response.body().get(i).getPorcentaje(),
                                    response.body().get(i).getCobertura()
                            );
                            mModels.add(item);

                            tcuota += response.body().get(i).getPRVE_Cuota();
                            tavance += response.body().get(i).getAvance();

                            // The guard stops i + 1 from running past the last row; the last row
                            // can never start a new header.
                            if (i < response.body().size() - 1){
                                if (!response.body().get(i).getPERS_NombreComercial().equals(response.body().get(i + 1).getPERS_NombreComercial())){
                                    ///separador

                                    for (j = 0; j < response.body().size(); j++){
                                        if (response.body().get(j).getPERS_NombreComercial().equals(response.body().get(i + 1).getPERS_NombreComercial())){
                                            cuota += response.body().get(j).getPRVE_Cuota();
                                            avance += response.body().get(j).getAvance();
                                        }
                                    }
                                    total_cuota = "T.Cuota: " + SharedTools.formatMoney(cuota);
                                    total_avance = "T.Avance: " + SharedTools.formatMoney(avance);
                                    cuota = 0.0;
                                    avance = 0.0;

                                    sections.add(new SectionAdapter.Section(i + 1, response.body().get(i + 1).getPERS_NombreComercial(), total_cuota + "     " + total_avance));
                                }
                            }
                            // Only this count reaches the label; the same pass builds the list and
                            // the headers.
                            if (response.body().get(i).getPorcentaje() >= 70){
                                counter++;
                            }
                        }
                        // Built only after the loop, so the adapter sees the complete mModels.
                        mAdapter = new AvancePorLineaAdapter(AvancePorLineaActivity.this, mModels);
                        SectionAdapter.Section[] dummy = new SectionAdapter.Section[sections.size()];
                        SectionAdapter mSectionedAdapter = new SectionAdapter(AvancePorLineaActivity.this, mAdapter);
                        mSectionedAdapter.setSections(sections.toArray(dummy));

                        mRecyclerView.setAdapter(mSectionedAdapter);


                        swipe.setRefreshing(false);
                        // Html.fromHtml renders the count in bold, for example "Lineas
                        // coberturadas: 12" with 12 bold.
                        lbl_lineas_coberturadas.setText(Html.fromHtml("Lineas coberturadas: <b>" + String.valueOf(counter) + "</b>"));
                    } else {
                        swipe.setRefreshing(false);
                        Toast.makeText(getApplicationContext(), "No hay datos", Toast.LENGTH_LONG).show();
                    }
                } else {
                    swipe.setRefreshing(false);
                    RestClient.showResponseError(response, AvancePorLineaActivity.this);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                progress.dismiss();
                swipe.setRefreshing(false);
                RestClient.showError(AvancePorLineaActivity.this, t);
            }
        });
    }

    /**
     * Enables the up arrow only when the layout has a toolbar; tapping it finishes the activity.
     */
    private void setUpToolbar(){
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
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


    /**
     * Inflates the search action and registers this activity as the listener for its text.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search, menu);

        final MenuItem item = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setQueryHint("Buscar");
        searchView.setOnQueryTextListener(this);

        return true;
    }


    /**
     * Runs on every keystroke and rebuilds the adapter and headers from the full mModels each
     * time. Unlike filtrar, it leaves the count label unchanged.
     */
    @Override
    public boolean onQueryTextChange(String query) {

        mAdapter = new AvancePorLineaAdapter(AvancePorLineaActivity.this, mModels);
        List<SectionAdapter.Section> sections = new ArrayList<>();

        final List<AvancePorLineaObject> filteredModelList = filter(mModels, query);
        if (filteredModelList.size() > 0){
            mAdapter.animateTo(filteredModelList);
            Double cuota = 0.0, avance = 0.0;
            int j;
            for (j = 0; j < filteredModelList.size(); j++) {
                if (filteredModelList.get(j).getPERS_NombreComercial().equals(filteredModelList.get(0).getPERS_NombreComercial())) {
                    cuota += filteredModelList.get(j).getPRVE_Cuota();
                    avance += filteredModelList.get(j).getAvance();
                }
            }
            total_cuota = "T.Cuota: " + SharedTools.formatMoney(cuota);
            total_avance = "T.Avance: " + SharedTools.formatMoney(avance);
            cuota = 0.0;
            avance = 0.0;

            sections.add(new SectionAdapter.Section(0, filteredModelList.get(0).getPERS_NombreComercial(), total_cuota + "     " + total_avance));

            for (int i = 0; i < filteredModelList.size(); i++) {
                if (i < filteredModelList.size() - 1) {
                    if (!filteredModelList.get(i).getPERS_NombreComercial().equals(filteredModelList.get(i + 1).getPERS_NombreComercial())) {
                        for (j = 0; j < filteredModelList.size(); j++) {
                            if (filteredModelList.get(j).getPERS_NombreComercial().equals(filteredModelList.get(i + 1).getPERS_NombreComercial())) {
                                cuota += filteredModelList.get(j).getPRVE_Cuota();
                                avance += filteredModelList.get(j).getAvance();
                            }
                        }
                        total_cuota = "T.Cuota: " + SharedTools.formatMoney(cuota);
                        total_avance = "T.Avance: " + SharedTools.formatMoney(avance);
                        cuota = 0.0;
                        avance = 0.0;

                        sections.add(new SectionAdapter.Section(i + 1, filteredModelList.get(i + 1).getPERS_NombreComercial(), total_cuota + "     " + total_avance));
                    }
                }
            }

            SectionAdapter.Section[] dummy = new SectionAdapter.Section[sections.size()];
            SectionAdapter mSectionedAdapter = new SectionAdapter(AvancePorLineaActivity.this, mAdapter);
            mSectionedAdapter.setSections(sections.toArray(dummy));

            mRecyclerView.setAdapter(mSectionedAdapter);
        } else {
            sections.clear();
            mAdapter.animateTo(filteredModelList);
            SectionAdapter.Section[] dummy = new SectionAdapter.Section[sections.size()];
            SectionAdapter mSectionedAdapter = new SectionAdapter(AvancePorLineaActivity.this, mAdapter);
            mSectionedAdapter.setSections(sections.toArray(dummy));

            mRecyclerView.setAdapter(mSectionedAdapter);
        }
        mRecyclerView.scrollToPosition(0);
        return true;

    }

    /**
     * Returning false lets the SearchView apply its default submit handling; the filtering is
     * already done on each text change.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Case-insensitive substring match on the commercial name joined directly to the line name.
     * Example: "Foo" and "Bar" become "foobar", so the query "ob" matches across the join. An
     * empty query matches every row.
     */
    private List<AvancePorLineaObject> filter(List<AvancePorLineaObject> models, String query) {
        query = query.toLowerCase();

        final List<AvancePorLineaObject> filteredModelList = new ArrayList<>();
        for (AvancePorLineaObject model : models) {
            final String text = model.getPERS_NombreComercial().toLowerCase() + model.getLIPR_Nombre().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Keeps rows by percentage: 1 keeps 100 or more, 2 below 100, 4 keeps 70 or more, 5 below 70,
     * 3 keeps any non-negative value. Example: 85 passes options 2, 4 and 3. An unknown code keeps
     * nothing and leaves the prefix empty.
     */
    private List<AvancePorLineaObject> customFilter(List<AvancePorLineaObject> models, int option){

        final List<AvancePorLineaObject> filteredModelList = new ArrayList<>();
        int counter = 0;
        String lbl_prefix = "";

        // The prefix is assigned inside the loop, so with an empty model list it stays "" and the
        // label shows only the bold 0.
        for (AvancePorLineaObject model: models){
            int percent = model.getPorcentaje();
            switch(option){
                case 1:
                    lbl_prefix = "Lineas Alcanzadas:";
                    if (percent >= 100){
                        filteredModelList.add(model);
                        counter++;
                    }
                    break;
                case 2:
                    lbl_prefix = "Lineas No Alcanzadas:";
                    if (percent < 100){
                        filteredModelList.add(model);
                        counter++;
                    }
                    break;
                case 4:
                    lbl_prefix = "Lineas Coberturadas:";
                    if (percent >= 70){
                        filteredModelList.add(model);
                        counter++;
                    }
                    break;
                case 5:
                    lbl_prefix = "Lineas No Coberturadas:";
                    if (percent < 70){
                        filteredModelList.add(model);
                        counter++;
                    }
                    break;
                case 3:
                    lbl_prefix = "Lineas:";
                    if (percent >= 0){
                        filteredModelList.add(model);
                        counter++;
                    }
                    break;
            }
        }
        // Side effect on the screen: the label shows the prefix and how many rows matched, in
        // bold.
        lbl_lineas_coberturadas.setText(Html.fromHtml(lbl_prefix + " <b>" + counter + "</b>"));

        return filteredModelList;
    }
}
