/*
 * Lists the available backups by date in a dialog that can't be dismissed and reports the user's
 * pick. Each label is a localized prefix plus the date as day.month.year and 24-hour time. Tapping
 * an item passes the matching Date to the callback, and Cancel passes null.
 */
package co.melnono.karson.myfamily.BackupRestore;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import co.melnono.karson.myfamily.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

class DialogBackupsList {
    DialogBackupsList(Context context, ArrayList<Date> backupDates, final BackupRestoreActivity.EmailGetItemOfBackupsListInterface result) {

        // The pattern uses the device's default locale and time zone and ends with a trailing
        // space.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy, HH:mm ");

        String[] listOfDateString = new String[backupDates.size()];

        // Labels are built in list order, so index which in the click handler maps back to the
        // same Date.
        for (int i = 0; i < backupDates.size(); i++){
            // getTime() yields milliseconds, which DateFormat.format accepts as a Number.
            listOfDateString[i] = context.getString(R.string.backup_backup_from)+" "+
                    simpleDateFormat.format(backupDates.get(i).getTime());
        }

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        // Choose one of
        alertDialogBuilder.setTitle(R.string.backup_choose_one_of);
        alertDialogBuilder.setItems(listOfDateString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.onResult(backupDates.get(which));
            }
        });

        alertDialogBuilder
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // null tells the caller that no backup was chosen.
                        result.onResult(null);
                        dialog.cancel();
                    }
                });
        // Show it
        alertDialogBuilder.create().show();
    }
}
