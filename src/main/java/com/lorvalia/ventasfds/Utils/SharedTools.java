/*
 * Holds app-wide static state and helpers. This covers server addresses, values read by other
 * screens (zoneId by the sales and overdue-document requests, PERS_IdCliente and PROD_Id by the
 * history report, api_url by RestClient), and small UI and formatting utilities. Because the
 * fields are static, every part of the process sees the same values, so they must be set before a
 * screen that reads them starts its request.
 */
package com.lorvalia.ventasfds.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.lorvalia.ventasfds.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SharedTools {
    public static Context context;
    public static String server = "203.0.113.10:8081";
    public static String api_url = "http://203.0.113.10:8082/api/planillacobranza/";

    public static int usId;
    public static String usNumber;
    public static String usUser;
    public static String usName;
    public static int zoneId;
    public static int lipeId;
    public static String typeDivision;
    public static int vendedorId;
    public static String zonaName;
    public static String email;

    public static String pcId = "";
    public static String PERS_IdCliente;
    public static String PROD_Id;

    /**
     * Shows a dialog titled with the app name. The positive button has no listener, so it only
     * closes the dialog.
     */
    public static void ShowAlertDialog(String message, Context context) {
        new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.app_name))
                .setMessage(message)
                .setPositiveButton(R.string.accept, null)
                .show();
    }

    /**
     * Returns true only when an active network is connected. Otherwise it also alerts the user, so
     * callers need not show their own message.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;

        ShowAlertDialog(context.getResources().getString(R.string.no_connection), context);
        return false;
    }

    /**
     * Locale.US fixes ',' as the grouping separator and '.' as the decimal point whatever the
     * device locale; for example, 1234.5 becomes "S/ 1,234.50".
     */
    public static String formatMoney(Double amount) {
        DecimalFormat format = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.US));
        return "S/ " + format.format(amount);
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    /**
     * Installs the toolbar as the action bar and links a drawer toggle to it. syncState makes the
     * toggle icon match the drawer's current open or closed state.
     */
    public void SetUpNavigation(AppCompatActivity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        activity.setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
    }
}
