/*
 * Keypad screen for entering the quantity of one product in an order. The launching intent
 * supplies the order's local id, the product id and name, and a detail id; the digit and edit
 * buttons change the number shown in tvScream, and Accept either inserts a new order detail row or
 * updates the requested amount of an existing one through OrderIO, then closes. Cancel closes at
 * once when the display reads 0 and asks for confirmation otherwise.
 */
package com.lorvalia.ventasfds.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvalia.ventasfds.R;
import com.lorvalia.ventasfds.io.OrderIO;

public class AmountProductActivity extends Activity {
    private TextView tvScream;
    /**
     * Ids of the fourteen keypad buttons; each is routed to processButton, which acts on the
     * button's label text rather than on its id.
     */
    private int[] aIdButton = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3,
            R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7,
            R.id.btn8, R.id.btn9, R.id.btnC,
            R.id.btnCE, R.id.btnAddOne, R.id.btnRemoveOne
    };
    private Button[] aButton;
    private int orIdLocal;
    private int prId;
    private int ordIdLocal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //no title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_amount_product);
        initializeComponent();
    }

    private void initializeComponent() {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        Bundle bunble = this.getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so an intent without ordIdLocal is treated as
        // a new detail line.
        orIdLocal = bunble.getInt("orIdLocal");
        prId = bunble.getInt("prId");
        tvTitle.setText(bunble.getString("prName"));
        ordIdLocal = bunble.getInt("ordIdLocal");

        //get the screen message
        tvScream = (TextView) findViewById(R.id.tvScream);

        //get the buttons
        aButton = new Button[aIdButton.length];

        //load actions to the buttons
        for (int i = 0; i < aIdButton.length; i++) {
            aButton[i] = (Button) findViewById(aIdButton[i]);
            aButton[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    processButton((Button) view);
                }
            });
        }

        //accept button
        Button btnAccept = (Button) findViewById(R.id.btnAccept);
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A display of 0 makes Accept do nothing and keeps the screen open.
                int amount = Integer.parseInt(tvScream.getText().toString());

                if (amount > 0) {
                    OrderIO orderIO = new OrderIO(AmountProductActivity.this);
                    ContentValues cv = new ContentValues();
                    // ordIdLocal 0 means no detail row exists yet, so a new ordersDetail row is
                    // saved as a non-bonus line; any other value updates that row's requested
                    // amount.
                    if (ordIdLocal == 0) {
                        cv.put("orIdLocal", orIdLocal);
                        cv.put("prId", prId);
                        cv.put("ordRequest", amount);
                        cv.put("ordIsBonus", 0);
                        orderIO.saveOrder(cv, "ordersDetail", "ordIdLocal");

                        Toast.makeText(AmountProductActivity.this, getResources().getString(R.string.product_add), Toast.LENGTH_SHORT).show();
                        finish();//finishing activity
                    } else {
                        cv.put("orIdLocal", orIdLocal);
                        cv.put("ordIdLocal", ordIdLocal);
                        cv.put("ordRequest", amount);
                        orderIO.updateOrderDetail(cv);

                        Toast.makeText(AmountProductActivity.this, getResources().getString(R.string.amount_changed), Toast.LENGTH_SHORT).show();
                        finish();//finishing activity
                    }
                }
            }
        });


        //cancel button
        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the display text, so only an amount of exactly "0" skips the
                // confirmation dialog.
                if (tvScream.getText().toString().equals("0")) {
                    finish();//finishing activity
                } else {

                    new AlertDialog.Builder(AmountProductActivity.this)
                            .setTitle(getResources().getString(R.string.app_name))
                            .setMessage(getResources().getString(R.string.cancel_amount_product))
                            .setCancelable(false)
                            .setNegativeButton(getResources().getString(R.string.cancel), null)
                            .setPositiveButton(getResources().getString(R.string.accept), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();//finishing activity
                                }
                            })
                            .show();
                }//end if

            }
        });

    }

    /**
     * Keeps the display a whole number with no leading zero, starting from 0.
     */
    private void processButton(Button button) {
        String textButton = button.getText().toString();
        String textScreen = tvScream.getText().toString();

        // Single-character labels "0" to "9" fall in this range, while "+1" and "-1" sort before
        // "0" and "C" and "CE" after "9", so they reach the branches below. A digit replaces a
        // lone 0 and is appended otherwise: 0 then 4 gives "4", then 2 gives "42".
        if (textButton.compareTo("0") >= 0 && textButton.compareTo("9") <= 0) {
            if (textScreen.equals("0")) {
                tvScream.setText(textButton);
            } else {
                tvScream.setText(textScreen + textButton);
            }
        } else if (textButton.equals("+1")) {
            tvScream.setText("" + (Integer.parseInt(textScreen) + 1));
        } else if (textButton.equals("-1")) {
            // Stops at 0 so this button never takes the amount below zero.
            if (!textScreen.equals("0")) {
                tvScream.setText("" + (Integer.parseInt(textScreen) - 1));
            }
        } else if (textButton.equals("C")) {
            // Drops the last digit and falls back to "0" when none remain, e.g. "42" becomes "4"
            // and "4" becomes "0".
            textScreen = textScreen.substring(0, textScreen.length() - 1);
            if (textScreen.length() == 0) {
                tvScream.setText("0");
            } else {
                tvScream.setText(textScreen);
            }
        } else if (textButton.equals("CE")) {
            tvScream.setText("0");
        }
    }
}
