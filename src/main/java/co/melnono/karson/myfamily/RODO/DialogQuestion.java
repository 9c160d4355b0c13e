/*
 * Shows a yes/no question dialog as soon as it is constructed and reports the choice through
 * ResultInterface, so callers create it with new and never keep the instance.
 */
package co.melnono.karson.myfamily.RODO;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import co.melnono.karson.myfamily.R;

class DialogQuestion {
    /**
     * The dialog is cancelable, so Back or a tap outside closes it without running either button,
     * and answer is never called in that case.
     */
    DialogQuestion(Context context, String question, final ResultInterface result) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(question);
        builder.setCancelable(true)
                .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                        // Yes closes the dialog first and then reports true; No reports false
                        // first and then cancels the dialog.
                        result.answer(true);

                    }
                })
                .setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        result.answer(false);
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public interface ResultInterface {
        void answer(Boolean value);
    }

}
