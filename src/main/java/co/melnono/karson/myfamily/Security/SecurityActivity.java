/*
 * Settings screen for turning the app PIN lock on or off and storing the recovery email. onCreate
 * sets the switch from the stored Settings or, when started with extra "mode_to_on" equal to 1,
 * forces it on and opens AppPinActivity at once to create a PIN. Leaving by Back or Up always goes
 * through enterPIN, which compares the switch with startStateOn. Switching off a lock that was
 * active first requires the PIN via REQUEST_CODE_DISABLE, and keeping it on requires a valid
 * email. saveAndSet persists both values and starts or stops security through SecurityManager.
 */
package co.melnono.karson.myfamily.Security;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.melnono.karson.myfamily.App;
import co.melnono.karson.myfamily.BackupRestore.DialogEmailsList;
import co.melnono.karson.myfamily.BackupRestore.EmailSettingsActivity;
import co.melnono.karson.myfamily.Karson.IsInternet;
import co.melnono.karson.myfamily.R;

import com.github.omadahealth.lollipin.lib.PinCompatActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import static co.melnono.karson.myfamily.Objects.Keys.SECURITY_ON_MODE;
import static co.melnono.karson.myfamily.Objects.Keys.SECURITY_ON_MODE_ADD_PERSON;

public class SecurityActivity extends PinCompatActivity {

    /**
     * Request codes let onActivityResult tell PIN creation apart from the PIN check before
     * disabling.
     */
    private final static int REQUEST_CODE_ENABLE = 11;
    private final static int REQUEST_CODE_DISABLE = 12;

