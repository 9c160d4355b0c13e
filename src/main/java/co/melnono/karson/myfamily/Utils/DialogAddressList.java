/*
 * Lets the user pick an address already stored in the Realm database to copy into a form. It loads
 * every Person, collects addresses of the kind given by type into addressList and, if any are
 * found, shows them in a list dialog; tapping one passes it to the AddressListInterface callback
 * and closes the dialog. A button widens the list to every kind of address. When nothing is found,
 * only a toast appears and no dialog opens.
 */
package co.melnono.karson.myfamily.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import co.melnono.karson.myfamily.AddPersonActivity;
import co.melnono.karson.myfamily.App;
import co.melnono.karson.myfamily.Objects.Person;
import co.melnono.karson.myfamily.Objects.PersonAssurance;
import co.melnono.karson.myfamily.Objects.PersonEduWork;
import co.melnono.karson.myfamily.R;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static co.melnono.karson.myfamily.Objects.Keys.ADDRESSES_ALL;
import static co.melnono.karson.myfamily.Objects.Keys.ADDRESSES_ASSURANCES;
import static co.melnono.karson.myfamily.Objects.Keys.ADDRESSES_EDU_WORK;
import static co.melnono.karson.myfamily.Objects.Keys.ADDRESSES_PERSONAL;

public class DialogAddressList {

    /**
     * The adapter is built over addressList itself, so clearing and refilling that list and then
     * calling notifyDataSetChanged changes the rows shown.
     */
    private ArrayAdapter<String> adapter;
    private List<String> addressList = new ArrayList<>();

    public DialogAddressList(Context context, int type, final AddPersonActivity.AddressListInterface result) {
        App app = (App) context.getApplicationContext();
        final LayoutInflater li = LayoutInflater.from(context);
        final View promptsView = li.inflate(R.layout.dialog_address_list, null);
        // The query result is kept so the all-addresses button can rebuild the list from the same
        // persons.
        final RealmResults<Person> family = app.realm.where(Person.class).findAll();
        // Must run before the emptiness check, which chooses between the dialog and the toast.
        addAddressesToList(type, family);
        if(!addressList.isEmpty()) {
            final ListView listView = promptsView.findViewById(
                    R.id.list);
            adapter = new ArrayAdapter<>(context,
                    android.R.layout.simple_list_item_1, addressList);
            listView.setAdapter(adapter);
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle(R.string.dialog_list_of_addresses);
            alertDialogBuilder.setView(promptsView);
            alertDialogBuilder
                    .setCancelable(true)
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view,
                                        int position, long id) {
                    Object o = listView.getItemAtPosition(position);
                    // The row text is the address string itself, so toString() returns the address
                    // to hand back.
                    result.setAddress(o.toString());
                    alertDialog.cancel();
                }
            });

            // This button is wired only when the first list is non-empty, because otherwise no
            // dialog is shown.
            Button button_all_addresses = promptsView.findViewById(R.id.all_addresses);
            button_all_addresses.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 4 rebuilds the list with every kind of address; duplicates across kinds
                    // are removed as well.
                    addAddressesToList(ADDRESSES_ALL, family);
                    adapter.notifyDataSetChanged();
                }
            });
        }
        else Toast.makeText(context, R.string.toast_no_addresses_found, Toast.LENGTH_SHORT).show();

    }

    /**
     * Type codes: 1 the person's own address, 2 addresses of education and work entries, 3
     * addresses of assurance entries, 4 all three; other values add nothing. Null and empty
     * addresses are skipped, and the list is cleared first so each call replaces the previous
     * contents.
     */
    private void addAddressesToList(int type, RealmResults<Person> family){
        addressList.clear();
        if (family.size() > 0) {
            for (Person person : family) {
                if ((type == ADDRESSES_PERSONAL || type == ADDRESSES_ALL) && person.getAddress() != null && !person.getAddress().isEmpty())
                    addressList.add(person.getAddress());
                if (type == ADDRESSES_EDU_WORK || type == ADDRESSES_ALL)
                    if (person.getEduWork() != null)
                        for (PersonEduWork eduWork : person.getEduWork()) {
                            if (eduWork.getAddress() != null && !eduWork.getAddress().isEmpty())
                                addressList.add(eduWork.getAddress());
                        }
                if (type == ADDRESSES_ASSURANCES || type == ADDRESSES_ALL)
                    if(person.getPersonAssurance()!=null)
                        for (PersonAssurance personAssurance : person.getPersonAssurance())
                            if(personAssurance.getAddress()!=null && !personAssurance.getAddress().isEmpty())
                                addressList.add(personAssurance.getAddress());
            }
            // LinkedHashSet drops repeats and keeps the order of first appearance, e.g.
            // ["A","B","A"] becomes ["A","B"].
            Set<String> noDupSet = new LinkedHashSet<>(addressList);
            addressList.clear();
            addressList.addAll(noDupSet);
        }
    }
}
