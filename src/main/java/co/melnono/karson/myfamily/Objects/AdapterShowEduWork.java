/*
 * Shows education and work entries as RecyclerView cards, using a full layout or a dialog layout
 * depending on inDialog. The constructor reads the app object, the activity's shared action button
 * and its label, and the font size preference once. onBindViewHolder then fills each card and uses
 * fill to hide every optional row whose text is blank. Outside a dialog, tapping an email or phone
 * value passes that text, with a FAB_EMAIL or FAB_PHONE code, to app.fabFunctionShow together with
 * the found button and label.
 */
package co.melnono.karson.myfamily.Objects;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.melnono.karson.myfamily.App;
import co.melnono.karson.myfamily.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import static co.melnono.karson.myfamily.Objects.Keys.FAB_EMAIL;
import static co.melnono.karson.myfamily.Objects.Keys.FAB_PHONE;
import static co.melnono.karson.myfamily.Objects.Keys.FONT_SIZE;
import static co.melnono.karson.myfamily.Objects.Keys.WORK;

public class AdapterShowEduWork extends RecyclerView.Adapter<AdapterShowEduWork.ViewHolder> {

    private Context context;
    private List<PersonEduWork> eduWorkList;
    private int fontSizeSP;
    private Boolean inDialog;
    private App app;
    private FloatingActionButton fab;
    private TextView fabText;

    /**
     * The context must be an Activity, because it is cast to one to reach the window; any other
     * context type throws ClassCastException.
     */
    public AdapterShowEduWork(Context context, List<PersonEduWork> eduWorkList, Boolean inDialog) {
        this.context = context;
        this.eduWorkList = eduWorkList;
        this.inDialog = inDialog;
        app = (App) context.getApplicationContext();
        fab = ((Activity) context).getWindow().getDecorView().getRootView().findViewById(R.id.fab_function);
        fabText = ((Activity) context).getWindow().getDecorView().getRootView().findViewById(R.id.fab_text);
        // The preference is stored as a string, so it is parsed here once; with no saved value the
        // default gives 16 sp, and a non-numeric value throws NumberFormatException.
        fontSizeSP = Integer.parseInt(app.getPreferencesSettings().getString(FONT_SIZE, "16"));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemLayoutView;

        // Both layouts must contain every id bound in ViewHolder, because each of those lookups is
        // required.
        if(!inDialog) itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edu_work_show, parent, false);
        else {
            itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edu_work_show_in_dialog, parent, false);
        }
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        final PersonEduWork eduWork = eduWorkList.get(position);
        if (position < eduWorkList.size() - 1) {
            // Any type other than WORK, SCHOOL included, is labelled as education.
            if (eduWork.getType() == WORK) viewHolder.type.setText(context.getResources().getString(R.string.add_dialog_work));
            else viewHolder.type.setText(context.getResources().getString(R.string.add_dialog_education));

            viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeSP);
            viewHolder.name.setText(eduWork.getName());

            fill(viewHolder.isAddress, viewHolder.address, eduWork.getAddress());
            fill(viewHolder.isEmail, viewHolder.email, eduWork.getEmail());
            fill(viewHolder.isPhone, viewHolder.phone, eduWork.getPhone());
            fill(viewHolder.isOtherData, viewHolder.otherData, eduWork.getOther());

            // Dialog cards get no click handlers, so only the full list offers the email and phone
            // actions.
            if(!inDialog) {
                viewHolder.email.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is read from the view at tap time, so it is whatever this
                        // holder shows when tapped, even after recycling.
                        app.fabFunctionShow(FAB_EMAIL, viewHolder.email.getText().toString(), fab, fabText);
                    }
                });

                viewHolder.phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        app.fabFunctionShow(FAB_PHONE, viewHolder.phone.getText().toString(), fab, fabText);
                    }
                });
            }
        } else {
            viewHolder.eduWorkCardView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The count is one less than the list size, so the final element of eduWorkList is never
        // shown as a card.
        return eduWorkList.size()-1;
    }

    private void fill(LinearLayout layout, TextView textView, String text) {
        // Whitespace-only text counts as empty: a value of "  " hides the whole row, while a real
        // value shows the row at the user's font size.
        if(text!=null && !text.trim().isEmpty()) {
            layout.setVisibility(View.VISIBLE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeSP);
            textView.setText(text);
        } else layout.setVisibility(View.GONE);
    }

    /**
     * Returns the same list instance the adapter displays, so changes made through it appear at
     * the next bind.
     */
    public List<PersonEduWork> getEduWork() {
        return eduWorkList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout) LinearLayout layout;
        @BindView(R.id.name) TextView name;
        @BindView(R.id.type) TextView type;
        @BindView(R.id.address) TextView address;
        @BindView(R.id.is_address) LinearLayout isAddress;
        @BindView(R.id.email) TextView email;
        @BindView(R.id.is_email) LinearLayout isEmail;
        @BindView(R.id.phone) TextView phone;
        @BindView(R.id.is_phone) LinearLayout isPhone;
        @BindView(R.id.other_data) TextView otherData;
        @BindView(R.id.is_other_data) LinearLayout isOtherData;

        @BindView(R.id.edu_work_card_view) CardView eduWorkCardView;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
