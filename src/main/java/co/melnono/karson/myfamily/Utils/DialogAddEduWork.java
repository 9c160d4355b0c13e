/*
 * Shows a dialog to add or edit one education or work entry of the person being edited, which the
 * App returns from getEditPerson(). If an entry is passed in, its fields fill the form, and Yes
 * replaces that entry at the same index in the person's RealmList; otherwise a new entry is
 * inserted. The outcome goes to the listener held by InterfaceAnswerForDialogs: true on Yes, false
 * on Cancel. Text watchers keep Yes enabled only while the name is non-blank and the e-mail is
 * blank or well formed.
 */
package co.melnono.karson.myfamily.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import co.melnono.karson.myfamily.AddPersonActivity;
import co.melnono.karson.myfamily.App;
import co.melnono.karson.myfamily.Objects.PersonEduWork;
import co.melnono.karson.myfamily.R;

import io.realm.RealmList;

import static co.melnono.karson.myfamily.Objects.Keys.ADDRESSES_EDU_WORK;
import static co.melnono.karson.myfamily.Objects.Keys.SCHOOL;
import static co.melnono.karson.myfamily.Objects.Keys.WORK;

public class DialogAddEduWork {
    /**
     * These two fields are members because validateName and validateEmail read them from inside
     * the watchers; the other views are locals captured by the listeners.
     */
    private EditText etName, etEmail;
    private Context context;

    public DialogAddEduWork(final Context context, final PersonEduWork eduWork, final InterfaceAnswerForDialogs dialogAnswer) {
        this.context = context;
        final App app=(App) context.getApplicationContext();
        // A null eduWork means add mode; the flag chooses the title, whether the form is prefilled
        // and whether the old entry is removed on save.
        final Boolean isEdit = eduWork != null;
        // Looked up once, before the dialog opens; on save the old entry is removed at this index
        // and the new one inserted there, so list order is kept.
        final int editPosition = app.getEditPerson().getEduWork().indexOf(eduWork);
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.dialog_add_edu_work, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(isEdit?R.string.dialog_title_edit_education_work:R.string.dialog_title_add_education_work);
        alertDialogBuilder.setView(promptsView);

        etName = promptsView.findViewById(R.id.name);
        final EditText etAddress = promptsView.findViewById(R.id.address);
        etEmail = promptsView.findViewById(R.id.email);
        final EditText etPhone = promptsView.findViewById(R.id.phone);
        final EditText etOtherData = promptsView.findViewById(R.id.other_data);
        final RadioButton rEducation = promptsView.findViewById(R.id.radio_education);
        final RadioButton rWork = promptsView.findViewById(R.id.radio_work);
        Button button_address_copy=promptsView.findViewById(R.id.address_copy);

        if (isEdit){
            // Type 1 is education and 2 is work; both radios are set so that exactly the stored
            // type shows as checked.
            rEducation.setChecked(eduWork.getType() == SCHOOL);
            rWork.setChecked(eduWork.getType() == WORK);
            etName.setText(eduWork.getName());
            etAddress.setText(eduWork.getAddress());
            etEmail.setText(eduWork.getEmail());
            etPhone.setText(eduWork.getPhone());
            etOtherData.setText(eduWork.getOther());
        }

        // Not cancelable, so back press and outside taps are ignored and the dialog closes through
        // Yes or Cancel, each of which reports to the listener.
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        int pos=app.getEditPerson().getEduWork().size()-1;
                        if (isEdit) {
                            app.getEditPerson().getEduWork().remove(editPosition);
                            pos = editPosition;
                        }
                        RealmList<PersonEduWork> listEduWork=app.getEditPerson().getEduWork();
                        // Radio state maps to type: education checked gives 1, and anything else
                        // gives 2, including neither radio being checked.
                        PersonEduWork personEducationWork = new PersonEduWork(rEducation.isChecked()?SCHOOL:WORK, etName.getText().toString(),
                                etAddress.getText().toString(), etEmail.getText().toString(), etPhone.getText().toString(),
                                etOtherData.getText().toString());
                        listEduWork.add(pos, personEducationWork);
                        // dialogAnswer must already hold a listener from setListener, because
                        // getListener() returns whatever was set.
                        dialogAnswer.getListener().onDialogCompleted(true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialogAnswer.getListener().onDialogCompleted(false);
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // AlertDialog creates its buttons only when shown, so this lookup and the initial enable
        // state must come after show().
        final Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // In add mode the name starts empty, so Yes starts disabled and validateName shows its
        // error on the name field at once.
        if (!validateName()) {
            positiveButton.setEnabled(false);
        }

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String email = etEmail.getText().toString().trim();

                // Each watcher runs the validator (which also sets the error hint) only for its
                // own field and checks the other field silently. Example: name "Ann" with e-mail
                // "a@b" fails the pattern, so Yes stays disabled.
                if (validateName() && (email.isEmpty() || android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches())) {
                    positiveButton.setEnabled(true);
                } else {
                    positiveButton.setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (validateEmail() && !etName.getText().toString().trim().isEmpty()) {
                    positiveButton.setEnabled(true);
                } else {
                    positiveButton.setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        button_address_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 lists the addresses of education and work entries across all stored
                // persons; the chosen one fills the address field.
                new DialogAddressList(context, ADDRESSES_EDU_WORK, new AddPersonActivity.AddressListInterface() {
                    @Override
                    public void setAddress(String address) {
                        etAddress.setText(address);
                    }
                });

            }
        });

    }
    
    /**
     * Whitespace-only text such as "  " trims to empty, so it counts as missing; the error hint is
     * cleared once a name is present.
     */
    private boolean validateName() {
        String name = etName.getText().toString().trim();
        if (name.isEmpty()) {
            etName.setError(context.getString(R.string.error_enter_name));
            return false;
        } else {
            etName.setError(null);
        }
        return true;
    }

    /**
     * An empty e-mail is accepted; only non-empty text must match Patterns.EMAIL_ADDRESS.
     */
    private boolean validateEmail() {
        String email = etEmail.getText().toString().trim();
        if (!email.isEmpty() && !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setError(context.getString(R.string.error_enter_correct_email));
            return false;
        } else {
            etEmail.setError(null);
        }
        return true;
    }

}
