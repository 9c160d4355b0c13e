/*
 * Shows the event list as RecyclerView rows, where some entries are section headers and others are
 * birthday, name-day or wedding events. onBindViewHolder hides every text view first, then the
 * event type decides which one is shown and with what text. The text colour depends on the row's
 * position among earlier entries, and the last row also shows a bottom view. A setting read
 * through App supplies the day count in one header.
 */
package co.melnono.karson.myfamily.Objects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.melnono.karson.myfamily.App;
import co.melnono.karson.myfamily.R;

import java.util.List;

import static co.melnono.karson.myfamily.Objects.Keys.BIRTH_DAY;
import static co.melnono.karson.myfamily.Objects.Keys.NAME_DAY;
import static co.melnono.karson.myfamily.Objects.Keys.TODAY;
import static co.melnono.karson.myfamily.Objects.Keys.TOMORROW;
import static co.melnono.karson.myfamily.Objects.Keys.WEDDING_DAY;
import static co.melnono.karson.myfamily.Objects.Keys.WITHIN_NEXT_X_DAYS;

public class AdapterEvents extends RecyclerView.Adapter<AdapterEvents.ViewHolder> {

    private List<Events> eventsList;
    private App app;
    private Context context;

    public AdapterEvents(Context context, List<Events> eventList) {
        this.context = context;
        this.eventsList = eventList;
        // Throws ClassCastException if the application object is not App.
        app = (App) context.getApplicationContext();
    }

    @NonNull
    @Override
    public AdapterEvents.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_event, viewGroup, false);
        return new AdapterEvents.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {

        Events eventsItem = eventsList.get(position);
        // The "tomorrow" and "upcoming" headers above this row, so the text colour alternates
        // across sections however often rows are rebound.
        int shift = 0;
        // This walks every earlier entry on each bind. Example: at position 3 with one earlier
        // entry whose type is TOMORROW or above, shift is 1, (1 + 3) % 2 is 0 and the text is
        // black.
        for (int i = 0; i < position; i++) if (eventsList.get(i).getTypeOfEvent() >= TOMORROW) shift++;

        viewHolder.text.setTextColor(context.getResources()
                .getColor(((shift + position) % 2 == 0) ? android.R.color.black : R.color.colorAccent));
        // All three texts start hidden so a recycled holder keeps nothing from its last item; a
        // type matching no case below leaves none of them shown and the line as it was.
        viewHolder.label.setVisibility(View.GONE);
        viewHolder.text.setVisibility(View.GONE);
        viewHolder.textFirst.setVisibility(View.GONE);

        switch (eventsItem.getTypeOfEvent()) {
            case BIRTH_DAY:
            case NAME_DAY:
            case WEDDING_DAY: {
                // The headers hide the line, so a recycled header holder shows it again here.
                viewHolder.line.setVisibility(View.VISIBLE);
                // Events 0 or 1 days away use the textFirst view, later ones the plain text view.
                if (eventsItem.getDaysToNearestEvent() < 2) {
                    viewHolder.textFirst.setVisibility(View.VISIBLE);
                    viewHolder.textFirst.setText(eventsItem.getEventSentence());
                } else {
                    viewHolder.text.setVisibility(View.VISIBLE);
                    viewHolder.text.setText(eventsItem.getEventSentence());
                }
                break;
            }
            case TODAY: {
                // Header rows show only the label and hide the divider line.
                viewHolder.label.setVisibility(View.VISIBLE);
                viewHolder.text.setVisibility(View.GONE);
                viewHolder.line.setVisibility(View.GONE);
                viewHolder.label.setText(context.getString(R.string.event_today) + ":");
                break;
            }
            case TOMORROW: {
                viewHolder.label.setVisibility(View.VISIBLE);
                viewHolder.text.setVisibility(View.GONE);
                viewHolder.line.setVisibility(View.GONE);
                viewHolder.label.setText(context.getString(R.string.event_tomorrow) + ":");
                break;
            }
            case WITHIN_NEXT_X_DAYS: {
                viewHolder.label.setVisibility(View.VISIBLE);
                viewHolder.text.setVisibility(View.GONE);
                viewHolder.line.setVisibility(View.GONE);
                String repeatedText = context.getString(R.string.event_within_next_X_days) + ":";
                // The preference is stored as a string; a value that is not an integer makes
                // parseInt throw NumberFormatException, and an unset one gives 60.
                int daysToDisplay = Integer.parseInt(app.getPreferencesSettings().
                        getString("events_upcoming", "60"));
                // The resource string serves as the format pattern, with the day count as its one
                // argument.
                viewHolder.label.setText(String.format(repeatedText, daysToDisplay));
                break;
            }
        }
        // The bottom view shows under the last row only, and is hidden again on a recycled holder.
        // The check uses app.eventsList, the list this adapter is given.
        if (position == app.eventsList.size() - 1) {
            viewHolder.bottom.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bottom.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry, headers included.
        return eventsList.size();
    }

    /**
     * Holds the views of one item_event row; ButterKnife.bind fills the annotated fields from the
     * inflated view when the holder is built.
     */
    static public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text)
        TextView text;
        @BindView(R.id.text_first)
        TextView textFirst;
        @BindView(R.id.label)
        TextView label;
        @BindView(R.id.layout)
        LinearLayout layout;
        @BindView(R.id.line)
        View line;
        @BindView(R.id.bottom)
        View bottom;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
