/*
 * Shows a person's assurances as cards in a RecyclerView, drawing the last list entry as a narrow
 * add button rather than an assurance. Tapping a card opens DialogAddAssurance: empty for the add
 * card, filled with the item for any other card. Long-pressing an assurance card asks for
 * confirmation. On confirmation, the entry at that position is removed from the person App is
 * editing and completion is reported through the dialog listener.
 */
package co.melnono.karson.myfamily.Objects;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.melnono.karson.myfamily.App;
import co.melnono.karson.myfamily.R;
import co.melnono.karson.myfamily.Utils.DialogAddAssurance;
import co.melnono.karson.myfamily.Utils.InterfaceAnswerForDialogs;

import java.util.List;

public class AdapterAddAssurance extends RecyclerView.Adapter<AdapterAddAssurance.ViewHolder> {

    /**
     * The last element stands for the add card and its data is never shown, so the real assurances
     * are all elements but the last. An empty list shows no cards at all, not even the add card.
     */
    private List<PersonAssurance> assuranceList;
    private Context context;
    private InterfaceAnswerForDialogs answerForDialogs;
    private App app;

    public AdapterAddAssurance(Context context, List<PersonAssurance> assuranceList, InterfaceAnswerForDialogs answerForDialogs){
        this.context = context;
        this.assuranceList = assuranceList;
        this.answerForDialogs = answerForDialogs;
        // App supplies dpToPx, the shared window and the person being edited, all used when
        // binding and in the click handlers.
        app = (App) context.getApplicationContext();
    }

    // DEFINES VIEW HOLDER CLASS
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.assurance_name) TextView assuranceName;
        @BindView(R.id.layout) LinearLayout layout;
        @BindView(R.id.add) ImageView add;
        @BindView(R.id.assurance_card_view) CardView assuranceCardView;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // CREATES A NEW VIEW
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_assurance, parent, false);

        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {

        final PersonAssurance personAssuranceItem = assuranceList.get(position);

        // Every index below size-1 is a 150 dp assurance card; the last index is a 40 dp card
        // showing only the add icon. Both branches set visibility and background because
        // RecyclerView reuses holders that still carry an earlier bind's state.
        if(position<assuranceList.size()-1) {
            viewHolder.assuranceCardView.getLayoutParams().width = app.dpToPx(150);
            viewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.cardAssuranceBackgroundColor));
            viewHolder.assuranceName.setText(personAssuranceItem.getType());
            viewHolder.assuranceName.setVisibility(View.VISIBLE);
            viewHolder.add.setVisibility(View.GONE);
        } else {
            viewHolder.assuranceCardView.getLayoutParams().width = app.dpToPx(40);
            viewHolder.layout.setBackgroundColor(context.getResources().getColor(android.R.color.white));
            viewHolder.add.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_add));
            viewHolder.assuranceName.setVisibility(View.GONE);
            viewHolder.add.setVisibility(View.VISIBLE);
        }

        viewHolder.assuranceCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The soft input mode of App's window is set to adjust nothing before either
                // dialog opens.
                app.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                if (position == assuranceList.size()-1) {
                    new DialogAddAssurance(context,null,answerForDialogs);
                } else {
                    new DialogAddAssurance(context,personAssuranceItem,answerForDialogs);
                }
            }
        });

        viewHolder.assuranceCardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The add card gets no delete dialog. Returning true for every card consumes the
                // long press, so no click follows it.
                if (position<assuranceList.size()-1) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle(viewHolder.assuranceName.getText().toString());
                    alertDialog.setMessage(R.string.dialog_are_you_sure_delete);
                    alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes by the position captured when this row was bound, from App's
                            // edit person, then reports completion with true.
                            app.getEditPerson().getPersonAssurance().remove(position);
                            answerForDialogs.getListener().onDialogCompleted(true);
                        }
                    });
                    alertDialog.setNegativeButton(android.R.string.no, null);
                    alertDialog.show();
                }
                return true;
            }
        });

    }


    @Override
    public int getItemCount() {
        return assuranceList.size();
    }

    /**
     * Returns the list given to the constructor, with the trailing add entry included.
     */
    public List<PersonAssurance> getAssurance() {
        return assuranceList;
    }
}
