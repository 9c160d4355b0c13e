package co.melnono.karson.myfamily;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import co.melnono.karson.myfamily.Karson.IsInternet;
import co.melnono.karson.myfamily.Objects.AdapterEvents;
import co.melnono.karson.myfamily.Objects.EventsSearch;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Start screen showing upcoming events, with a text shown when the list is empty and an ad banner
 * when the device is online.
 */
public class ShowStartFragment extends Fragment {

    App app;
    @BindView(R.id.rv_events)
    RecyclerView rvEvents;
    @BindView(R.id.no_events)
    TextView noEvents;
    AdapterEvents adapterEvents;
    @BindView(R.id.admod)
    RelativeLayout admod;

    Unbinder unbinder;

    public ShowStartFragment() {
    }

    /**
     * Do widoku startowego przekazywane są: lista wydarzeń,
     * w razie braku widoczny jest napis o braku wydarzeń oraz banner reklamowy jeśli
     * dostępne jest połączenie z internetem
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_start, container, false);

        // Bound views must not be used after onDestroyView, where unbinder clears them.
        unbinder = ButterKnife.bind(this, view);

        // Obsługa reklam. Sprawdza czy dostępne jest połączenie z internetem jeśli tak to implementuje reklamy do widoku
        if (IsInternet.check(view.getContext())){
            AdView adView0 = view.findViewById(R.id.adView0);
            AdRequest adRequest0 = new AdRequest.Builder().build();
            adView0.loadAd(adRequest0);
        }

        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pobranie obiektu aplikacji
        app = (App)view.getContext().getApplicationContext();

        // wygenerowanie listy wydarzeń
        EventsSearch.start(view.getContext());

        // Informacja o braku wydarzeń i ilości dni jako (domyślnie ustalenie 60 dni wyprzedzającego wyswietlania wdarzeń)
        if (app.eventsList.size() == 0) noEvents.setText(String.format(getString(R.string.event_no_events), Integer.parseInt(app.getPreferencesSettings().getString("events_upcoming","60"))));
        else {
            noEvents.setVisibility(View.GONE);

            // RecyclerView wyświetlający listę wydarzeń
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false);
            rvEvents.setLayoutManager(linearLayoutManager);
            // Fixed size is allowed because adapter changes do not alter the RecyclerView's own
            // size.
            rvEvents.setHasFixedSize(true);

            // The adapter gets app.eventsList itself, so it shows whatever that list holds at bind
            // time.
            adapterEvents = new AdapterEvents(view.getContext(), app.eventsList);

            rvEvents.setAdapter(adapterEvents);

            // Not focusable so the list does not take focus on entry.
            rvEvents.setFocusable(false);

            adapterEvents.notifyDataSetChanged();
        }

        // Checked again here rather than reused from onCreateView, so the two results can differ
        // if connectivity changes in between.
        if (IsInternet.check(view.getContext())) {
            admod.setVisibility(View.VISIBLE);
        }
        else
            admod.setVisibility(View.GONE);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields; the view must not be touched after this.
        unbinder.unbind();
    }
}
