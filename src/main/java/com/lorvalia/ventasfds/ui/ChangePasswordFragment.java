/*
 * Form for changing a password, with fields for user, old password and new password, plus a
 * checkbox that unmasks both password fields. The button shows an alert when any field is empty.
 * When SharedTools.isConnected allows it, the button starts AsyncChangePassword, which calls
 * SchemeWebService.setChangePassword off the UI thread. A non-empty "Datos" array in the reply
 * counts as success and shows a toast; anything else ends in an alert with the error message.
 */
package com.lorvalia.ventasfds.ui;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.lorvalia.ventasfds.io.SchemeWebService;
import com.lorvalia.ventasfds.model.ExceptionsResult;

import org.json.JSONArray;
import org.json.JSONException;

public class ChangePasswordFragment extends Fragment {
    /**
     * Set in onCreateView before InitializeComponent runs, so the listeners and the background
     * task reach views, resources and context through it.
     */
    View rootView;

    EditText etUser;
    EditText etOldPassword;
    EditText etNewPassword;
    CheckBox cbShowPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
        InitializeComponent();

        return rootView;
    }

    /**
     * A null transformation method shows the passwords as plain text, and a new
     * PasswordTransformationMethod masks them again. When isConnected returns false, the click
     * does nothing further here.
     */
    private void InitializeComponent() {
        etUser = (EditText) rootView.findViewById(R.id.etUser);
        etOldPassword = (EditText) rootView.findViewById(R.id.etOldPassword);
        etNewPassword = (EditText) rootView.findViewById(R.id.etNewPassword);
        cbShowPassword = (CheckBox) rootView.findViewById(R.id.cbShowPassword);

        cbShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    etOldPassword.setTransformationMethod(null);
                    etNewPassword.setTransformationMethod(null);
                } else {
                    etOldPassword.setTransformationMethod(new PasswordTransformationMethod());
                    etNewPassword.setTransformationMethod(new PasswordTransformationMethod());
                }
            }
        });

        rootView.findViewById(R.id.btnChangePassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etUser.getText().toString().equals("") ||
                    etNewPassword.getText().toString().equals("") ||
                    etOldPassword.getText().toString().equals("")){

                    SharedTools.ShowAlertDialog(
                            rootView.getResources().getString(R.string.enter_data_required),
                            rootView.getContext());

                } else {
                    if (SharedTools.isConnected(rootView.getContext())) {

                        AsyncChangePassword asyncChangePassword = new AsyncChangePassword();
                        asyncChangePassword.execute();
                    }
                }
            }
        });
    }

    /**
     * A new instance is created for each click because an AsyncTask can run only once. Its
     * progress dialog is built with the task, on the UI thread.
     */
    private class AsyncChangePassword extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog progressDialog = new ProgressDialog(rootView.getContext());
        ExceptionsResult exceptionsResult;

        public AsyncChangePassword(){
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(rootView.getResources().getString(R.string.verifying_data));
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            SchemeWebService schemeWebService = new SchemeWebService();
            exceptionsResult = schemeWebService.setChangePassword(
                    etUser.getText().toString(),
                    etOldPassword.getText().toString(),
                    etNewPassword.getText().toString());

            // Only an Ok result is parsed; any other result returns false with the service's own
            // errorMessage.
            if (exceptionsResult.result == ExceptionsResult.Result.Ok) {
                try {
                    JSONArray Datos = exceptionsResult.jsonObject.getJSONArray("Datos");

                    if (Datos.length() > 0) {
                        return true; //La clave fue cambiada

                    } else {
                        // An empty "Datos" array keeps the Ok result but sets the sign_fail
                        // message, which onPostExecute shows on its own.
                        exceptionsResult.errorMessage = rootView.getResources().getString(R.string.sign_fail);

                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                    // A parse failure replaces the result with one built from the exception, which
                    // onPostExecute then reports.
                    exceptionsResult = new ExceptionsResult("Error en [Cambiar contraseña]", e);
                }
            }

            return false;
        }
        @Override
        protected void onPreExecute() {
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                    // Cancelling the dialog cancels the task, and a cancelled AsyncTask skips
                    // onPostExecute, so no result alert follows.
                    AsyncChangePassword.this.cancel(true);
                }
            });
            progressDialog.show();
        }
        @Override
        protected void onPostExecute(final Boolean success) {
            progressDialog.dismiss();

            if (!success) {
                // Error results add the exception's text under the message; other failures show
                // only the message.
                if (exceptionsResult.result == ExceptionsResult.Result.Error) {

                    SharedTools.ShowAlertDialog(exceptionsResult.errorMessage + "\n" +
                            exceptionsResult.exception.toString(), rootView.getContext());
                } else {

                    SharedTools.ShowAlertDialog(exceptionsResult.errorMessage, rootView.getContext());
                }
            } else {

                Toast.makeText(rootView.getContext(),
                        rootView.getResources().getString(R.string.update_password), Toast.LENGTH_LONG).show();
            }
        }
    }
}
