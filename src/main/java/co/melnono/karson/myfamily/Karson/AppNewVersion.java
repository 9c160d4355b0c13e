/*
 * Checks a remote endpoint for a newer release of the app and, if one is found, shows a dialog
 * that links to the store page. initVersion writes the installed version code to shared
 * preferences, and check later compares the server's version code with that stored value, so check
 * reads 0 as the installed version when initVersion has not run. check builds a query URL from
 * device, locale and usage data and keeps the caller's context in a static field. It then starts
 * GetJSONFromUrl, which fetches and parses the JSON off the main thread and, back on the main
 * thread, shows the dialog unless the user has dismissed that version.
 */
package co.melnono.karson.myfamily.Karson;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import co.melnono.karson.myfamily.App;
import co.melnono.karson.myfamily.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppNewVersion {

    /**
     * Set by check before the task starts and read later by the task and the dialog; onPostExecute
     * casts it to Activity, so it must be one.
     */
    private static Context context;
    /**
     * Cast from the application context in check; the dialog buttons call it.
     */
    private static App app;

    /**
     * Used both as the shared preferences file name and as the store id in the market link.
     */
    private static final String APP_PACKAGE_NAME = "co.melnono.karson.myfamily";

    /**
     * Key of the JSON array in the response; the four keys after it name the fields of each entry.
     */
    private static final String KEY_JSON = "app_ver_api";
    private static final String KEY_APP_VER = "app_ver";
    private static final String KEY_APP_DATE = "app_date";
    private static final String KEY_APP_INFO = "app_info";
    private static final String KEY_APP_VER_CODE = "app_ver_code";
    /**
     * Marker that doInBackground returns when the server reports a higher version code; null means
     * no new version.
     */
    private static final String KEY_IS_NEW_VERSION = "isNewVersion";
    /**
     * Stored installed version code; compared with the server's code.
     */
    private static final String KEY_CURRENT_VERSION = "current_version";
    /**
     * Highest version code the user has already dealt with; the dialog appears only for codes
     * above it.
     */
    private static final String KEY_CHECKED_NEW_VERSION = "checked_new_version";

    //Init App Version code
    public static void initVersion(Context context) {
        // Stays 0 if the package lookup throws, and 0 is never greater than the stored default of
        // 0, so nothing is written.
        int versionCode = 0;
        SharedPreferences pref = context.getSharedPreferences(APP_PACKAGE_NAME, Context.MODE_PRIVATE);
        int current_version = pref.getInt(KEY_CURRENT_VERSION, 0);
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) { }
        // Runs only on first launch or after an upgrade. Example: stored 10, installed 12, so both
        // keys become 12 and any earlier dismissal is forgotten.
        if (versionCode > current_version) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(KEY_CURRENT_VERSION, versionCode);
            editor.putInt(KEY_CHECKED_NEW_VERSION, versionCode);
            editor.apply();
        }
    }

    //Checking App Version code
    public static void check(Context context) {
        // Requires the application class to be App.
        app = (App) context.getApplicationContext();
        // Removing the prefix leaves only the last package segment for the name parameter.
        String packageTest = APP_PACKAGE_NAME.replace("co.melnono.karson.","");
        String version = App.APP_VER;
        //COUNTRY -------------
        String deviceCountry = Locale.getDefault().getDisplayCountry();
        // Spaces become underscores so the query has no spaces; no other characters are encoded.
        String newDeviceCountry = deviceCountry.replace(" ", "_");
        //DEVICE --------------
        String deviceName = getDeviceName();
        String newDeviceName = deviceName.replace(" ", "_");
        //API -----------------
        String apiVersion = Build.VERSION.SDK_INT + "_" + Build.VERSION.RELEASE;
        //STATS ---------------
        String stats = app.stats();
        //URL Creator ----------
        String urlStats = "http://updates.example/api.php?name=" +
                packageTest +
                "&ver=" + version +
                "&device=" + newDeviceName +
                "&api=" + apiVersion +
                "&language=" + app.getLanguage() +
                "&country=" + newDeviceCountry +
                "&stats=" +stats;
        // Must be stored before execute, because the background task and the dialog read this
        // static field; a second check call overwrites it.
        AppNewVersion.context = context;
        new GetJSONFromUrl().execute(urlStats);
    }

    //Getting JSON from URL String
    private static class GetJSONFromUrl extends AsyncTask<String, Void, String> {

        /**
         * Filled in doInBackground and read in onPostExecute; appVerCode staying 0 means no entry
         * was parsed.
         */
        private String appVer = null;
        private String appDate = null;
        private String appInfo = null;
        private int appVerCode = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            try {
                URL url = new URL(strings[0]);
                URLConnection urlConnection = url.openConnection();
                // Limits only the connection phase, to 8000 ms.
                urlConnection.setConnectTimeout(8000);
                InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                //Reading JSON File
                String jsonString = streamToString(inputStream);
                JSONObject jsonObject = new JSONObject(jsonString);
                int count;
                JSONArray jsonArray = jsonObject.getJSONArray(KEY_JSON);
                if (jsonArray.length() > 0) {
                    // Each pass overwrites the fields, so the last array entry wins; with two
                    // entries the second one's values are used.
                    for (count = 0; count < jsonArray.length(); count++ ) {
                        JSONObject myJSON = jsonArray.getJSONObject(count);
                        appVer = myJSON.getString(KEY_APP_VER);
                        appDate = myJSON.getString(KEY_APP_DATE);
                        appInfo = myJSON.getString(KEY_APP_INFO);
                        appVerCode = myJSON.getInt(KEY_APP_VER_CODE);
                    }
                }
                // Reads the static context from the background thread to get the stored installed
                // code.
                SharedPreferences pref = context.getSharedPreferences(APP_PACKAGE_NAME, Context.MODE_PRIVATE);
                int current_version = pref.getInt(KEY_CURRENT_VERSION, 0);
                // Example: stored 12 and server 13 give the marker. Server 12, an empty array, or
                // any exception caught below leave result null.
                if (appVerCode != 0 && current_version < appVerCode) result = KEY_IS_NEW_VERSION;
            } catch (Exception ignored) { }
            return result;
        }

        @Override
        protected void onPostExecute(String statement) {
            // Throws ClassCastException if check was given a non-Activity context.
            Activity activity = (Activity) context;
            // Skips the dialog when the activity is finishing or destroyed, since there is no live
            // window to attach it to.
            if (statement != null && statement.contains(KEY_IS_NEW_VERSION) && !activity.isFinishing() && !activity.isDestroyed()) {
                SharedPreferences pref = context.getSharedPreferences(APP_PACKAGE_NAME, Context.MODE_PRIVATE);
                int checkedVersion = pref.getInt(KEY_CHECKED_NEW_VERSION, 0);
                // Second gate for dismissed versions. Example: checked 13 and server 13 show
                // nothing; server 14 shows the dialog.
                if (checkedVersion < appVerCode) dialogNewVersionInfo(appVer, appDate, appInfo, appVerCode);
            }
        }

        @Override
        protected void onCancelled(String statement) {
            super.onCancelled(statement);
        }
    }

    //Converting Stream to String
    private static String streamToString(InputStream stream) {
        // Joins lines with "\n". If an IOException occurs, whatever was read so far is returned,
        // and the caller's JSON parse then fails and yields no result.
        String line;
        StringBuilder stringBuilder = new StringBuilder();
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream))) {
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
        } catch (IOException ignored) { }
        return stringBuilder.toString();
    }

    //Dialog Window
    private static void dialogNewVersionInfo(String appVer, String appDate, String appInfo, int appVerCode) {
        //GET Custom view XML
        LayoutInflater inflater = LayoutInflater.from(context);
        // No parent is passed, because the AlertDialog places the view itself.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_new_version_info, null);
        //INIT Custom dialog View ----------------
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getResources().getString(R.string.appVer_a_new_ver_available));
        alertDialogBuilder.setView(view);
        TextView verVer = view.findViewById(R.id.verVer);
        TextView verDate = view.findViewById(R.id.verDate);
        WebView verInfo = view.findViewById(R.id.verInfo);
        Button verGo = view.findViewById(R.id.verGo);
        //SET View content especial WebView with HTML coded output ------------------
        verVer.setText(appVer);
        verDate.setText("(" + appDate + ")");
        WebSettings webSettings = verInfo.getSettings();
        // The server-supplied HTML is rendered as static markup, with JavaScript and file access
        // turned off.
        webSettings.setJavaScriptEnabled(false);
        webSettings.setAllowFileAccess(false);
        // A null base URL means relative links in appInfo have no base to resolve against.
        verInfo.loadDataWithBaseURL(null, appInfo, "text/html", "utf-8", null);
        //GO Button Listener -----------------------------------
        verGo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The market scheme asks the device to open the store page for this package.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + APP_PACKAGE_NAME));
                context.startActivity(intent);
            }
        });
        //Buttons ------------------------------------
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.appVer_ok_remember_later), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only sets the App flag, so the same version is offered again on the next
                        // check.
                        app.setNewVerInfo(true);
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.appVer_do_not_show_this_update), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        app.setNewVerInfo(true);
                        SharedPreferences pref = context.getSharedPreferences(APP_PACKAGE_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        // Records this version code as checked, so onPostExecute will not show it
                        // again until the server reports a higher code.
                        editor.putInt(KEY_CHECKED_NEW_VERSION, appVerCode);
                        editor.apply();
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    //Getting DEVICE Model name
    public static String getDeviceName() {
        // Example: manufacturer "Google", model "Pixel 5" gives "Google_Pixel 5", and check then
        // turns the space into an underscore.
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // When the model already begins with the manufacturer, only the model is returned, so the
        // brand is not repeated.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + "_" + model;
        }
    }

    private static String capitalize(String str) {
        // Null or empty input gives "".
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        }
        // Only the first character is changed; "xiaomi" becomes "Xiaomi" and the rest is left as
        // it is.
        return Character.toUpperCase(first) + str.substring(1);
    }

}
