/*
 * Screen for entering, testing and saving the IMAP account used for e-mail backups. onCreate binds
 * the views and loads the stored Email record from Realm. It then either fills the form from that
 * record or sets a default port, and wires listeners that keep the port, the test button and the
 * derived fields in step. The Test button asks for a password, validates every field and runs
 * TestEmail; a passed test disables the button until a field or the security choice changes. Back
 * or Up saves the form as a new record replacing the old one, then finishes.
 */
package co.melnono.karson.myfamily.BackupRestore;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.melnono.karson.myfamily.App;
import co.melnono.karson.myfamily.Karson.IsInternet;
import co.melnono.karson.myfamily.R;

import com.github.omadahealth.lollipin.lib.PinCompatActivity;

import io.realm.Realm;

public class EmailSettingsActivity extends PinCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.input_user)
    EditText inputUser;
    @BindView(R.id.input_imap_server)
    EditText inputImapServer;
    @BindView(R.id.input_security)
    RadioGroup inputSecurity;
    @BindView(R.id.input_security_none)
    RadioButton inputSecurityNone;
    @BindView(R.id.input_security_ssl)
    RadioButton inputSecuritySsl;
    @BindView(R.id.btn_test)
    Button btnTest;
    @BindView(R.id.btn_email_copy)
    Button btnEmailCopy;
    @BindView(R.id.input_port)
    EditText inputPort;
    @BindView(R.id.input_email)
    EditText inputEmail;

    App app;

    /**
     * Opened in onCreate and closed in onDestroy; saveSettings writes through it.
     */
    Realm realm;

    /**
     * The stored account, or null when none exists. saveSettings deletes it before adding the
     * replacement.
     */
    Email email;

    /**
     * Standard IMAP ports, 143 for plain and 993 for SSL. They are the defaults when the security
     * choice changes or the port is left empty.
     */
    private static final String PORT = "143";
    private static final String PORT_SSL = "993";

    /**
     * Lets the password dialog hand back what the user typed.
     */
    public interface PasswordInterface {
        void setPassword(String password);
    }

    /**
     * Lets DialogEmailsList hand back the chosen address.
     */
    public interface EmailsListInterface {
        void setEmail(String myEmail);
    }

    /**
     * Shared by the four text fields; view tells which field this instance watches.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit to these fields resets the test button, so a passed test is cleared as soon
            // as the settings change.
            switch (view.getId()) {
                case R.id.input_email:
                case R.id.input_user:
                case R.id.input_imap_server:
                case R.id.input_port:
                    resetTestButton();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.backup_restore_email_settings_activity);

        ButterKnife.bind(this);

        app = (App) EmailSettingsActivity.this.getApplication();

        realm = Realm.getDefaultInstance();

        BackupRestoreManager backupRestoreManager = new BackupRestoreManager();

        // Toolbar
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // findFirst returns null when no account is stored. Because saving replaces the record, at
        // most one account is kept.
        email = realm.where(Email.class).findFirst();

        // The watchers are attached before the form is filled, so the setText calls in accountEdit
        // also reset the test button.
        inputEmail.addTextChangedListener(new MyTextWatcher(inputEmail));
        inputImapServer.addTextChangedListener(new MyTextWatcher(inputImapServer));
        inputPort.addTextChangedListener(new MyTextWatcher(inputPort));
        inputUser.addTextChangedListener(new MyTextWatcher(inputUser));

        // When isEmail reports true, accountEdit reads the fields of email directly.
        if (backupRestoreManager.isEmail(realm)) {
            accountEdit();
        } else {
            accountNew();
        }

        /* INPUT SECURITY CHANGE
         */
        inputSecurity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // This listener is registered after accountEdit, so restoring the saved security
            // choice there does not replace the saved port. A change made later by the user does
            // overwrite any custom port with that mode's default.
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reset the test button
                resetTestButton();
                // Close keyboard
                app.closeSoftKeyboard(EmailSettingsActivity.this.getCurrentFocus());
                // Remove mistakes in edit text fields
                inputPort.setError(null);
                // Insert a default port number on select a radio button
                if (inputSecurityNone.isChecked()) {
                    inputPort.setText(PORT);
                } else if (inputSecuritySsl.isChecked()) {
                    inputPort.setText(PORT_SSL);
                }
            }
        });
        // Call method fillFields by detect touch event on input user
        inputUser.setOnTouchListener(new View.OnTouchListener() {
            // Returning false lets the EditText still handle the touch, so it gets focus and the
            // cursor as usual. fillFields runs on every touch event but only fills blank fields.
            public boolean onTouch(View v, MotionEvent event) {
                fillFields();
                return false;
            }
        });
        // Call method fillFields by detect touch event on input imap server
        inputImapServer.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                fillFields();
                return false;
            }
        });
    }

    /** ON BACK PRESSED
     */
    @Override
    public void onBackPressed() {
        // saveSettings also finishes the activity, so super is not needed to close it.
        saveSettings();
    }

    /** ON OPTION ITEM SELECT
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Get ID of selected item
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The Up arrow saves and closes just as Back does.
                saveSettings();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /*ON DESTROY
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened in onCreate, after which email and other objects read from it
        // can no longer be used.
        realm.close();
    }

    // ON CLICK
    @OnClick({R.id.btn_test, R.id.btn_email_copy})
    public void onViewClicked(View view) {

        switch (view.getId()) {

            case R.id.btn_test: // TEST BUTTON
                BackupRestoreManager backupRestoreManager = new BackupRestoreManager();
                // Enter password dialog
                backupRestoreManager.enterPasswordDialog(EmailSettingsActivity.this, new PasswordInterface() {
                    @Override
                    public void setPassword(String password) {
                        // Close keyboard
                        app.closeSoftKeyboard(EmailSettingsActivity.this.getCurrentFocus());
                        // Validate account
                        accountValidate(password);
                    }
                });
                break;

            case R.id.btn_email_copy:
                new DialogEmailsList(EmailSettingsActivity.this, new EmailsListInterface() {
                    @Override
                    public void setEmail(String myEmail) {
                        // Add selected email to input email field
                        inputEmail.setText(myEmail);
                        // User and server are cleared so that fillFields, which fills only blank
                        // fields, derives both from the newly chosen address.
                        inputUser.setText(null);
                        inputImapServer.setText(null);

                        fillFields(); //call method fill all fields
                    }
                });
                break;
        }
    }
    
    /** ACCOUNT NEW
     */
    private void accountNew() {
        // Set a default port after opening the activity
        if (inputPort.getText().toString().trim().isEmpty()) {
            
            // If neither option is checked, the port stays empty, and saveSettings then falls back
            // to 143.
            if (inputSecurityNone.isChecked()) {
                inputPort.setText(PORT);
            } else if (inputSecuritySsl.isChecked()) {
                inputPort.setText(PORT_SSL);
            }
        }
    }
    
    /** ACCOUNT EDIT
     */
    private void accountEdit() {
        // Requires email to be non-null; every field is filled from the stored record.
        inputEmail.setText(email.getEmail()); // email
        inputUser.setText(email.getUser()); // user
        inputImapServer.setText(email.getImapServer()); // imap server
        inputPort.setText(String.valueOf(email.getPort())); // port

        if (email.getSsl()) {
            inputSecuritySsl.setChecked(true); // security ssl
        } else {
            inputSecurityNone.setChecked(true); // security none
        }
    }

    /* RESET TEST BUTTON
     * Reset the test button to its untested state
     * */
    private void resetTestButton() {
        // Restores the untested label and re-enables the button after a passed test disabled it.
        btnTest.setText(R.string.backup_email_test);
        btnTest.setEnabled(true);
    }

    /* FILL FIELDS
     */
    private void fillFields() {
        // Acts only on a valid address and fills only blank fields, so text the user typed is not
        // overwritten.
        String emailAddress = inputEmail.getText().toString().trim();
        // Email validate
        if (!emailAddress.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
            // Input user
            if (inputUser.getText().toString().trim().isEmpty()) {
                inputUser.setText(emailAddress);
                inputUser.setError(null);
            }
            // Input imap server
            if (inputImapServer.getText().toString().trim().isEmpty()) {
                String domain = emailAddress.substring(emailAddress.indexOf('@') + 1, emailAddress.length());
                inputImapServer.setText("imap." + domain);
                inputImapServer.setError(null);
            }
        }
    }

    /** SAVE SETTINGS
     */
    private void saveSettings() {
        // If input email is not empty
        if (!inputEmail.getText().toString().isEmpty()) {
            // An empty port is saved as the security mode's default, as accountNew fills it in
            String port = inputPort.getText().toString().trim();

            // An empty port falls back to the checked mode's default; for example, an empty port
            // with SSL checked saves 993. A non-empty port is parsed with Integer.parseInt.
            Email newEmail = new Email(
                    inputEmail.getText().toString(),
                    inputUser.getText().toString(),
                    inputImapServer.getText().toString(),
                    Integer.parseInt(port.isEmpty() ? (inputSecuritySsl.isChecked() ? PORT_SSL : PORT) : port),
                    inputSecuritySsl.isChecked());

            // Save account in Realm
            realm.beginTransaction();
            // Check if email exists
            if (email != null) {
                // Remove account
                email.deleteFromRealm();
            }
            // Add new account
            realm.copyToRealm(newEmail);
            // The delete and the insert share one transaction and are committed together.
            realm.commitTransaction();
            // Saved
            Toast.makeText(this, getString(R.string.backup_email_settings_saved), Toast.LENGTH_SHORT).show();
        }

        // The activity closes whether or not anything was saved. With an empty address field,
        // nothing is written and the old record stays.
        finish();
    }

    /** ACCOUNT VALIDATE
     */
    private void accountValidate(String password) {
        // Every validator runs rather than stopping at the first failure, so each invalid field
        // shows its error at once.
        Boolean cancel = false;

        if (!validateEmail()) {
            cancel = true;
        }
        if (!validateUser()) {
            cancel = true;
        }
        if (!validateImapServer()) {
            cancel = true;
        }
        if (!validatePort()) {
            cancel = true;
        }

        if (cancel) {
            resetTestButton();
        } else {
            // TestEmail is started only when IsInternet.check passes; otherwise a toast is shown
            // and the button is left as it is.
            if (IsInternet.check(this)) {
                new TestEmail(this, inputImapServer.getText().toString(),
                                    Integer.parseInt(inputPort.getText().toString()),
                                    inputUser.getText().toString(),
                                    password,
                                    inputSecuritySsl.isChecked(),
                                    true,
                                    new BackupRestoreManager.TestEmailInterface() {
                    @Override
                    public void result(boolean success) {
                        // On success the button is disabled with the OK label until a field or the
                        // security choice changes. A failure leaves it unchanged here.
                        if (success) {
                            btnTest.setEnabled(false);
                            btnTest.setText(R.string.backup_email_test_ok);
                        }
                    }
                }).execute();
            } else {
                Toast.makeText(this, R.string.backup_toast_no_internet_connection, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Validating form
     */
    private boolean validateEmail() {
        // After trimming, the address must be non-empty and match Patterns.EMAIL_ADDRESS.
        String email = inputEmail.getText().toString().trim();

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            inputEmail.setError(getString(R.string.backup_validate_email));
            return false;
        }
        return true;
    }

    /**
     * Only requires non-blank text, and clears any earlier error when it passes.
     */
    private boolean validateUser() {
        if (inputUser.getText().toString().trim().isEmpty()) {
            inputUser.setError(getString(R.string.backup_validate_user));
            return false;
        } else {
            inputUser.setError(null);
        }
        return true;
    }

    private boolean validateImapServer() {
        String imapServer = inputImapServer.getText().toString().trim();

        // The host must match Patterns.DOMAIN_NAME, for example the imap.b.c form that fillFields
        // builds.
        if (imapServer.isEmpty() || !Patterns.DOMAIN_NAME.matcher(imapServer).matches()) {
            inputImapServer.setError(getString(R.string.backup_validate_imap_server));
            return false;
        }
        return true;
    }

    private boolean validatePort() {
        // Only checks for blank text; accountValidate parses the value as an int afterwards.
        if (inputPort.getText().toString().trim().isEmpty()) {
            inputPort.setError(getString(R.string.backup_validate_port));
            return false;
        } else {
            inputPort.setError(null);
        }
        return true;
    }

}
