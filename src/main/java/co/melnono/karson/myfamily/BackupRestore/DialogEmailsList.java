/*
 * Offers the e-mail addresses already stored on Person records so the user can pick one for the
 * backup account. The constructor collects the addresses into emailsList and then shows them in a
 * ListView inside a cancelable dialog. Tapping an address hands the string to the callback and
 * closes the dialog. When there are no addresses, only a toast is shown and the callback is not
 * called.
 */
package co.melnono.karson.myfamily.BackupRestore;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import co.melnono.karson.myfamily.App;
import co.melnono.karson.myfamily.Objects.Person;
import co.melnono.karson.myfamily.R;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DialogEmailsList {

    /**
     * Filled by addEmailsToList and read by the ArrayAdapter. It holds each non-empty address
     * once, in query order.
     */
    private List<String> emailsList = new ArrayList<>();

    public DialogEmailsList(Context context, final EmailSettingsActivity.EmailsListInterface emailsListInterface) {

        final App app = (App) context.getApplicationContext();

        // Reads every Person record through the App's realm field.
        addEmailsToList(app.realm.where(Person.class).findAll());

        // If List of E-mails is not empty
        if (!emailsList.isEmpty()) {
            ListView listView = new ListView(context);
            listView.setPadding(app.dpToPx(20), app.dpToPx(20), app.dpToPx(20), app.dpToPx(20));
            listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, emailsList));

            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

            // List of emails
            alertDialogBuilder.setTitle(R.string.backup_dialog_list_of_emails);
            alertDialogBuilder.setView(listView);
            alertDialogBuilder.setCancelable(true)
                    .setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                        }
                    });

            final AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

            // Click on list item
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Interface result method
                    emailsListInterface.setEmail(parent.getItemAtPosition(position).toString());
                    alertDialog.cancel();
                }
            });
        } else {
            // No E-mail addresses found
            Toast.makeText(context, R.string.toast_no_addresses_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Add e-mails from Person class to list
     * */
    private void addEmailsToList(RealmResults<Person> personList) {

        // Cleared first so that a repeat call doesn't append to earlier results.
        emailsList.clear();

        // If person list exists
        if (personList.size() > 0) {
            // For each object (person)
            for (Person person : personList) {
                // If person email not null and not empty
                if (person.getEmail()!= null && !person.getEmail().isEmpty()) {
                    emailsList.add(person.getEmail());
                }
            }
            // Remove duplicate elements from list
            Set<String> emailsSet = new LinkedHashSet<>(emailsList);
            emailsList.clear();
            emailsList.addAll(emailsSet);
        }
    }

}
