/*
 * Calculator screen whose keys are told apart by their label text. Digits build the number on the
 * display, and operator keys fold it into a running value held in lastNumber and lastOperation,
 * strictly left to right. Accept returns the display text to the caller as the "value" extra with
 * RESULT_OK, but only when its integer part is above zero. Operation codes 1 to 4 mean add,
 * subtract, multiply and divide, and 0 means none is pending.
 */
package com.lorvalia.ventasfds.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorvalia.ventasfds.R;

public class CalcActivity extends Activity {

    private TextView tvScream;

    /**
     * True while no operand is stored; the next operator then saves the display instead of
     * computing.
     */
    private boolean firstOperation = true;
    /**
     * True while digits extend the current number; false after an operator, so the next digit
     * replaces the display.
     */
    private boolean FirstNumber = true;
    private int lastOperation = 0;
    private double lastNumber = 0;

    //Ids of the calculator keys
    private int[] aIdButton = new int[] {
            R.id.btn0, R.id.btn00, R.id.btn1, R.id.btn2,
            R.id.btn3, R.id.btn4, R.id.btn5,R.id.btn6, R.id.btn7,
            R.id.btn8, R.id.btn9, R.id.btnResult, R.id.btnAdd,
            R.id.btnRest, R.id.btnMultiply,R.id.btnDivide,
            R.id.btnPercent, R.id.btnC, R.id.btnCE, R.id.btnPoint
    };

    /**
     * Filled in the same index order as aIdButton.
     */
    private Button[] aButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_calc);

        initializeComponent();
    }

    /**
     * All keys share one listener and processButton tells them apart by label text, so renaming a
     * label in the layout changes its behaviour.
     */
    private void initializeComponent() {
        aButton = new Button[aIdButton.length];

        for (int i = 0; i < aIdButton.length; i++) {
            aButton[i]= (Button) findViewById(aIdButton[i]);
            aButton[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processButton((Button) v);
                }
            });
        }

        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btnAccept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The display is truncated to an int, so "0.75" gives 0 and a negative value is
                // below 1; both leave Accept doing nothing. The returned extra is the full display
                // text, not the truncated number.
                int aux = (int) Double.parseDouble(tvScream.getText().toString());

                if (aux > 0) {
                    new AlertDialog.Builder(CalcActivity.this)
                            .setTitle(getResources().getString(R.string.app_name))
                            .setMessage(getResources().getString(R.string.result_calc))
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    Intent intent = new Intent();
                                    intent.putExtra("value",tvScream.getText().toString());

                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            })
                            .show();
                }
            }
        });

        // tvScream is assigned last; this is enough because the listeners only read it on a click,
        // after this method has returned.
        tvScream = (TextView) findViewById(R.id.tvScream);
    }

    private void processButton(Button key) {
        String sWork = tvScream.getText().toString();
        String sButton = key.getText().toString();

        // The comparison is lexicographic. "0" to "9" and also "00" fall in range, while "C",
        // "CE", ".", "=", "%", "+", "-", "x" and "/" do not. For example, display "12" plus key
        // "00" gives "1200", and right after an operator the key "7" replaces the display with
        // "7".
        if (sButton.compareTo("0") >= 0 && sButton.compareTo("9") <= 0) { //Procesa digitos
            if (FirstNumber) {
                if (sWork.equals("0")) {
                    tvScream.setText(sButton);
                } else {
                    tvScream.setText(sWork + sButton);
                }
            } else {
                tvScream.setText(sButton);
                FirstNumber = true;
            }

            return;
        }

        // Applies the pending operation to the stored number and the display. With no pending
        // operation, calculatingOperation returns the display unchanged. Resetting firstOperation
        // lets the next operator start from the shown result.
        if (sButton.equals("=")) { //Procesa igual
            showResult(calculatingOperation(lastNumber, Double.parseDouble(sWork), lastOperation));

            firstOperation = true;
            return;
        }

        if (sButton.equals(".")) { //Procesa decimal
            // A point is appended only when none appears past the first character; for example,
            // "12" becomes "12." but "1.5" stays as it is.
            if (sWork.indexOf(".") <= 0) {
                tvScream.setText(sWork + sButton);
            }

            return;
        }

        if (sButton.equals("C")) { //Procesa botón retroceso
            // Removes the last character; an empty result or a lone minus sign becomes "0", so
            // "-5" goes to "-" and then shows "0".
            sWork = sWork.substring(0, sWork.length() - 1);

            if (sWork.length() == 0 || sWork.equals("-")) {
                tvScream.setText("0");
            } else {
                tvScream.setText(sWork);
            }

            return;
        }

        if (sButton.equals("CE")) {
            tvScream.setText("0");
            //Blanquea todo
            firstOperation= true;
            lastNumber = 0;
            lastOperation = 0;
            FirstNumber = true;

            return;
        }

        if (sButton.equals("%")) { //Procesa porcentaje
            // With multiply pending, the key gives the percentage itself, so 200 x 15 % shows 30.
            // Otherwise that percentage of lastNumber feeds the pending operation, so 200 + 15 %
            // shows 230.
            if (lastOperation == 3) {
                showResult(lastNumber * (Double.parseDouble(sWork) / 100));

            } else {
                showResult(calculatingOperation(lastNumber, lastNumber * (Double.parseDouble(sWork) / 100), lastOperation));
            }

            firstOperation = true;

            return;
        }

        if (sButton.equals("+")) { //Procesa boton mas directamente
            processOperation(1, sWork);
            return;
        }

        if (sButton.equals("-")) { //Procesa boton menos directamente
            processOperation(2, sWork);
            return;
        }

        if (sButton.equals("x")) { //Procesa boton por directamente
            processOperation(3, sWork);
            return;
        }

        if (sButton.equals("/")) { //Procesa boton dividir directamente
            processOperation(4, sWork);
        }
    }

    private void showResult(double result ) {
        // Whole values drop the decimal part through the int cast, so 8.0 shows "8" while 2.5
        // shows "2.5"; 8 / 0 shows 0.
        if (Double.isInfinite(result) || Double.isNaN(result)) result = 0; //Una division entre cero muestra 0
        if (result % 1 == 0) { //Es entero y no genera problemas de redondeo al convertir a entero
            tvScream.setText("" + (int) result);
        } else {
            tvScream.setText("" + result);
        }
    }

    /**
     * The first operator only stores the display and the code. Each later operator folds the
     * display into the running value, shows it, and then remembers the new code. There is no
     * precedence: 2 + 3 x 4 = shows 20, because "x" first shows 5.
     */
    private void processOperation(int operation, String sWork) {
        if (firstOperation) {
            lastOperation = operation;
            lastNumber = Double.parseDouble(tvScream.getText().toString()); //Guarda el primer numero y la operacion
            firstOperation = false;

        } else {
            lastNumber = calculatingOperation(lastNumber, Double.parseDouble(sWork), lastOperation);
            showResult(lastNumber);
            lastOperation = operation;
        }

        FirstNumber = false;
    }

    /**
     * Any code outside 1 to 4, including 0 for none pending, returns numb2 unchanged.
     */
    private double calculatingOperation(double numb1, double numb2, int Operation) {
        double nResult = numb2;

        switch (Operation) {
            case 1:
                nResult = numb1 + numb2;
                break;
            case 2:
                nResult = numb1 - numb2;
                break;
            case 3:
                nResult = numb1 * numb2;
                break;
            case 4:
                nResult = numb1 / numb2;
                break;
            default:
                break;
        }
        
        return nResult;
    }

    @Override
    public void finish() {

        super.finish();
    }
}
