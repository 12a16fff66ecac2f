/*
 * Hosts the login screen, showing either the sign-in or the change-password fragment in the
 * conteiner view. It also lets the user switch the shared SharedTools.server and
 * SharedTools.api_url between a local network server and a remote one. The switch starts checked
 * when the stored server already matches the local address. Turning it on asks for confirmation
 * before the addresses change. The sign-in fragment is shown on start.
 */
package com.lorvalia.ventasfds.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.Utils.SharedTools;

public class LoginActivity extends Activity {
    private Switch swLocalConection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Set before initializeComponent, so it is already in place when the first fragment is
        // created.
        SharedTools.context=this;
        initializeComponent();
    }

    private void initializeComponent(){
        findViewById(R.id.btnSingIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFragment(new LoginFragment());
            }
        });

        findViewById(R.id.btnChangePassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFragment(new ChangePasswordFragment());
            }
        });

        // Switch between the local network server and the remote one
        swLocalConection = (Switch) findViewById(R.id.swLocalConection);
        // Checked before the listener is attached, so restoring the state does not fire
        // onCheckedChanged and open the confirmation dialog.
        if (SharedTools.server.equals("192.168.1.2:8081"))
            swLocalConection.setChecked(true);
        swLocalConection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on changes the addresses only once Accept is pressed; turning
                // it off switches to the remote addresses at once.
                if (isChecked)
                    new AlertDialog.Builder(LoginActivity.this)
                            .setMessage(getResources().getString(R.string.message_local_conection))
                            .setTitle(getResources().getString(R.string.title_local_conection))
                            .setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.accept), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    SharedTools.server = "192.168.1.2:8081";
                                    SharedTools.api_url = "http://192.168.1.2:8080/api/planillacobranza/";
                                    Log.e("WS URL", SharedTools.server);
                                    Log.e("Api URL", SharedTools.api_url);
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Unchecking fires this listener again with isChecked false,
                                    // so cancelling the dialog also writes the remote addresses
                                    // into SharedTools.
                                    swLocalConection.setChecked(false);
                                }
                            })
                            .show();
                else {
                    SharedTools.server = "203.0.113.10:8081";
                    SharedTools.api_url = "http://203.0.113.10:8082/api/planillacobranza/";
                    Log.e("WS URL", SharedTools.server);
                    Log.e("Api URL", SharedTools.api_url);
                }
            }
        });

        setFragment(new LoginFragment());
    }

    /**
     * Replaces whatever fragment is in the conteiner without adding to the back stack, so Back
     * leaves the activity instead of returning to the previous fragment.
     */
    private void setFragment(Fragment fragment){
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.conteiner, fragment).commit();
    }
}
