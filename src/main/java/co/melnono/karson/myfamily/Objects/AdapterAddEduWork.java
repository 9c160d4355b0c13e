/*
 * Shows a person's education and work entries as cards in a RecyclerView, drawing the last list
 * entry as a narrow add button. Other cards are coloured and labelled by entry type and show the
 * entry's name. Tapping a card opens DialogAddEduWork: empty for the add card, filled with the
 * item otherwise. Long-pressing an entry card asks for confirmation. On confirmation, the entry at
 * that position is removed from the person App is editing and completion is reported through the
 * dialog listener.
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
import co.melnono.karson.myfamily.Utils.DialogAddEduWork;
import co.melnono.karson.myfamily.Utils.InterfaceAnswerForDialogs;

import java.util.List;

import static co.melnono.karson.myfamily.Objects.Keys.WORK;

public class AdapterAddEduWork extends RecyclerView.Adapter<AdapterAddEduWork.ViewHolder> {

    /**
     * The last element stands for the add card and is never shown as an entry, so the real entries
     * are all elements but the last. An empty list shows no cards, not even the add card.
     */
    private List<PersonEduWork> eduWorkList;
    private Context context;
    private InterfaceAnswerForDialogs answerForDialogs;
    private App app;

    public AdapterAddEduWork(Context context, List<PersonEduWork> eduWorkList, InterfaceAnswerForDialogs answerForDialogs){
        this.context = context;
        this.eduWorkList = eduWorkList;
        this.answerForDialogs = answerForDialogs;
        // App supplies dpToPx, the shared window and the person being edited, all used when
        // binding and in the click handlers.
        app = (App) context.getApplicationContext();
    }

    // DEFINES VIEW HOLDER CLASS
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.edu_work_type) TextView eduWorkType;
        @BindView(R.id.edu_work_name) TextView eduWorkName;
        @BindView(R.id.layout) LinearLayout layout;
        @BindView(R.id.add) ImageView add;
        @BindView(R.id.edu_work_card_view) CardView eduWorkCardView;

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
                .inflate(R.layout.item_edu_work, parent, false);

        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {

        final PersonEduWork personEduWorkItem = eduWorkList.get(position);

        // Every index below size-1 is a 150 dp entry card; the last is a 40 dp card with only the
        // add icon. Both branches set all visibilities and the background because RecyclerView
        // reuses holders that still carry an earlier bind's state.
        if(position<eduWorkList.size()-1) {
            viewHolder.eduWorkCardView.getLayoutParams().width = app.dpToPx(150);
            // Only the WORK type gets the work colour and label; every other type value is shown
            // as education.
            if (personEduWorkItem.getType()==WORK) {
                viewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.cardWorkBackgroundColor));
                viewHolder.eduWorkType.setText(context.getResources().getString(R.string.add_dialog_work));
            } else {
                viewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.cardEduBackgroundColor));
                viewHolder.eduWorkType.setText(context.getResources().getString(R.string.add_dialog_education));
            }
            viewHolder.eduWorkName.setVisibility(View.VISIBLE);
            viewHolder.eduWorkType.setVisibility(View.VISIBLE);
            viewHolder.add.setVisibility(View.GONE);
            viewHolder.eduWorkName.setText(personEduWorkItem.getName());
        } else {
            viewHolder.eduWorkCardView.getLayoutParams().width = app.dpToPx(40);
            viewHolder.layout.setBackgroundColor(context.getResources().getColor(android.R.color.white));
            viewHolder.add.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_add));
            viewHolder.eduWorkName.setVisibility(View.GONE);
            viewHolder.eduWorkType.setVisibility(View.GONE);
            viewHolder.add.setVisibility(View.VISIBLE);
        }

        viewHolder.eduWorkCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The soft input mode of App's window is set to adjust nothing before either
                // dialog opens.
                app.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                if (position == eduWorkList.size()-1) {
                    new DialogAddEduWork(context,null,answerForDialogs);
                } else {
                    new DialogAddEduWork(context,personEduWorkItem,answerForDialogs);
                }
            }
        });

        viewHolder.eduWorkCardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The add card gets no delete dialog. Returning true for every card consumes the
                // long press, so no click follows it.
                if (position<eduWorkList.size()-1) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle(viewHolder.eduWorkName.getText().toString());
                    alertDialog.setMessage(R.string.dialog_are_you_sure_delete);
                    alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes by the position captured when this row was bound, from App's
                            // edit person, then reports completion with true.
                            app.getEditPerson().getEduWork().remove(position);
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
        return eduWorkList.size();
    }

    /**
     * Returns the list given to the constructor, with the trailing add entry included.
     */
    public List<PersonEduWork> getEduWork() {
        return eduWorkList;
    }
}
