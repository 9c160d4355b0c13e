/*
 * The settings screen opened from the drawer. It edits the default preferences
 * ("co.melnono.karson.myfamily_preferences", the ones App.getPreferencesSettings returns) through
 * the preference screen res/xml/preferences.xml. Every value is stored the way its readers parse
 * it: font_size, events_upcoming, date_format and notify_time as number strings, notify_on and
 * notify_vibrate as booleans, notify_ringtone as a ringtone Uri string.
 */
package co.melnono.karson.myfamily;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import co.melnono.karson.myfamily.Objects.Keys;

import com.github.omadahealth.lollipin.lib.PinCompatActivity;

public class SettingsActivity extends PinCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_activity_settings);

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getPreferenceManager().setSharedPreferencesName(Keys.PREFERENCE_SETTINGS);
            addPreferencesFromResource(R.xml.preferences);

            // date_format stores the position in date_formats_array ("0", "1", ...), the index its
            // readers use in date_formats_array and date_formats_format.
            ListPreference dateFormat = (ListPreference) findPreference(Keys.DATE_FORMAT);
            CharSequence[] positions = new CharSequence[dateFormat.getEntries().length];
            for (int i = 0; i < positions.length; i++) {
                positions[i] = String.valueOf(i);
            }
            dateFormat.setEntryValues(positions);
        }
    }
}
