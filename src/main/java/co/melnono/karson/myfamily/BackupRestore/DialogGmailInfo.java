/*
 * Shown by TestEmail after a failed IMAP login on a Gmail server: explains that the account must
 * have IMAP access turned on and that the app needs an app password instead of the account
 * password. It opens from the constructor, so callers only create it.
 */
package co.melnono.karson.myfamily.BackupRestore;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import co.melnono.karson.myfamily.R;

class DialogGmailInfo {
    DialogGmailInfo(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.backup_gmail_info_title)
                .setMessage(R.string.backup_gmail_info_text)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
