/*
 * Shows a non-cancelable dialog naming the stored recovery address and reports through
 * SecurityForgottenPinInterface whether the user chose Send (true) or Cancel (false). It acts at
 * construction; showForgotDialog in AppPinActivity is the caller and acts only on true.
 */
package co.melnono.karson.myfamily.Security;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import co.melnono.karson.myfamily.App;
import co.melnono.karson.myfamily.R;

public class DialogSecurityForgottenPin {

    public DialogSecurityForgottenPin(final Context context, final AppPinActivity.SecurityForgottenPinInterface answer) {

        // The address is read through SecurityManager.getSettings and inserted with String.format,
        // so the message resource must contain one placeholder for it.
        Settings settings = SecurityManager.getSettings((App) context.getApplicationContext());
        String email = settings.getEmail();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(context.getString(R.string.security_forgot_title))
                .setMessage(String.format(context.getString(R.string.security_forgot_message), email))
                .setCancelable(false)
                .setPositiveButton(R.string.security_send, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        answer.setRecovery(context, true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        answer.setRecovery(context, false);
                    }
                });
        builder.show();
    }


}
