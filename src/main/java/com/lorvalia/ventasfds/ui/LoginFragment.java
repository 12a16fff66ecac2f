/*
 * Runs sign-in and the following data download as a chain of SyncIntentService calls. syncData
 * shows a blocking spinner, holds a screen wake lock and starts the service with a numeric
 * actionType and string extras. FINISH or ERROR broadcasts carrying a message and an actionType
 * reach ProgressReceiver, which clears the spinner and the lock. On FINISH it may start the step
 * that follows the one reported, and after step 7 it opens BaseActivity and closes the login
 * activity. The receiver stays registered from onCreateView until onDestroy.
 */
package com.lorvalia.ventasfds.ui;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.Utils.SharedTools;
import com.lorvalia.ventasfds.io.SyncIntentService;

public class LoginFragment extends Fragment {
    private EditText etUser;
    private EditText etPassword;
    private CheckBox cbShowPassword;
    private View rootView;
    private ProgressDialog progressDialog;
    private ProgressReceiver progressReceiver;
    /**
     * Acquired by each syncData call and released when a broadcast arrives, on pause or on
     * destroy; every release is guarded by isHeld because releasing a lock that is not held
     * throws.
     */
    private PowerManager.WakeLock wakelock;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        initializeComponent();

        // listens until destroyed, so a step that ends while the screen is paused still starts the next one
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FINISH");
        intentFilter.addAction("ERROR");
        progressReceiver = new ProgressReceiver();
        rootView.getContext().registerReceiver(progressReceiver, intentFilter);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView.getContext().unregisterReceiver(progressReceiver);
        if (wakelock.isHeld())
            wakelock.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wakelock.isHeld())
            wakelock.release();
    }

    private void initializeComponent() {
        PowerManager powerManager = (PowerManager) rootView.getContext().getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on, possibly dimmed, while a step runs; a new lock is created each time
        // the view is built.
        wakelock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "etiqueta");

        etUser = (EditText) rootView.findViewById(R.id.etUser);
        etPassword = (EditText) rootView.findViewById(R.id.etPassword);
        cbShowPassword = (CheckBox) rootView.findViewById(R.id.cbShowPassword);
        cbShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A null transformation shows the password as plain text; unchecking puts the
                // masking back.
                if (isChecked)
                    etPassword.setTransformationMethod(null);
                else
                    etPassword.setTransformationMethod(new PasswordTransformationMethod());
            }
        });

        rootView.findViewById(R.id.btnSingIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty, and a single space counts as filled. The request
                // starts only when SharedTools.isConnected is true, and step 1 sends the typed
                // user and password.
                if (!etUser.getText().toString().equals("") && !etPassword.getText().toString().equals("")) {
                    if (SharedTools.isConnected(rootView.getContext()))
                        syncData(rootView.getResources().getString(R.string.verifying_data), 1, new String[][]{{"user", etUser.getText().toString()}, {"password", etPassword.getText().toString()}});
                } else
                    SharedTools.ShowAlertDialog(rootView.getResources().getString(R.string.enter_data_required), rootView.getContext());
            }
        });
    }

    /**
     * Each extras row is a {key, value} pair copied into the intent as a String extra, so
     * {{"zoneId","3"}} becomes extra zoneId = "3". Each call replaces the progressDialog field, so
     * the receiver dismisses only the latest dialog.
     */
    private void syncData(String message, int actionType, String[][] extras) {
        wakelock.acquire();

        progressDialog = new ProgressDialog(rootView.getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(rootView.getResources().getString(R.string.wait));
        progressDialog.setMessage(message);
        progressDialog.show();

        Intent msgIntent = new Intent(rootView.getContext(), SyncIntentService.class);
        // ProgressReceiver chooses what to run next from the actionType it finds in the FINISH
        // broadcast.
        msgIntent.putExtra("actionType", actionType);

        for (int i = 0; i < extras.length; i++) {
            msgIntent.putExtra(extras[i][0], extras[i][1]);
        }

        rootView.getContext().startService(msgIntent);
    }

    public class ProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            if (progressDialog != null) // null when the screen was recreated (e.g. rotated) during the sync
                progressDialog.dismiss();

            // Released before the next step re-acquires it in syncData, so the lock's hold count
            // does not build up across steps.
            if (wakelock.isHeld())
                wakelock.release();

            if (intent.getAction().equals("FINISH")) {
                Toast.makeText(rootView.getContext(), message, Toast.LENGTH_SHORT).show();

                // Each finished step starts the next synchronization step
                switch (intent.getIntExtra("actionType", 0)) {
                    case 1:
                        syncData(rootView.getResources().getString(R.string.verifying_customers), 2, new String[][]{{"zoneId", SharedTools.zoneId + ""}});
                        break;
                    case 2:
                        syncData(rootView.getResources().getString(R.string.verifying_products), 3, new String[][]{{"lipeId", SharedTools.lipeId + ""}, {"typeDivision", SharedTools.typeDivision}});
                        break;
                    case 3:
                        syncData(rootView.getResources().getString(R.string.verifying_orders), 4, new String[][]{{"usId", SharedTools.usId + ""}});
                        break;
                    case 5:
                        syncData(rootView.getResources().getString(R.string.verifying_documents), 6, new String[][]{{"zoneId", SharedTools.zoneId + ""}});
                        break;
                    case 6:
                        syncData("Sincronizando planillas de cobranza", 7, new String[][]{{"usId", SharedTools.usId + ""}});
                        break;
                    case 7:
                        // Finishing the host activity after opening BaseActivity keeps Back from
                        // returning to the login screen.
                        Intent intentActivity = new Intent(rootView.getContext(), BaseActivity.class);
                        startActivity(intentActivity);
                        getActivity().finish();
                        break;
                    default:
                        break;
                }
            } else if (intent.getAction().equals("ERROR"))
                SharedTools.ShowAlertDialog(message, context);
        }
    }
}
