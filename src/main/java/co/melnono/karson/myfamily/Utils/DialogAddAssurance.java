/*
 * Builds and shows a dialog for adding or editing one PersonAssurance in the list of the person
 * being edited in App. The constructor fills the form from the given object in edit mode. On OK it
 * writes an entry built from the fields into that list and reports true through dialogAnswer;
 * Cancel reports false. Text watchers call the validate methods, which set or clear field errors,
 * and switch OK on or off after every edit. Changes to the month and year pickers re-cap the day
 * picker through getLastDayOfMonth.
 */
package co.melnono.karson.myfamily.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import co.melnono.karson.myfamily.AddPersonActivity;
import co.melnono.karson.myfamily.App;
import co.melnono.karson.myfamily.Objects.PersonAssurance;
import co.melnono.karson.myfamily.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static co.melnono.karson.myfamily.Objects.Keys.ADDRESSES_ASSURANCES;
import static co.melnono.karson.myfamily.Objects.Keys.NO_DATE;

public class DialogAddAssurance {

    private final Context context;
    /**
     * Only these inputs are fields, because the validate methods read them outside the
     * constructor.
     */
    private final EditText etType;
    private final EditText etNumber;
    private final EditText etEmail;

    public DialogAddAssurance(Context newContext, PersonAssurance objectAssurance,
                              InterfaceAnswerForDialogs dialogAnswer) {

        context = newContext;

        App appContext = (App) newContext.getApplicationContext();
        // A null objectAssurance means add mode; any other value means edit mode.
        final Boolean isEdit = (objectAssurance != null);

        // Index of the edited entry, used in the OK handler to put the changed entry back in the
        // same slot.
        final int editPosition = appContext.getEditPerson().getPersonAssurance().indexOf(objectAssurance);

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_add_assurance, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(isEdit ? R.string.dialog_title_edit_assurance : R.string.dialog_title_add_assurance);
        alertDialogBuilder.setView(dialogView);

        etType = dialogView.findViewById(R.id.type);
        etNumber = dialogView.findViewById(R.id.number);

        NumberPicker npDayFrom = dialogView.findViewById(R.id.from_day);
        NumberPicker npMonthFrom = dialogView.findViewById(R.id.from_month);
        NumberPicker npYearFrom = dialogView.findViewById(R.id.from_year);

        NumberPicker npDayTo = dialogView.findViewById(R.id.to_day);
        NumberPicker npMonthTo = dialogView.findViewById(R.id.to_month);
        NumberPicker npYearTo = dialogView.findViewById(R.id.to_year);

        final EditText etName = dialogView.findViewById(R.id.name);
        final EditText etAddress = dialogView.findViewById(R.id.address);
        etEmail = dialogView.findViewById(R.id.email);
        final EditText etPhone = dialogView.findViewById(R.id.phone);
        final EditText etOtherData = dialogView.findViewById(R.id.other_data);

        final CheckBox cbDates = dialogView.findViewById(R.id.dates_check_box);
        final LinearLayout llDates = dialogView.findViewById(R.id.dates);

        final Button addressCopyButton = dialogView.findViewById(R.id.address_copy);

        Calendar gc;

        gc = new GregorianCalendar();

        // The From pickers start at the stored start date, or at today when there is no object or
        // its start is NO_DATE.
        if ((objectAssurance != null) && (objectAssurance.getDateFrom() != NO_DATE)) {
            gc.setTimeInMillis(objectAssurance.getDateFrom());
        } else {
            gc = Calendar.getInstance();
        }

        npDayFrom.setMinValue(1);
        // The day range is capped at the real length of that month, e.g. 30 for April or 29 for
        // February 2024.
        npDayFrom.setMaxValue(gc.getActualMaximum(Calendar.DAY_OF_MONTH));
        npDayFrom.setValue(gc.get(Calendar.DAY_OF_MONTH));

        // Month values run 0 to 11 to match Calendar.MONTH, and the months array supplies the
        // displayed names.
        npMonthFrom.setDisplayedValues(context.getResources().getStringArray(R.array.months));
        npMonthFrom.setMinValue(0);
        npMonthFrom.setMaxValue(11);
        npMonthFrom.setValue(gc.get(Calendar.MONTH));

        npYearFrom.setMinValue(2010);
        npYearFrom.setMaxValue(2100);
        npYearFrom.setValue(gc.get(Calendar.YEAR));

        // The To pickers get the same setup, starting from the stored end date or today.
        gc = new GregorianCalendar();

        if ((objectAssurance != null) && (objectAssurance.getDateTo() != NO_DATE)) {
            gc.setTimeInMillis(objectAssurance.getDateTo());
        } else {
            gc = Calendar.getInstance();
        }

        npDayTo.setMinValue(1);
        npDayTo.setMaxValue(gc.getActualMaximum(Calendar.DAY_OF_MONTH));
        npDayTo.setValue(gc.get(Calendar.DAY_OF_MONTH));

        npMonthTo.setDisplayedValues(context.getResources().getStringArray(R.array.months));
        npMonthTo.setMinValue(0);
        npMonthTo.setMaxValue(11);
        npMonthTo.setValue(gc.get(Calendar.MONTH));

        npYearTo.setMinValue(2010);
        npYearTo.setMaxValue(2100);
        npYearTo.setValue(gc.get(Calendar.YEAR));

        if (isEdit) {

            etType.setText(objectAssurance.getType());
            etNumber.setText(objectAssurance.getNumber());

            // Whether the date section shows depends on the stored end date alone; the start date
            // is not checked here.
            if (objectAssurance.getDateTo() != NO_DATE) {
                llDates.setVisibility(View.VISIBLE);
                cbDates.setChecked(true);
            } else {
                llDates.setVisibility(View.GONE);
                cbDates.setChecked(false);
            }

            etName.setText(objectAssurance.getName());
            etAddress.setText(objectAssurance.getAddress());
            etEmail.setText(objectAssurance.getEmail());
            etPhone.setText(objectAssurance.getPhone());
            etOtherData.setText(objectAssurance.getOther());

        }

        // The dialog is not cancelable, so a back press or an outside touch doesn't close it and
        // the user leaves through OK or Cancel.
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                int position = appContext.getEditPerson().getPersonAssurance().size() - 1;

                                // An edit removes the old entry and inserts the new one at its
                                // index; editing index 2 of four entries puts the result back at
                                // 2, with the list still four long.
                                if (isEdit) {
                                    appContext.getEditPerson().getPersonAssurance().remove(editPosition);
                                    position = editPosition;
                                }

                                // With the checkbox off both dates are saved as NO_DATE. With it
                                // on, each date is built from the year, zero-based month and day
                                // pickers at local midnight.
                                appContext.getEditPerson().getPersonAssurance().add(position,
                                        new PersonAssurance(
                                                etType.getText().toString(),
                                                etNumber.getText().toString(),
                                                cbDates.isChecked() ? new GregorianCalendar(
                                                        npYearFrom.getValue(),
                                                        npMonthFrom.getValue(),
                                                        npDayFrom.getValue()).getTimeInMillis() : NO_DATE,
                                                cbDates.isChecked() ? new GregorianCalendar(
                                                        npYearTo.getValue(),
                                                        npMonthTo.getValue(),
                                                        npDayTo.getValue()).getTimeInMillis() : NO_DATE,
                                                etName.getText().toString(),
                                                etAddress.getText().toString(),
                                                etEmail.getText().toString(),
                                                etPhone.getText().toString(),
                                                etOtherData.getText().toString(),
                                                false));

                                // The listener hears of the change only after the list has been
                                // updated.
                                dialogAnswer.getListener().onDialogCompleted(true);

                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                dialogAnswer.getListener().onDialogCompleted(false);
                                dialog.cancel();

                            }
                        });

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // getButton is called after show(), once the dialog's buttons exist.
        final Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Either empty field disables OK; | runs both checks, so each shows its error.
        if (!validateType() | !validateNumber()) {
            okButton.setEnabled(false);
        }

        // && stops at the first failed check, so the number error is refreshed only while the type
        // is filled; the email is tested without marking its field.
        etType.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String content_email = etEmail.getText().toString().trim();

                if (validateType() && validateNumber() &&
                        (content_email.isEmpty() || Patterns.EMAIL_ADDRESS.matcher(content_email).matches())) {
                    okButton.setEnabled(true);
                } else {
                    okButton.setEnabled(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String content_email = etEmail.getText().toString().trim();

                // This is the type watcher's rule with the first two checks swapped, so here the
                // type error is refreshed only while the number is filled.
                if (validateNumber() && validateType() &&
                        (content_email.isEmpty() || Patterns.EMAIL_ADDRESS.matcher(content_email).matches())) {
                    okButton.setEnabled(true);
                } else {
                    okButton.setEnabled(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // validateEmail sets or clears the email error, while type and number are checked
                // here without marking their fields.
                if (validateEmail() && !etType.getText().toString().trim().isEmpty() && !etNumber.getText().toString().trim().isEmpty()) {
                    okButton.setEnabled(true);
                } else {
                    okButton.setEnabled(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Changing month or year recomputes the day maximum for the chosen month; the From and To
        // listeners each read only their own pickers.
        npMonthFrom.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                npDayFrom.setMaxValue(getLastDayOfMonth(npYearFrom.getValue(), npMonthFrom.getValue()));
            }
        });

        npYearFrom.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                npDayFrom.setMaxValue(getLastDayOfMonth(npYearFrom.getValue(), npMonthFrom.getValue()));
            }
        });

        npMonthTo.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                npDayTo.setMaxValue(getLastDayOfMonth(npYearTo.getValue(), npMonthTo.getValue()));
            }
        });

        npYearTo.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                npDayTo.setMaxValue(getLastDayOfMonth(npYearTo.getValue(), npMonthTo.getValue()));
            }
        });

        // Unchecking hides the dates, and OK then stores NO_DATE for both.
        cbDates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (cbDates.isChecked())
                    llDates.setVisibility(View.VISIBLE);
                else
                    llDates.setVisibility(View.GONE);

            }
        });

        addressCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The address list dialog sends the chosen address through setAddress, which
                // overwrites the address field.
                new DialogAddressList(context, ADDRESSES_ASSURANCES, new AddPersonActivity.AddressListInterface() {
                    @Override
                    public void setAddress(String text) {

                        etAddress.setText(text);

                    }
                });


            }
        });

    }// end constructor DialogAddAssurance

    private boolean validateEmail() {

        String email = etEmail.getText().toString().trim();

        if ((!email.isEmpty()) && (!Patterns.EMAIL_ADDRESS.matcher(email).matches())) {
            etEmail.setError(context.getString(R.string.error_enter_correct_email));
            return false;
        }

        etEmail.setError(null);
        return true;
    }

    /**
     * Returns false and shows an error when the number is blank after trim, so a value of only
     * spaces counts as empty.
     */
    private boolean validateNumber() {

        if (etNumber.getText().toString().trim().isEmpty()) {
            etNumber.setError(context.getString(R.string.error_enter_number));
            return false;
        }

        etNumber.setError(null);
        return true;
    }

    /**
     * Applies the same blank check as validateNumber to the type field.
     */
    private boolean validateType() {

        if (etType.getText().toString().trim().isEmpty()) {
            etType.setError(context.getString(R.string.error_enter_type));
            return false;
        }

        etType.setError(null);
        return true;
    }

    /**
     * Day 0 of the next month is resolved by the lenient GregorianCalendar to the last day of the
     * given month. Year 2024, month 1 builds (2024, 2, 0), which is February 29, so 29 is
     * returned. For month 11 the month rolls into January of the next year, and day 0 lands on
     * December 31.
     */
    private int getLastDayOfMonth(int year, int month) {

        GregorianCalendar cal = new GregorianCalendar(year, month + 1, 0);

        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

}
