/*
 * Lock screen built on lollipin's AppLockActivity, using its own PIN layout and adding recovery
 * for a forgotten PIN. Recovery is a chain of callbacks: DialogSecurityForgottenPin asks whether
 * to send, IsInternet checks connectivity, SendHelpEmail mails a random six-digit code to the
 * stored address, and enterPasswordDialog asks for that code up to three times. A correct code
 * saves disabled Settings, stops the lock through SecurityManager and finishes the activity. The
 * app field is set in showForgotDialog and onPinSuccess and is read by enterPasswordDialog for dp
 * conversion.
 */
package co.melnono.karson.myfamily.Security;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import co.melnono.karson.myfamily.App;
import co.melnono.karson.myfamily.Karson.IsInternet;
import co.melnono.karson.myfamily.R;

import com.github.omadahealth.lollipin.lib.managers.AppLockActivity;

import java.security.SecureRandom;

public class AppPinActivity extends AppLockActivity {

    App app;

    @Override
    public int getContentView() {
        return R.layout.security_pin_code;
    }

    @Override
    public void showForgotDialog() {
        app = (App) getApplicationContext();
        // The first Settings record from realm supplies the recipient address; settings must not
        // be null here, or the send path throws.
        final Settings settings = app.realm.where(Settings.class).findFirst();
        new DialogSecurityForgottenPin(this, new SecurityForgottenPinInterface() {
            @Override
            public void setRecovery(final Context context, Boolean start) {

                if (start) {
                    if (IsInternet.check(context)) {
                        // The code is created before sending so that the same value is both mailed
                        // and later compared in enterPasswordDialog.
                        final String recoveryCode = getRandomString(6);

                        new SendHelpEmail(context, settings.getEmail(), recoveryCode, new EmailSendHelpInterface() {
                            @Override
                            public void onResult(Boolean value) {
                                if (value) {
                                    app.statsIncrement(App.SECURITY_ACCESS_RECOVERY);
                                    enterPasswordDialog(context, recoveryCode, 0, new PasswordInterface() {
                                        @Override
                                        public void setPassword(Boolean value) {
                                            if (value) {
                                                SecurityManager manager = new SecurityManager();
                                                // Settings(false, null) is stored before
                                                // stopSecurity, so the saved state already reads as
                                                // inactive when the lock stops.
                                                manager.saveSettings(app, new Settings(false, null));
                                                manager.stopSecurity(app);
                                                Toast.makeText(context, R.string.security_disabled, Toast.LENGTH_LONG).show();
                                                finish();
                                            } else {
                                                Toast.makeText(context, R.string.security_not_disabled, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.security_toast_password_send_failed, Toast.LENGTH_LONG).show();
                                }
                            }
                        }).execute();

                    } else {
                        Toast.makeText(context, R.string.security_toast_no_internet_connection, Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

    }

    @Override
    public void onPinFailure(int attempts) {

    }

    @Override
    public void onPinSuccess(int attempts) {
        app = (App) getApplicationContext();
    }

    @Override
    public int getPinLength() {
        return super.getPinLength();
    }

    /**
     * tryCount counts earlier wrong entries, starting at 0, and the title shows 3 - tryCount
     * attempts left: 3, then 2, then 1. Each wrong entry opens a fresh dialog with tryCount + 1; a
     * wrong entry at tryCount 2, or Cancel, ends with a toast only. As a result, the callback
     * receives only true from this method.
     */
    void enterPasswordDialog(final Context context, final String password, final int tryCount, final PasswordInterface passwordInterface) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getResources().getString(R.string.security_enter_password) + " (" + getResources().getString(R.string.backup_trials) +": " + String.valueOf(3 - tryCount) + ")");
        final EditText input = new EditText(context);
        // The six-character limit and numeric keyboard match the digits-only code from
        // getRandomString(6).
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        alertDialog.setView(input, app.dpToPx(50), 0, app.dpToPx(50), 0);
        // Not cancelable, so only OK or Cancel can close it.
        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The comparison uses String.matches, so the code is treated as a regular
                        // expression; because it holds only digits, this is the same as an exact
                        // match of the trimmed input.
                        if (input.getText().toString().trim().matches(password)) {
                            passwordInterface.setPassword(true);
                        } else {
                            if (tryCount < 2) {
                                enterPasswordDialog(context, password, tryCount + 1, passwordInterface);
                                Toast.makeText(context, R.string.backup_toast_bad_password, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, R.string.security_not_disabled, Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                });

        alertDialog.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(context, R.string.security_not_disabled, Toast.LENGTH_LONG).show();
                        dialog.cancel();
                    }
                });

        alertDialog.show();
    }

    /**
     * Appends sizeOfRandom digits, each chosen uniformly from 0 to 9 by SecureRandom. Leading
     * zeros are kept, so 6 always gives exactly six characters, and 0 returns an empty string.
     */
    private String getRandomString(final int sizeOfRandom) {

        final String digits = "0123456789";
        final StringBuilder randStr = new StringBuilder();
        final SecureRandom random = new SecureRandom();
        int num;
        int remaining = sizeOfRandom;
        while (remaining != 0) {
            num = random.nextInt(digits.length());
            randStr.append(digits.charAt(num));
            remaining--;
        }
        return randStr.toString();
    }

    public interface SecurityForgottenPinInterface {
        /**
         * send is true when the user chose Send and false on Cancel.
         */
        void setRecovery(Context context, Boolean send);
    }

    public interface EmailSendHelpInterface {
        void onResult(Boolean value);
    }

    public interface PasswordInterface {
        void setPassword(Boolean correct);
    }

}
