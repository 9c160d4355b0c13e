/*
 * Shows a dialog that previews the people stored in a backup and asks how to restore them. The
 * constructor turns each JSON entry into a Person, shows them in a horizontal list through
 * AdapterMyFamily in backup mode, and preselects the skip option. Pressing Restore maps the
 * checked radio button to a restore mode constant and Cancel sends RESTORE_MODE_CANCEL, so the
 * caller's callback receives the chosen mode either way.
 */
package co.melnono.karson.myfamily.BackupRestore;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.melnono.karson.myfamily.Objects.AdapterMyFamily;
import co.melnono.karson.myfamily.Objects.Person;
import co.melnono.karson.myfamily.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static co.melnono.karson.myfamily.Objects.Keys.ADAPTER_BACKUP_MODE;
import static co.melnono.karson.myfamily.Objects.Keys.RESTORE_MODE_ADD_NEXT;
import static co.melnono.karson.myfamily.Objects.Keys.RESTORE_MODE_CANCEL;
import static co.melnono.karson.myfamily.Objects.Keys.RESTORE_MODE_OVERWRITE;
import static co.melnono.karson.myfamily.Objects.Keys.RESTORE_MODE_SKIP;

class DialogBackupMyFamilyContent {
    /**
     * The dialog is built and shown entirely in this constructor. Each element of jsonMyFamily is
     * read as an object with firstName, kinship, sex and avatar keys, and result is called from
     * whichever button is pressed.
     */
    DialogBackupMyFamilyContent(Context context, JSONArray jsonMyFamily, final BackupRestoreActivity.EmailGetBackupContentInterface result) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.backup_restore_dialog_backup_myfamily_content, null);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setTitle(R.string.backup_content_of_backup);
        alertDialogBuilder.setView(view);

        RecyclerView recyclerView = view.findViewById(R.id.rv_my_family);

        final RadioButton radioSkip = view.findViewById(R.id.radio_skip);
        final RadioButton radioOverwrite = view.findViewById(R.id.radio_overwrite);
        final RadioButton radioAddNext = view.findViewById(R.id.radio_add_next);

        /** RecyclerView set horizontal list
         */
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);

        ArrayList<Person> listOfPersons = new ArrayList<>();

        // An empty array gives an empty preview list, and the dialog is still shown.
        for (int i = 0; i < jsonMyFamily.length(); i++) {

            String firstName = null;
            int kinship = 0;
            int gender = 0;
            String base64Avatar = null;

            // If a key is missing or has the wrong type, the exception is printed and the fields
            // read before it keep their values. The rest stay null or 0, and the person is still
            // added. For example, a missing sex key leaves gender at 0 and the avatar null, while
            // firstName and kinship are kept.
            try {
                JSONObject jsonPerson = jsonMyFamily.getJSONObject(i);

                firstName = jsonPerson.getString("firstName");
                kinship = jsonPerson.getInt("kinship");
                // The JSON key is sex, and its value becomes the Person's gender.
                gender = jsonPerson.getInt("sex");
                base64Avatar = jsonPerson.getString("avatar");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            Person person = new Person(firstName, base64Avatar, kinship, gender);
            listOfPersons.add(person);
        }

        RecyclerView.Adapter adapter = new AdapterMyFamily(context, listOfPersons, ADAPTER_BACKUP_MODE, null);
        recyclerView.setAdapter(adapter);

        /* Remove a focus from RecyclerView
         */
        recyclerView.setFocusable(false);

        // Skip is preselected, so the final else branch below is the result when the user presses
        // Restore without changing anything.
        radioSkip.setChecked(true);


        /** Positive button action ( Restore ), negative button action ( Cancel )
         */
        // Set a dialog message, a positive and negative button actions
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(R.string.backup_restore, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        int typeOfRestore;

                        // Overwrite is checked first, then add-next, so skip is returned whenever
                        // neither of those is checked.
                        if (radioOverwrite.isChecked()) {
                            // No. 1: Overwrite existing records
                            typeOfRestore = RESTORE_MODE_OVERWRITE;
                        } else if (radioAddNext.isChecked()) {
                            // No. 2: Add the new records, do not overwrite
                            typeOfRestore = RESTORE_MODE_ADD_NEXT;
                        } else {
                            // No. 0: Skip existing records
                            typeOfRestore = RESTORE_MODE_SKIP;
                        }

                        dialog.cancel(); // hide the dialog

                        result.onResult(typeOfRestore); // result method of the interface
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    // The dialog is built with setCancelable(false), so back presses and outside
                    // touches don't close it. The caller therefore hears back only through this
                    // handler or the Restore one.
                    public void onClick(DialogInterface dialog, int id) {
                        // negative button action
                        // -1: back to previous screen
                        result.onResult(RESTORE_MODE_CANCEL);
                        // hide the dialog
                        dialog.cancel();
                    }
                });


        // Create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // Show it
        alertDialog.show();
    }
}
