/*
 * Backs up all Person records by email and restores them from a chosen emailed backup. For a
 * backup, sendViaEmail serializes every person with Gson, BackupRestoreManager compresses and
 * encrypts the JSON, and SendEmail sends it over SMTP. A restore is a chain of callbacks: one
 * GetEmail lists backup dates, DialogBackupsList picks one, a second GetEmail fetches its
 * attachment, onBackupJSON reads the "persons" array, DialogBackupMyFamilyContent picks a mode,
 * and restorePersons writes the records. The Realm opened in onCreate is shared by every method
 * and closed in onDestroy. The app.backupActivityRun flag, set in onResume and cleared in
 * onDestroy, lets the restore callbacks stop once the screen is gone.
 */
package co.melnono.karson.myfamily.BackupRestore;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.melnono.karson.myfamily.AddPersonActivity;
import co.melnono.karson.myfamily.App;
import co.melnono.karson.myfamily.Karson.IsInternet;
import co.melnono.karson.myfamily.Objects.Person;
import co.melnono.karson.myfamily.Objects.PersonAssuranceSerializer;
import co.melnono.karson.myfamily.Objects.PersonEduWorkSerializer;
import co.melnono.karson.myfamily.Objects.PersonSerializer;
import co.melnono.karson.myfamily.R;
import co.melnono.karson.myfamily.Security.SecurityActivity;
import co.melnono.karson.myfamily.Security.SecurityManager;
import co.melnono.karson.myfamily.Utils.DialogEnableSecurity;

import com.github.omadahealth.lollipin.lib.PinCompatActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.co_melnono_karson_myfamily_Objects_PersonAssuranceRealmProxy;
import io.realm.co_melnono_karson_myfamily_Objects_PersonEduWorkRealmProxy;
import io.realm.co_melnono_karson_myfamily_Objects_PersonRealmProxy;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static co.melnono.karson.myfamily.Objects.Keys.GET_BACKUPS_LIST;
import static co.melnono.karson.myfamily.Objects.Keys.GET_BACKUP_ATTACHMENT;
import static co.melnono.karson.myfamily.Objects.Keys.RESTORE_MODE_CANCEL;
import static co.melnono.karson.myfamily.Objects.Keys.RESTORE_MODE_OVERWRITE;
import static co.melnono.karson.myfamily.Objects.Keys.RESTORE_MODE_SKIP;
import static co.melnono.karson.myfamily.Objects.Keys.SECURITY_ON_MODE;
import static co.melnono.karson.myfamily.Objects.Keys.SECURITY_ON_MODE_ADD_PERSON;

public class BackupRestoreActivity extends PinCompatActivity {

    /**
     * Set to true at the start of each sendViaEmail and to false by prepareAttachment on failure.
     * It is read only after SendEmail is built, when the attachment has already been prepared.
     */
    private Boolean attachmentOK;
    /**
     * Shared by every query and transaction in this class, so it must stay open from onCreate
     * until onDestroy.
     */
    private Realm realm;
    private App app;
    /**
     * Holds no fields, so one instance serves the whole lifetime of the activity.
     */
    private BackupRestoreManager manager = new BackupRestoreManager();

