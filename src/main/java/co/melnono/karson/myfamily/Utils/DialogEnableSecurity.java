/*
 * Asks the user whether to turn on security and passes the yes or no answer to
 * EnableSecurityInterface.setResult.
 */
package co.melnono.karson.myfamily.Utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import co.melnono.karson.myfamily.AddPersonActivity;
import co.melnono.karson.myfamily.R;

public class DialogEnableSecurity {
    public DialogEnableSecurity(Context context, final AddPersonActivity.EnableSecurityInterface enableSecurity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so back press and outside taps are ignored and the dialog closes through
        // Yes or No, each reporting its answer.
        builder.setTitle(R.string.security_dialog_enable_security)
                .setMessage(R.string.security_dialog_enable_security_text)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        enableSecurity.setResult(true);
                    }
                })
                .setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        enableSecurity.setResult(false);
                    }
                });

        // The dialog opens from the constructor, so creating the object is all a caller does.
        AlertDialog alert = builder.create();
        alert.show();
    }
}
