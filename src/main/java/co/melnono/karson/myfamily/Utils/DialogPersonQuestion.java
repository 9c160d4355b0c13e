/*
 * Shows a yes/no question about a person, with the person's avatar and a heading, and reports the
 * answer through ResultInterface. Normally the heading is the kinship name followed by the
 * upper-cased first name. With reverseFields the heading is the first name alone and a kinship
 * spinner appears. Choosing a spinner entry stores its id in the shared app.shareKinship, and Yes
 * stays disabled while the placeholder is selected.
 */
package co.melnono.karson.myfamily.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import co.melnono.karson.myfamily.App;
import co.melnono.karson.myfamily.Objects.NamesByGender;
import co.melnono.karson.myfamily.Objects.Person;
import co.melnono.karson.myfamily.R;

import java.util.ArrayList;

import static co.melnono.karson.myfamily.Objects.Keys.MAN;
import static co.melnono.karson.myfamily.Objects.Keys.WOMAN;

public class DialogPersonQuestion {
    /**
     * Kept as a field because the helper methods read app.kinshipList after the constructor has
     * run.
     */
    private App app;

    public DialogPersonQuestion(Context context, String question, Person person, Boolean reverseFields, final ResultInterface result) {
         app =(App) context.getApplicationContext();

        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.dialog_person_question, null);
        TextView title = promptsView.findViewById(R.id.title);
        TextView message = promptsView.findViewById(R.id.message);
        ImageView avatar = promptsView.findViewById(R.id.avatar);
        LinearLayout layoutReverse = promptsView.findViewById(R.id.kinship);
        final Spinner spinnerKinship = promptsView.findViewById(R.id.kinship_spinner);

        title.setText(reverseFields?person.getFirstName():kinshipAndFirstName(person));
        message.setText(question);
        avatar.setImageBitmap(app.stringToBitmap(person.getAvatar()));
        // Sex 1 gets the man background and any other value the woman background.
        avatar.setBackgroundResource(person.getSex() == MAN ? R.drawable.ic_avatar_man : R.drawable.ic_avatar_woman);

        if (reverseFields) {
            layoutReverse.setVisibility(View.VISIBLE);
            ArrayList<String> maleKinshipList = new ArrayList<>();
            ArrayList<String> femaleKinshipList = new ArrayList<>();

            // The placeholder takes index 0, so the selection listener can treat position 0 as no
            // choice made.
            femaleKinshipList.add("----------");
            maleKinshipList.add("----------");
            femaleKinshipList.addAll(app.kinshipF);
            maleKinshipList.addAll(app.kinshipM);
            ArrayAdapter<String> dataAdapterF = new ArrayAdapter<>(context, R.layout.spinner_item, femaleKinshipList);
            ArrayAdapter<String> dataAdapterM = new ArrayAdapter<>(context, R.layout.spinner_item, maleKinshipList);

            dataAdapterF.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dataAdapterM.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Sex 0 picks female forms and any other value male forms, the same rule
            // idFromNamesByGender uses, so the selected text is searched in the matching column.
            spinnerKinship.setAdapter(person.getSex()==WOMAN?dataAdapterF:dataAdapterM);
        } else layoutReverse.setVisibility(View.GONE);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setCancelable(true)
                .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Yes dismisses before reporting, while No reports first and then cancels.
                        dialog.dismiss();
                        result.answer(true);
                    }
                })
                .setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        result.answer(false);
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        if (reverseFields) {
            // Buttons exist only after show(), so the button is fetched here rather than while the
            // dialog is being built.
            final Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

            spinnerKinship.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    if (pos == 0) {
                        positiveButton.setEnabled(false);
                    } else {
                        // shareKinship is written on each selection, before Yes is pressed, so a
                        // caller reading it in answer(true) sees the last kinship chosen.
                        app.shareKinship = idFromNamesByGender(spinnerKinship.getSelectedItem().toString(), app.kinshipList, person.getSex());
                        positiveButton.setEnabled(true);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // do nothing
                }
            });
        }

    }

    /**
     * A kinship id below 1000 adds the kinship name before the first name, and 1000 or more shows
     * the name alone; id 0 uses ", " as the gap and other ids a space. Example: head "H" and first
     * name "anna" give "H ANNA"; if no entry matches the id, head is "" and the result starts with
     * the gap.
     */
    private String kinshipAndFirstName(Person person){
        String head="";
        String gap="";
        if(person.getKinship()<1000) {
            head = kinshipName(person.getKinship(), app.kinshipList, person.getSex());
            if (person.getKinship() == 0)
                gap=", ";
            else gap=" ";
        }
        return head + gap+person.getFirstName().toUpperCase();
    }

    /**
     * Linear search by id that returns the female form for sex 0 and the male form otherwise, or
     * "" when no entry has that id.
     */
    private String kinshipName(int id, ArrayList<NamesByGender> list, int sex){
        for (NamesByGender namesByGender : list) {
            if (sex==WOMAN) {
                if (namesByGender.getId() == id) return namesByGender.getFemaleForm();
            } else {
                if (namesByGender.getId() == id) return namesByGender.getMaleForm();
            }
        }
        return "";
    }

    /**
     * Reverse lookup of kinshipName. String.matches treats the selected text as a regular
     * expression that must match the whole form, and the result is 0 when nothing matches.
     */
    private int idFromNamesByGender(String name, ArrayList<NamesByGender> list, int sex){
        for (NamesByGender namesByGender : list) {
            if (sex==WOMAN) {
                if (namesByGender.getFemaleForm().matches(name)) return namesByGender.getId();
            } else {
                if (namesByGender.getMaleForm().matches(name)) return namesByGender.getId();
            }
        }
        return 0;
    }

    public interface ResultInterface {
        void answer(Boolean result);
    }

}
