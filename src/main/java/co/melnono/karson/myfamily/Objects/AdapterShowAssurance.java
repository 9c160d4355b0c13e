/*
 * Shows a person's assurance records as RecyclerView rows, either on a screen or inside a dialog,
 * with a different row layout for each. The constructor reads the font size and finds the floating
 * action button and its label in the hosting activity. Each bind sets the text sizes, formats the
 * two dates with the chosen date pattern and hides every optional row whose value is blank.
 * Outside a dialog, tapping an email or phone value passes it with the button to
 * App.fabFunctionShow.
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

import java.util.Date;
import java.util.List;

import static co.melnono.karson.myfamily.Objects.Keys.FAB_EMAIL;
import static co.melnono.karson.myfamily.Objects.Keys.FAB_PHONE;
import static co.melnono.karson.myfamily.Objects.Keys.NO_DATE;

public class AdapterShowAssurance extends RecyclerView.Adapter<AdapterShowAssurance.ViewHolder> {

    private List<PersonAssurance> assuranceList;
    private Boolean inDialog;
    private App app;
    /**
     * Read once in the constructor, so a later change to the font size setting reaches only
     * adapters built after it.
     */
    private int fontSizeSP;
    private FloatingActionButton fab;
    private TextView fabText;

    public AdapterShowAssurance(Context context, List<PersonAssurance> assuranceList, Boolean inDialog) {
        this.assuranceList = assuranceList;
        this.inDialog = inDialog;
        app = (App) context.getApplicationContext();
        // context must be an Activity, or the cast throws; the button and its label are looked up
        // from the window's root view, and findViewById gives null when an id is absent.
        fab = ((Activity) context).getWindow().getDecorView()
                .getRootView().findViewById(R.id.fab_function);
        fabText = ((Activity) context).getWindow().getDecorView()
                .getRootView().findViewById(R.id.fab_text);
        // A stored value that is not an integer makes parseInt throw; an unset one gives 16 sp.
        fontSizeSP = Integer.parseInt(app.getPreferencesSettings().
                getString("font_size", "16"));
    }

    @Override
    public AdapterShowAssurance.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Unboxes inDialog, so a null flag throws NullPointerException; both layouts must contain
        // every id the holder binds.
        if (!inDialog) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_assurance_show, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_assurance_show_in_dialog, parent, false);
        }
        return new AdapterShowAssurance.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AdapterShowAssurance.ViewHolder viewHolder, final int position) {

        PersonAssurance assuranceItem = assuranceList.get(position);
        String dateFormat[];

        // The date format setting is read on each bind and used as an index into the
        // date_formats_format array. An index outside it throws ArrayIndexOutOfBoundsException,
        // and an unset setting gives 1.
        int prefDateFormat = Integer.parseInt(app.getPreferencesSettings().
                getString("date_format", "1"));
        dateFormat = app.getResources().getStringArray(R.array.date_formats_format);

        // The divider is hidden on the first item only; a recycled holder shows it again.
        if (position == 0) {
            viewHolder.view.setVisibility(View.GONE);
        } else {
            viewHolder.view.setVisibility(View.VISIBLE);
        }

        viewHolder.type.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeSP);
        viewHolder.type.setText(assuranceItem.getType());
        viewHolder.number.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeSP);
        viewHolder.number.setText(assuranceItem.getNumber());

        // Only dateFrom is compared with NO_DATE; when it is set, both date rows are shown and
        // dateTo is formatted whatever it holds. Each stored date is a millisecond value turned
        // into a Date and passed as the single argument of the chosen format pattern.
        if (!(assuranceItem.getDateFrom() == NO_DATE)) {
            viewHolder.isDateFrom.setVisibility(View.VISIBLE);
            viewHolder.isDateTo.setVisibility(View.VISIBLE);
            viewHolder.dateFrom.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeSP);
            viewHolder.dateTo.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeSP);
            viewHolder.dateFrom.setText(String.format(dateFormat[prefDateFormat],
                    new Date(assuranceItem.getDateFrom())));
            viewHolder.dateTo.setText(String.format(dateFormat[prefDateFormat],
                    new Date(assuranceItem.getDateTo())));
        } else {
            // Hidden here and shown above, so a recycled holder fits its new item.
            viewHolder.isDateFrom.setVisibility(View.GONE);
            viewHolder.isDateTo.setVisibility(View.GONE);
        }
        fill(viewHolder.isName, viewHolder.name, assuranceItem.getName());
        fill(viewHolder.isAddress, viewHolder.address, assuranceItem.getAddress());
        fill(viewHolder.isEmail, viewHolder.email, assuranceItem.getEmail());
        fill(viewHolder.isPhone, viewHolder.phone, assuranceItem.getPhone());
        fill(viewHolder.isOtherData, viewHolder.otherData, assuranceItem.getOther());

        // Listeners are set only outside a dialog; each one reads the view's current text when
        // tapped, not the value at bind time.
        if (!inDialog) {
            viewHolder.email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    app.fabFunctionShow(FAB_EMAIL, viewHolder.email.getText().toString(),
                            fab, fabText);
                }
            });
            viewHolder.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    app.fabFunctionShow(FAB_PHONE, viewHolder.phone.getText().toString(),
                            fab, fabText);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reports one row fewer than the list holds, so the final list entry is never bound.
        return assuranceList.size() - 1;
    }

    /**
     * Holds one row of either layout; ButterKnife.bind fills the annotated fields from the view.
     */
    static public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.edu_assurance_view)
        CardView eduAssuranceView;
        @BindView(R.id.type)
        TextView type;
        @BindView(R.id.number)
        TextView number;
        @BindView(R.id.date_from)
        TextView dateFrom;
        @BindView(R.id.is_date_from)
        LinearLayout isDateFrom;
        @BindView(R.id.date_to)
        TextView dateTo;
        @BindView(R.id.is_date_to)
        LinearLayout isDateTo;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.is_name)
        LinearLayout isName;
        @BindView(R.id.address)
        TextView address;
        @BindView(R.id.is_address)
        LinearLayout isAddress;
        @BindView(R.id.email)
        TextView email;
        @BindView(R.id.is_email)
        LinearLayout isEmail;
        @BindView(R.id.phone)
        TextView phone;
        @BindView(R.id.is_phone)
        LinearLayout isPhone;
        @BindView(R.id.other_data)
        TextView otherData;
        @BindView(R.id.is_other_data)
        LinearLayout isOtherData;
        @BindView(R.id.layout)
        LinearLayout layout;
        @BindView(R.id.view)
        View view;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Hides the wrapping row when the value is null, empty or only whitespace; otherwise it shows
     * the row and sets the value at the configured font size.
     */
    private void fill(LinearLayout linearLayout, TextView textView, String string) {
        if (string == null || string.trim().isEmpty()) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeSP);
            textView.setText(string);
        }
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<PersonAssurance> getAssurance() {
        return assuranceList;
    }
}
