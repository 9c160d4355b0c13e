/*
 * The About dialog opened from the drawer: the app name with its version and version date. It
 * opens from the constructor, so callers only create it.
 */
package co.melnono.karson.myfamily.Utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import co.melnono.karson.myfamily.App;
import co.melnono.karson.myfamily.R;

public class DialogAboutApp {
    public DialogAboutApp(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_name)
                .setMessage(context.getString(R.string.about_version, App.APP_VER, App.APP_VER_DATE))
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