    @BindView(R.id.email_settings) Button emailSettings;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.btn_backup_email) Button btnBackupEmail;
    @BindView(R.id.btn_restore_email) Button btnRestoreEmail;
    @BindView(R.id.email) TextView email;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup_restore_activity);
        ButterKnife.bind(this);
        realm = Realm.getDefaultInstance();
        app = (App)getApplication();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The ad loads only when a connection is detected at creation time.
        if (IsInternet.check(this)) {
            AdView mAdView = findViewById(R.id.adViewBackupActivity);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the label also picks up a change made in
        // EmailSettingsActivity.
        if(manager.isEmail(realm)){
            // isEmail has just confirmed that at least one Email row exists, so findFirst returns
            // a row here.
            Email account = realm.where(Email.class).findFirst();
            email.setText(account.getEmail());
        }else{
            email.setText(R.string.backup_email_not_set);
        }
        // Restore callbacks check this flag before they show any dialog.
        app.backupActivityRun = true;
    }

    protected void onDestroy() {
        super.onDestroy();
        app.backupActivityRun = false;
        // Closed after the flag is cleared, so restore callbacks that arrive later stop before
        // they query this instance.
        realm.close();
    }

    @OnClick({R.id.email_settings, R.id.btn_backup_email, R.id.btn_restore_email})
    public void onViewClicked(View view) {
        // Every button, including the settings button, needs a connection, or only the
        // no-connection toast is shown.
        if(IsInternet.check(this)){
            switch (view.getId()) {
                case R.id.email_settings:
                    startActivity(new Intent(this, EmailSettingsActivity.class));
                    break;
                case R.id.btn_backup_email:
                    if(manager.isEmail(realm)){
                        // A backup needs at least one person and a usable address. The password is
                        // then typed into a dialog and never stored.
                        if(manager.isSomethingToBackup(realm))
                            manager.enterPasswordDialog(this, new EmailSettingsActivity.PasswordInterface() {
                                @Override
                                public void setPassword(String p) {
                                    // The keyboard is closed before the network work starts.
                                    app.closeSoftKeyboard(getCurrentFocus());
                                    sendViaEmail(p);
                                }
                            });
                        else
                            Toast.makeText(this, R.string.backup_toast_nothing_to_backup, Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(this, R.string.backup_toast_enter_settings_backup, Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.btn_restore_email:
                    // A restore does not require any existing persons, because it can fill an
                    // empty database.
                    if(manager.isEmail(realm))
                        manager.enterPasswordDialog(this, new EmailSettingsActivity.PasswordInterface() {
                            @Override
                            public void setPassword(String p) {
                                app.closeSoftKeyboard(getCurrentFocus());
                                getViaEmail(p);
                            }
                        });
                    else
                        Toast.makeText(this, R.string.backup_toast_enter_settings_restore, Toast.LENGTH_LONG).show();
                    break;
            }
        }else{
            Toast.makeText(this, R.string.backup_toast_no_internet_connection, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * The backup holds every person. It is sent only if compression and encryption both succeed,
     * and the result arrives later through EmailSendInterface.
     */
    private void sendViaEmail(String password) {
        attachmentOK = true;
        // Skips fields declared on RealmObject itself. The serializers are registered on the Realm
        // proxy classes because those are the runtime classes of the objects that queries return.
        Gson gson = new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return (f.getDeclaringClass().equals(RealmObject.class));
                    }
                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .registerTypeAdapter(co_melnono_karson_myfamily_Objects_PersonRealmProxy.class, new PersonSerializer())
                .registerTypeAdapter(co_melnono_karson_myfamily_Objects_PersonEduWorkRealmProxy.class, new PersonEduWorkSerializer())
                .registerTypeAdapter(co_melnono_karson_myfamily_Objects_PersonAssuranceRealmProxy.class, new PersonAssuranceSerializer())
                .registerTypeAdapter(ObjectBackupRestore.class, new ObjectBackupRestoreSerializer())
                .create();
        // Wraps the package name, the literal 8 and the live query result in one object, which
        // ObjectBackupRestoreSerializer writes out.
        String myFamilyData = gson.toJson(new ObjectBackupRestore("co.melnono.karson.myfamily", 8, realm.where(Person.class).findAll()));

        // The person count is passed to SendEmail along with the attachment.
        int size = realm.where(Person.class).findAll().size();

        Email account = realm.where(Email.class).findFirst();
        String smtpHost;
        String emailAddress = account.getEmail();
        smtpHost = "smtp."+emailAddress.substring(emailAddress.indexOf('@')+1, emailAddress.length());

        // prepareAttachment runs while the arguments are evaluated, so attachmentOK already holds
        // its final value when it is checked below.
        SendEmail backupEmail = new SendEmail(this,smtpHost,587, account.getUser(), password, account.getEmail(), size
                , prepareAttachment(myFamilyData),new EmailSendInterface() {
            @Override
            public void onResult(Boolean result) {
                // A failure only shows a toast. A success shows a dialog that keeps the screen
                // open, and it increments the backup statistic.
                if(!result){
                    Toast.makeText(getApplicationContext(), R.string.backup_toast_backup_not_sent, Toast.LENGTH_LONG).show();
                }else{
                    showDialog(R.string.backup_toast_backup_successfully_sent, false);
                    app.statsIncrement(App.BACKUP);
                }

            }
        });
        // If compression or encryption failed, the SendEmail object is built but never executed.
        if(attachmentOK){
            backupEmail.execute();
        }else{
            Toast.makeText(getApplicationContext(), R.string.backup_toast_backup_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On any compression or encryption exception it returns an empty array and clears
     * attachmentOK, so the caller must check the flag rather than the result.
     */
    private byte[] prepareAttachment(String input){
        byte[] result = new byte[0];
        try {
            result = manager.compressAndEncrypt(input);
        } catch (IOException | InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
            attachmentOK = false;
        }
        return result;
    }



    /**
     * Three asynchronous steps run in order, each started from the previous callback: list the
     * backups, let the user pick a date, then fetch that backup. All of them use the stored
     * account's IMAP settings and the password typed for this attempt.
     */
    private void getViaEmail(final String password) {
        final Email account = realm.where(Email.class).findFirst();
        GetEmail backupsList = new GetEmail(this, GET_BACKUPS_LIST, account.getImapServer(), account.getPort(), account.getUser(),password, account.getSsl(), new EmailGetBackupsListInterface() {
            @Override
            public void onResult(final ArrayList<Date> result, Boolean error) {
                // An error, or a screen that has already been destroyed, ends the restore with the
                // stopped toast.
                if(app.backupActivityRun && !error){
                    // An empty list gets its own toast rather than the stopped one.
                    if(result.size() > 0){
                        DialogBackupsList dialogBackupsList = new DialogBackupsList(BackupRestoreActivity.this, result, new EmailGetItemOfBackupsListInterface() {
                            @Override
                            public void onResult(Date date) {
                                // A null date means the list dialog closed without a choice.
                                if(date != null){
                                    GetEmail getBackupAttachment = new GetEmail(BackupRestoreActivity.this, GET_BACKUP_ATTACHMENT, date,
                                            account.getImapServer(), account.getPort(), account.getUser(),password, account.getSsl(), new EmailGetBackupAttachmentInterface() {
                                        @Override
                                        public void onResult(String str, Boolean error) {
                                            // A destroyed screen, a null or empty attachment, or
                                            // an error each stop the restore before any parsing.
                                            if((!app.backupActivityRun) || (str == null) || (str.isEmpty()) || error ){
                                                restoreStoppedInfo();
                                            }else{
                                                //Wszystko aby odczytać JSON
                                                onBackupJSON(str);
                                            }
                                        }
                                    });
                                    getBackupAttachment.execute();
                                }else{
                                    restoreStoppedInfo();
                                }
                            }
                        }); // dialogBackupList
                    }else{
                        // Żaden backup nie został znaleziony.
                        Toast.makeText(getApplicationContext(), R.string.backup_toast_no_backups_found, Toast.LENGTH_LONG).show();
                    }
                }else{
                    restoreStoppedInfo();
                }

            }
        }); //backupsList
        backupsList.execute();
    } // getViaEmail

    /**
     * The single toast for every way a restore can be abandoned.
     */
    private void restoreStoppedInfo(){
        Toast.makeText(getApplicationContext(), R.string.backup_toast_restore_stopped, Toast.LENGTH_LONG).show();
    }


    /**
     * Expects a JSON object with a "persons" array. Invalid JSON or a missing array stops the
     * restore before anything is written.
     */
    private void onBackupJSON(String json){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);

        } catch (JSONException e) {
            // jsonObject stays null, and the null branch below shows the toast
            e.printStackTrace();
        }
        if(jsonObject != null){
            // Pobranie listy osób
            JSONArray arrayPersons = null;
            try {
                // A missing "persons" key, or one that is not an array, stops the restore here.
                arrayPersons = jsonObject.getJSONArray("persons");
            } catch (JSONException e) {
                e.printStackTrace();
                restoreStoppedInfo();
                return;
            }

            // Utworzenie dialogu z danymi backupu do czytania
            final JSONArray finalArrayPersons = arrayPersons;
            // The dialog shows what the backup holds and returns the chosen mode through onResult.
            DialogBackupMyFamilyContent dialogContent = new DialogBackupMyFamilyContent(this, arrayPersons
            , new EmailGetBackupContentInterface() {
                @Override
                public void onResult(int mode) {
                    // Cancel stops the restore. Any other mode continues, but only a non-empty
                    // persons array leads to a write, and an empty array ends with no message.
                    if(mode == RESTORE_MODE_CANCEL ){
                        restoreStoppedInfo();
                    }else{
                        // Jeżeli persons nie jest null i nie jest puste
                        if((finalArrayPersons) != null && (finalArrayPersons.length() > 0)){
                            // Jeżeli bezpieczeństwo wyłączone
                            if((!SecurityManager.getSettings(app).getSecurityActive()) &&
                                    (realm.where(Person.class).findAll().size() == 0)){
                                // Sprawdź czy włączyć
                                DialogEnableSecurity dialogEnableSecurity = new DialogEnableSecurity(BackupRestoreActivity.this, new AddPersonActivity.EnableSecurityInterface() {
                                    @Override
                                    public void setResult(Boolean result) {
                                        // Offered only when security is off and the database holds
                                        // no persons. Whatever the answer, restorePersons runs at
                                        // once after this, without waiting for SecurityActivity to
                                        // finish.
                                        if(result){
                                            Intent securityIntent = new Intent(BackupRestoreActivity.this, SecurityActivity.class);
                                            securityIntent.putExtra(SECURITY_ON_MODE, SECURITY_ON_MODE_ADD_PERSON);
                                            startActivity(securityIntent);
                                        }
                                        //wykonaj restorePersons z wybranym mode po ewentualnym włączeniu blokady osobie wyłączonej
                                        restorePersons(finalArrayPersons,mode);
                                    }
                                });
                            }else{
                                //wykonaj restorePersons z wybranym mode
                                restorePersons(finalArrayPersons,mode);
                            }
                        } // jeżeli JSON nie jest pusty
                    }
                }
            }); //DialogBAckupMyFamilyContent
        }else{
            restoreStoppedInfo();
        }

    }

    /**
     * A person counts as already present when firstName, kinship and sex all match. New persons
     * are inserted, each in its own transaction. For a match, RESTORE_MODE_SKIP leaves the stored
     * record, RESTORE_MODE_OVERWRITE deletes the first match and inserts the backup copy, and any
     * other mode inserts the copy beside the existing one. For example, a backup entry {Anna, 2,
     * 1} that matches a stored person is kept out under SKIP and replaces the stored one under
     * OVERWRITE.
     */
    private void restorePersons(JSONArray jsonArrayPersons, int mode){
        for(int i= 0; i < jsonArrayPersons.length(); i++){
            JSONObject onePersonJsonObject = null;
            try {
                // A JSONException for one element is logged and the loop moves on to the next
                // element.
                onePersonJsonObject = jsonArrayPersons.getJSONObject(i);
                if(realm.where(Person.class)
                        .equalTo("firstName", onePersonJsonObject.getString("firstName"))
                        .equalTo("kinship", onePersonJsonObject.getInt("kinship"))
                        .equalTo("sex", onePersonJsonObject.getInt("sex")).
                                findAll()
                        .isEmpty()){
                    realm.beginTransaction();
                    realm.copyToRealm(realm.createObjectFromJson(Person.class, onePersonJsonObject));
                    realm.commitTransaction();
                }else{
                    // Osoba w bazie isstnieje

                    //Jeżeli mode 0 to nic nie rób
                    if(mode != RESTORE_MODE_SKIP){
                        realm.beginTransaction();
                        // Jeżeli 1 to usuń
                        if(mode == RESTORE_MODE_OVERWRITE){
                            // Only the first match is deleted, so when several stored persons
                            // match, the others stay.
                            Person personDB = realm.where(Person.class)
                                    .equalTo("firstName", onePersonJsonObject.getString("firstName"))
                                    .equalTo("kinship", onePersonJsonObject.getInt("kinship"))
                                    .equalTo("sex", onePersonJsonObject.getInt("sex"))
                                    .findFirst();
                            personDB.deleteFromRealm();
                        }
                        // i dodaj
                        realm.copyToRealm(realm.createObjectFromJson(Person.class, onePersonJsonObject));
                        realm.commitTransaction();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached after the loop whatever happened to each element. Pressing OK in this dialog
        // closes the screen.
        showDialog(R.string.backup_backup_restored, true);
        app.statsIncrement(App.RESTORE);
    }

    /**
     * With doBack true, the OK button also finishes the activity. Because the dialog is
     * cancellable, dismissing it with back or an outside tap closes only the dialog.
     */
    private void showDialog(int resString, final Boolean doBack){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(resString);
        builder.setCancelable(true)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                                if(doBack)
                                    finish();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reports whether SendEmail delivered the backup.
     */
    public interface EmailSendInterface {
        void onResult(Boolean result);
    }
    /**
     * Delivers the dates of the backups found, with an error flag that tells apart a failure from
     * an empty list.
     */
    public interface EmailGetBackupsListInterface{
        void onResult(ArrayList<Date> result, Boolean error);
    }
    /**
     * Delivers the chosen backup date, or null when none was chosen.
     */
    public interface EmailGetItemOfBackupsListInterface{
        void onResult(Date date);
    }
    /**
     * Delivers the attachment as text, which onBackupJSON parses as JSON, or null, empty or an
     * error flag on failure.
     */
    public interface EmailGetBackupAttachmentInterface{
        void onResult(String result, Boolean error);
    }
    /**
     * Delivers the restore mode, compared against RESTORE_MODE_CANCEL, RESTORE_MODE_SKIP and
     * RESTORE_MODE_OVERWRITE.
     */
    public interface EmailGetBackupContentInterface{
        void onResult(int mode);
    }

}
