/*
 * Stand-in for lollipin's AppLockActivity (com.github.omadahealth.lollipin, not served here): the
 * PIN screen that Security.AppPinActivity extends, written from AppPinActivity and the callers
 * that start it (SecurityActivity, and PinCompatActivity through AppLock).
 * It shows getContentView() and finds its views there by id name, so it needs no R of its own:
 * pin_code_title (TextView: what to enter), pin_code_edit (EditText: the PIN; typing the
 * getPinLength()-th digit submits it) and pin_code_forgot (TextView: shown while the lock's forgot
 * flag is set and a stored PIN is asked for; a click calls showForgotDialog()).
 * The "type" extra: 0 creates a PIN (entered twice; when both match it is stored and the screen
 * finishes with RESULT_OK), 2 changes it (the stored PIN, then the new one twice), 4 (and any
 * other value) checks the stored PIN and finishes with RESULT_OK only after the right one; this is
 * also the lock screen. Back on a check moves the task to the background instead of returning.
 */
package com.github.omadahealth.lollipin.lib.managers;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public abstract class AppLockActivity extends AppCompatActivity {

    static final int TYPE_CREATE = 0;
    static final int TYPE_CHANGE = 2;
    static final int TYPE_CHECK = 4;

    private static final int STEP_CHECK = 0;
    private static final int STEP_NEW = 1;
    private static final int STEP_CONFIRM = 2;

    private int type;
    private int step;
    private int attempts;
    private String firstPin;

    private TextView title;
    private EditText pinEdit;
    private TextView forgot;

    public abstract int getContentView();

    public abstract void showForgotDialog();

    public abstract void onPinSuccess(int attempts);

    public abstract void onPinFailure(int attempts);

    public int getPinLength() {
        return 4;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        title = findViewById(viewId("pin_code_title"));
        pinEdit = findViewById(viewId("pin_code_edit"));
        forgot = findViewById(viewId("pin_code_forgot"));

        type = getIntent().getIntExtra("type", TYPE_CHECK);

        pinEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getPinLength())});
        pinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == getPinLength()) {
                    String pin = s.toString();
                    s.clear();
                    onPinEntered(pin);
                }
            }
        });

        forgot.setText("Forgot your PIN?");
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showForgotDialog();
            }
        });

        showStep(type == TYPE_CREATE ? STEP_NEW : STEP_CHECK, null);
    }

    @Override
    public void onBackPressed() {
        if (type == TYPE_CREATE || type == TYPE_CHANGE) super.onBackPressed();
        else moveTaskToBack(true);
    }

    private void onPinEntered(String pin) {
        AppLock appLock = LockManager.getInstance().getAppLock();
        switch (step) {
            case STEP_CHECK:
                attempts++;
                if (appLock.checkPasscode(pin)) {
                    onPinSuccess(attempts);
                    if (type == TYPE_CHANGE) {
                        attempts = 0;
                        showStep(STEP_NEW, null);
                    } else {
                        appLock.unlocked();
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    onPinFailure(attempts);
                    showStep(STEP_CHECK, "Wrong PIN.");
                }
                break;
            case STEP_NEW:
                firstPin = pin;
                showStep(STEP_CONFIRM, null);
                break;
            default:
                attempts++;
                if (pin.equals(firstPin)) {
                    appLock.setPasscode(pin);
                    appLock.unlocked();
                    onPinSuccess(attempts);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    onPinFailure(attempts);
                    showStep(STEP_NEW, "The PINs did not match.");
                }
                break;
        }
    }

    private void showStep(int newStep, String message) {
        step = newStep;
        String prompt = step == STEP_CHECK ? "Enter your PIN"
                : step == STEP_NEW ? "Enter a new PIN" : "Enter the new PIN again";
        title.setText(message == null ? prompt : message + " " + prompt);
        LockManager manager = LockManager.getInstance();
        forgot.setVisibility(step == STEP_CHECK && manager.getAppLock() != null
                && manager.getAppLock().shouldShowForgot() ? View.VISIBLE : View.GONE);
    }

    private int viewId(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }
}