    @BindView(R.id.security_on_off)
    Switch securityOnOff;
    @BindView(R.id.change_pin)
    Button changePin;
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.security_options)
    LinearLayout securityOptions;
    /**
     * The lock state when the screen opened. It is kept false in mode 1, so switching off again
     * before leaving saves directly without asking for a PIN.
     */
    Boolean startStateOn = false;
    SecurityManager manager;

    App app;

    @BindView(R.id.fingerprint_help)
    LinearLayout fingerprintHelp;
    @BindView(R.id.email_copy)
    Button emailCopy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_activity);
        ButterKnife.bind(this);

        app = (App) getApplicationContext();

        manager = new SecurityManager();

        Bundle extras = getIntent().getExtras();
        int mode = 0;

        if (extras != null) {
            mode = extras.getInt(SECURITY_ON_MODE);
        }

        if (mode == SECURITY_ON_MODE_ADD_PERSON) {

            startStateOn = false;
            securityOnOff.setChecked(true);
            securityOptions.setVisibility(View.VISIBLE);
            email.setText(null);
            // Every PIN creation or change is preceded by offForgotOption, while the disable path
            // in enterPIN calls setShouldShowForgot(true) instead.
            manager.offForgotOption(app);
            Intent pinIntent = new Intent(this, AppPinActivity.class);
            pinIntent.putExtra("type", 0);
            startActivityForResult(pinIntent, REQUEST_CODE_ENABLE);

        } else {

            startStateOn = SecurityManager.getSettings(app).getSecurityActive();
            securityOnOff.setChecked(startStateOn);

            if (securityOnOff.isChecked()) {
                securityOptions.setVisibility(View.VISIBLE);
                email.setText(SecurityManager.getSettings(app).getEmail());

            } else {
                securityOptions.setVisibility(View.INVISIBLE);
                email.setText(null);
                // When stored settings say the lock is inactive, any saved PIN is cleared on open.
                manager.clearSecurityPin(app);
            }

        }


        if (!isFingerprintAvailable()) {
            fingerprintHelp.setVisibility(View.GONE);
        }


        securityOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Reads the switch instead of b; both carry the same value. Turning the switch on
                // starts PIN creation only when no lock is enabled yet. Turning it off only hides
                // the options, and nothing is saved until the user leaves.
                if (securityOnOff.isChecked()) {
                    if (!app.lockManager.isAppLockEnabled()) {

                        manager.offForgotOption(app);
                        Intent pinIntent = new Intent(SecurityActivity.this, AppPinActivity.class);
                        pinIntent.putExtra("type", 0);
                        SecurityActivity.this.startActivityForResult(pinIntent, REQUEST_CODE_ENABLE);

                    } else {
                        securityOptions.setVisibility(View.VISIBLE);
                    }

                } else {
                    securityOptions.setVisibility(View.INVISIBLE);

                }
            }
        });

        changePin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                manager.offForgotOption(app);
                Intent intent = new Intent(SecurityActivity.this, AppPinActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });

        emailCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogEmailsList(SecurityActivity.this, new EmailSettingsActivity.EmailsListInterface() {
                    @Override
                    public void setEmail(String value) {
                        email.setText(value);
                    }
                });
            }
        });

        // The banner ad is requested only when IsInternet reports a connection.
        if (IsInternet.check(this)) {
            AdView adView = findViewById(R.id.adViewSecurityActivity);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

    }


    @Override
    public void onBackPressed() {
        // Back never closes the screen directly, so the switch and email are always checked and
        // saved first.
        enterPIN();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            enterPIN();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both cases act on requestCode alone. Returning from creation shows the options, and
        // returning from the disable PIN check saves the off state, stops security and closes.
        switch (requestCode) {
            case REQUEST_CODE_ENABLE:
                securityOptions.setVisibility(View.VISIBLE);

                break;
            case REQUEST_CODE_DISABLE:

                Toast.makeText(this, R.string.security_disabled, Toast.LENGTH_LONG).show();

                saveAndSet();
                finish();
                break;


        }
    }

    /**
     * Three cases are checked in order. On to off, when the lock was active at open, asks for the
     * PIN and defers saving to onActivityResult. Any other off state saves and closes. On saves
     * only if the email passes validation, otherwise the user stays with an error shown.
     */
    private void enterPIN() {

        Boolean newStateOn = securityOnOff.isChecked();
        if (!newStateOn && startStateOn) {

            app.lockManager.getAppLock().setShouldShowForgot(true);
            Intent pinIntent = new Intent(this, AppPinActivity.class);
            pinIntent.putExtra("type", 4);
            startActivityForResult(pinIntent, REQUEST_CODE_DISABLE);

        } else if (!newStateOn) {

            saveAndSet();
            finish();

        } else if (validateEmail()) {

            saveAndSet();
            finish();

        }
    }

    private boolean validateEmail() {
        String strEmail = email.getText().toString().trim();
        // An empty or malformed address sets an inline error and shows a short toast, and false
        // keeps enterPIN from saving.
        if (strEmail.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(strEmail).matches()) {
            email.setError(getString(R.string.error_enter_correct_email));
            Toast.makeText(getBaseContext(),R.string.error_enter_correct_email, Toast.LENGTH_SHORT).show();
            return false;
        }
        email.setError(null);
        return true;
    }

    /**
     * From Android M it needs USE_FINGERPRINT granted and detected hardware; older versions ask
     * FingerprintManagerCompat. Any exception leaves the result false, which hides the help.
     */
    private boolean isFingerprintAvailable() {
        boolean result = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(
                        this,
                        android.Manifest.permission.USE_FINGERPRINT
                ) == PackageManager.PERMISSION_GRANTED) {
                    FingerprintManager fingerprintManager = getSystemService(FingerprintManager.class);
                    if (fingerprintManager.isHardwareDetected()) {
                        result = true;
                    }
                }
            } else {
                FingerprintManagerCompat fManager = FingerprintManagerCompat.from(this);
                result = fManager.isHardwareDetected();
            }
        } catch (Exception ignored) {
        }

        return result;
    }

    private void saveAndSet(){
        // Stores the switch and the email text as they stand; when the lock is off, the text saved
        // is whatever the field holds, possibly empty.
        manager.saveSettings(app, new Settings(securityOnOff.isChecked(), email.getText().toString()));
        if (securityOnOff.isChecked()) {
            manager.startSecurity(app);
            Toast.makeText(this, R.string.security_enabled, Toast.LENGTH_LONG).show();
        } else {
            manager.stopSecurity(app);
        }
    }

}
