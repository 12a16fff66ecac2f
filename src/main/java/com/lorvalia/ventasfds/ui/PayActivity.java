/*
 * Screen for entering or editing one payment of a customer. loadData reads the customer id from
 * the launching intent and, when a cpId extra is present, fills the form with the stored payment.
 * The radio group sets the payment type and enables or disables the bank, operation number and
 * calendar controls. Accept validates the form and builds a ContentValues row. DocumentsIO inserts
 * it when cpId is empty and updates by cpId otherwise, then the screen closes. The amount can also
 * come from CalcActivity's result.
 */
package com.lorvalia.ventasfds.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvalia.ventasfds.Adapters.SpinnerAdapter;
import com.lorvalia.ventasfds.Objects.BancoObject;
import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.Utils.SharedTools;
import com.lorvalia.ventasfds.io.DocumentsIO;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PayActivity extends AppCompatActivity {
    private ImageButton btnCalendar;
    private AppCompatSpinner spBank;
    private TextView tvDatePay;
    private RadioButton rbCash;
    private RadioButton rbDownPayment;
    private RadioButton rbCheck;
    private RadioButton rbTransfer;
    private EditText etAmount;
    private EditText etNumberOperation;
    private EditText etNotes;
    /**
     * cuId comes from the launching intent; cpId is "" for a new payment and the stored id when
     * editing.
     */
    private String cuId;
    private String cpId;
    /**
     * Set from the label of the checked radio button, so the saved type is the text the button
     * shows.
     */
    private String typePay;
    /**
     * Two decimals with US symbols, so the separator is always a dot: 12.5 becomes "12.50".
     */
    private final DecimalFormat precision = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
    /**
     * Identifies the CalcActivity result in onActivityResult.
     */
    private static final int REQUEST_CODE = 10;
    private int vDay;
    private int vMonth;
    private int vYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        initializeComponent();
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful CalcActivity result carrying a value extra overwrites the amount; a
        // cancelled calculator leaves it unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            if (data.hasExtra("value")) {
                etAmount.setText(data.getExtras().getString("value"));
            }
        }
    }

    private void initializeComponent() {
        tvDatePay = (TextView) findViewById(R.id.tvDatePay);

        spBank = (AppCompatSpinner) findViewById(R.id.spBank);
        // The spinner entries and the bank name saved on Accept both come from list_bank, one
        // BancoObject per entry in the same order, so a spinner position indexes the array
        // directly. Accept treats position 0 as no bank chosen.
        String[] bcResArray = getResources().getStringArray(R.array.list_bank);
        List<String> bcResArrayList = Arrays.asList(bcResArray);
        ArrayList<BancoObject> bancos = new ArrayList<>();

        for (int i = 0; i < bcResArrayList.size(); i++) {
            BancoObject banco = new BancoObject(bcResArrayList.get(i));
            bancos.add(banco);
        }

        SpinnerAdapter adapter = new SpinnerAdapter(this, bancos);
        spBank.setAdapter(adapter);


        btnCalendar = (ImageButton) findViewById(R.id.btnCalendar);
        btnCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar myCalendar = Calendar.getInstance();
                final String myFormat = "dd/MM/yyyy";
                final SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker was opened with Calendar.MONTH and its month is written back
                        // to the same field, so no offset is applied.
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        tvDatePay.setText(sdf.format(myCalendar.getTime()));
                    }
                };

                // Opens the picker on the date already shown; if the text cannot be parsed the
                // calendar stays at today.
                try {
                    Date fecha = sdf.parse(tvDatePay.getText().toString());
                    myCalendar.setTime(fecha);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        date,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)
                );
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        findViewById(R.id.btnAccept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any type other than cash needs a bank other than position 0 and a non-blank
                // operation number; each failure shows an alert and keeps the screen open.
                if (!rbCash.isChecked()) {
                    if (spBank.getSelectedItemPosition() == 0) {
                        SharedTools.ShowAlertDialog(getResources().getString(R.string.select_bank), PayActivity.this);
                        return;
                    } else if (etNumberOperation.getText().toString().trim().equals("")) {
                        SharedTools.ShowAlertDialog(getResources().getString(R.string.insert_operation), PayActivity.this);
                        return;
                    }
                }

                // Empty input, or input made only of dots, is rejected before parsing: "." becomes
                // "" once the dots are removed. Otherwise the parsed amount must be above zero, so
                // "0.00" is rejected too.
                if (etAmount.getText().toString().trim().replace(".", "").equals("") || !(Double.parseDouble(etAmount.getText().toString()) > 0)) {
                    SharedTools.ShowAlertDialog(getResources().getString(R.string.invalid_amount), PayActivity.this);
                    return;
                }

                ContentValues contentValues = new ContentValues();
                String pcId;

                // An empty shared pcId is stored as null in coId rather than as an empty string.
                if (SharedTools.pcId.equals(""))
                    pcId = null;
                else
                    pcId = SharedTools.pcId;

                contentValues.put("coId", pcId);
                contentValues.put("cuId", cuId);
                contentValues.put("cpTypePaid", typePay);

                // Bank and operation are written only for non-cash payments; a cash row leaves
                // both keys out of the ContentValues.
                if (!rbCash.isChecked()) {
                    String[] banks = getResources().getStringArray(R.array.list_bank);

                    contentValues.put("cpBank", banks[spBank.getSelectedItemPosition()]);
                    contentValues.put("cpOperation", etNumberOperation.getText().toString().trim());
                }

                contentValues.put("cpDatePaid", tvDatePay.getText().toString());

                // Stored as text rounded to two decimals by precision, so 7.5 is saved as "7.50".
                Double pago = Double.parseDouble(etAmount.getText().toString().trim());

                contentValues.put("cpAmount", precision.format(pago));
                contentValues.put("cpNotes", etNotes.getText().toString().trim());

                DocumentsIO documentsIO = new DocumentsIO(PayActivity.this);

                // An empty cpId means a new payment; otherwise cpId is added to the values passed
                // to updatePay.
                if (cpId.equals("")) {
                    documentsIO.savePay(contentValues);
                    Toast.makeText(PayActivity.this, getResources().getString(R.string.pay_saved), Toast.LENGTH_SHORT).show();
                } else {
                    contentValues.put("cpId", cpId);
                    documentsIO.updatePay(contentValues);
                    Toast.makeText(PayActivity.this, getResources().getString(R.string.pay_edit), Toast.LENGTH_SHORT).show();
                }

                finish();
            }
        });

        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btnCalc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PayActivity.this, CalcActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        etAmount = (EditText) findViewById(R.id.etAmount);

        etNumberOperation = (EditText) findViewById(R.id.etNumberOperation);
        etNotes = (EditText) findViewById(R.id.etNotes);
        rbCash = (RadioButton) findViewById(R.id.rbCash);
        rbDownPayment = (RadioButton) findViewById(R.id.rbDownPayment);
        rbCheck = (RadioButton) findViewById(R.id.rbCheck);
        rbTransfer = (RadioButton) findViewById(R.id.rbTransfer);

        RadioGroup rgGroup = (RadioGroup) findViewById(R.id.rbGroup);
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Every change first re-enables all three controls and clears the form, then cash
                // disables them again. Switching type therefore drops any amount, bank, operation
                // and notes already entered.
                btnCalendar.setEnabled(true);
                spBank.setEnabled(true);
                etNumberOperation.setEnabled(true);

                cleanData();

                switch (i) {
                    case R.id.rbCash:
                        btnCalendar.setEnabled(false);
                        spBank.setEnabled(false);
                        etNumberOperation.setEnabled(false);

                        typePay = rbCash.getText().toString();
                        break;
                    case R.id.rbDownPayment:
                        typePay = rbDownPayment.getText().toString();
                        break;
                    case R.id.rbCheck:
                        typePay = rbCheck.getText().toString();
                        break;
                    case R.id.rbTransfer:
                        typePay = rbTransfer.getText().toString();
                        break;
                }
            }
        });

        // The date starts as today in dd/MM/yyyy, the same pattern the calendar button parses.
        final Calendar c = Calendar.getInstance();
        vDay = c.get(Calendar.DAY_OF_MONTH);
        vMonth = c.get(Calendar.MONTH);
        vYear = c.get(Calendar.YEAR);
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tvDatePay.setText(sdf.format(c.getTime()));
    }

    private void loadData() {
        Bundle bundle = getIntent().getExtras();
        cuId = bundle.getString("cuId");
        cpId = bundle.getString("cpId", "");
        // Checking cash fires the radio group listener, which runs cleanData, so it happens before
        // any field is filled. In edit mode the stored type is checked before the fields are set
        // for the same reason.
        rbCash.setChecked(true);

        if (!cpId.equals("")) {
            String typePaid = bundle.getString("cpTypePaid");

            // Types matching the check or down_payment strings, or the literal "Transferencia",
            // restore a bank and an operation number.
            if (typePaid.equals(getResources().getString(R.string.check)) || typePaid.equals(getResources().getString(R.string.down_payment)) || typePaid.equals("Transferencia")) {
                if (typePaid.equals(getResources().getString(R.string.check)))
                    rbCheck.setChecked(true);
                else if (typePaid.equals(getResources().getString(R.string.down_payment)))
                    rbDownPayment.setChecked(true);
                else if (typePaid.equals("Transferencia"))
                    rbTransfer.setChecked(true);

                tvDatePay.setText(bundle.getString("cpDatePaid"));

                DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

                try {
                    Date date = dateFormat.parse(tvDatePay.getText().toString().replace("/", ""));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    vYear = calendar.get(Calendar.YEAR);
                    vMonth = calendar.get(Calendar.MONTH);
                    vDay = calendar.get(Calendar.DAY_OF_MONTH);
                } catch (Exception e) {
                }

                String[] banks = getResources().getStringArray(R.array.list_bank);
                String bank = bundle.getString("cpBank");

                // Selects the spinner entry whose name equals the stored bank; if none matches,
                // the position stays at 0 as left by cleanData.
                for (int i = 0; i < banks.length; i++) {
                    if (bank.equals(banks[i]))
                        spBank.setSelection(i);
                }

                etNumberOperation.setText(bundle.getString("cpOperation"));
            } else {
                // Any other stored type is shown as cash, with only the date, amount and notes
                // restored.
                rbCash.setChecked(true);
                tvDatePay.setText(bundle.getString("cpDatePaid"));
            }

            etAmount.setText(bundle.getString("cpAmount"));
            etNotes.setText(bundle.getString("cpNotes"));
        }
    }

    /**
     * Resets the bank to position 0, the value Accept treats as no bank chosen, and empties the
     * text fields; the date is kept.
     */
    private void cleanData() {
        spBank.setSelection(0);
        etAmount.setText("");
        etNumberOperation.setText("");
        etNotes.setText("");
    }
}
