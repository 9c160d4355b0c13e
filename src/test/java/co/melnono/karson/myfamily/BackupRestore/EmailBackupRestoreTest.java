/*
 * Drives the backup screens end to end under Robolectric. setUp starts a local GreenMail server
 * with one mailbox user, and each test seeds Realm through store. The test opens
 * BackupRestoreActivity from MainActivity's drawer, clicks through the dialogs, and then checks
 * the mail received or what Realm holds. Dialog listeners and the mail tasks report back through
 * the main looper, so the helpers idle that looper (click, button) or poll it for up to 20 seconds
 * (await, awaitToast) before asserting. Backups put into the inbox are built with
 * BackupRestoreManager.compressAndEncrypt and shaped like SendEmail's mails, so restore reads the
 * same format that backup writes.
 */
package co.melnono.karson.myfamily.BackupRestore;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import co.melnono.karson.myfamily.App;
import co.melnono.karson.myfamily.MainActivity;
import co.melnono.karson.myfamily.Objects.AdapterMyFamily;
import co.melnono.karson.myfamily.Objects.Person;
import co.melnono.karson.myfamily.Objects.PersonAssurance;
import co.melnono.karson.myfamily.Objects.PersonEduWork;
import co.melnono.karson.myfamily.R;


import com.google.android.material.navigation.NavigationView;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import io.realm.RealmList;
import io.realm.RealmModel;

import jakarta.activation.DataHandler;
import jakarta.mail.BodyPart;
import jakarta.mail.Flags;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * E-mail settings, backup and restore, from MainActivity's drawer, against GreenMail on
 * this machine: SMTP on 127.0.0.1:587 (BackupRestoreActivity sends to smtp.<domain>:587) and plain
 * IMAP on a free port; smtp./imap.family.example and imap.gmail.com map to 127.0.0.1 in
 * src/test/resources/hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailBackupRestoreTest {

    /**
     * The single mailbox account. The same string is its address and its login, and PASSWORD is
     * what the tests type into each password dialog unless a test checks a refused login.
     */
    private static final String ME = "anna@family.example", PASSWORD = "secret";
    private GreenMail mail;
    private GreenMailUser user;
    private int imapPort;
    private App app;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        // Written with commit rather than apply, so the values are stored before openBackupRestore
        // builds MainActivity.
        app.getSharedPreferences("co.melnono.karson.myfamily", Context.MODE_PRIVATE).edit()
                .putBoolean("rodo_agree", true).putBoolean("intro_showed", true).commit();
        // Port 0 lets the system pick a free port. The probe socket closes when the try block
        // ends, which leaves that port free for GreenMail's IMAP server to bind.
        try (ServerSocket free = new ServerSocket(0)) {
            imapPort = free.getLocalPort();
        }
        mail = new GreenMail(new ServerSetup[]{new ServerSetup(587, "127.0.0.1", "smtp"),
                new ServerSetup(imapPort, "127.0.0.1", "imap")});
        mail.start();
        // Login and address are the same string, so both SMTP and IMAP authentication succeed with
        // PASSWORD.
        user = mail.setUser(ME, ME, PASSWORD);
    }

    @After
    public void tearDown() {
        // Stopping the server frees the fixed SMTP port 587 for the next test's setUp.
        mail.stop();
    }

    @Test
    public void emailSettingsTestLoginAndSaveOneRecord() throws Exception {
        // The three persons hold two distinct addresses, one of them twice, plus one person with
        // no address. The copy list must show each distinct address once. The stored Email points
        // at an old server, which the test later replaces.
        store(person("Anna", 1, 0, ME, "111"), person("Piotr", 0, 1, "piotr@other.example", null),
                person("Ewa", 1, 2, ME, null), new Email("old@family.example", "old", "imap.old.example", 993, true));
        ActivityController<BackupRestoreActivity> backup = openBackupRestore();
        // Before anything is edited, the backup screen shows the address of the stored Email.
        assertEquals("old@family.example", text(backup.get(), R.id.email));
        click(backup.get().findViewById(R.id.email_settings));
        EmailSettingsActivity settings = next(backup.get(), EmailSettingsActivity.class).get();
        assertEquals("imap.old.example", text(settings, R.id.input_imap_server));

        click(settings.findViewById(R.id.btn_email_copy));
        // The copy button opens a list of the stored persons' addresses. Item 0 is the account's
        // own address and item 1 is the other one.
        ListView emails = find(latest().getWindow().getDecorView(), ListView.class);
        assertEquals(2, emails.getAdapter().getCount()); // each stored address once
        assertEquals("piotr@other.example", emails.getAdapter().getItem(1));
        emails.performItemClick(null, 0, 0);
        assertEquals(ME, text(settings, R.id.input_user));
        // Picking an address fills the login with it and derives the IMAP server as "imap."
        // followed by the address's domain.
        assertEquals("imap.family.example", text(settings, R.id.input_imap_server));
        click(settings.findViewById(R.id.input_security_none));
        // Choosing no security switches the port to 143, the plain IMAP default. The test then
        // overwrites it with GreenMail's random port.
        assertEquals("143", text(settings, R.id.input_port));
        set(settings, R.id.input_port, String.valueOf(imapPort));

        click(settings.findViewById(R.id.btn_test));
        enterPassword(PASSWORD);
        // The login test runs in the background. awaitToast pumps the looper until the success
        // toast shows.
        awaitToast(R.string.test_mail_connection_ok);
        // After a passing test, the button is disabled and shows the success text.
        assertFalse(settings.findViewById(R.id.btn_test).isEnabled());
        assertEquals(app.getString(R.string.backup_email_test_ok), text(settings, R.id.btn_test));

        // Back saves and closes the screen. Exactly one Email remains afterwards, with the new
        // values and ssl false because no security was chosen.
        settings.onBackPressed();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.backup_email_settings_saved)));
        assertTrue(settings.isFinishing());
        List<Email> stored = all(Email.class);
        assertEquals(1, stored.size());
        Email email = stored.get(0);
        assertEquals(Arrays.asList(ME, ME, "imap.family.example", imapPort, false),
                Arrays.asList(email.getEmail(), email.getUser(), email.getImapServer(), email.getPort(), email.getSsl()));
        // Pausing and resuming makes the backup screen show the address it now has stored.
        backup.pause().resume();
        assertEquals(ME, text(backup.get(), R.id.email));
    }

    @Test
    public void settingsRefuseBadFieldsAndShowGmailHelpOnRefusedLogin() throws Exception {
        ActivityController<BackupRestoreActivity> backup = openBackupRestore();
        assertEquals(app.getString(R.string.backup_email_not_set), text(backup.get(), R.id.email));
        click(backup.get().findViewById(R.id.email_settings));
        EmailSettingsActivity settings = next(backup.get(), EmailSettingsActivity.class).get();
        // With no Email stored yet, SSL is preselected, hence port 993.
        assertEquals("993", text(settings, R.id.input_port)); // new account, SSL preselected

        set(settings, R.id.input_email, "anna@");
        set(settings, R.id.input_user, " ");
        set(settings, R.id.input_imap_server, "imap server");
        // The fields are a domainless address, a blank login and a server name containing a space.
        click(settings.findViewById(R.id.btn_test));
        enterPassword(PASSWORD);
        // Each malformed field gets an error, while the port keeps its valid 993 and shows none.
        for (int id : new int[]{R.id.input_email, R.id.input_user, R.id.input_imap_server})
            assertNotNull(((EditText) settings.findViewById(id)).getError());
        assertNull(((EditText) settings.findViewById(R.id.input_port)).getError());
        // The absence of a progress dialog shows that validation stopped before any connection was
        // tried.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog); // no login tried

        set(settings, R.id.input_email, "anna@gmail.com");
        set(settings, R.id.input_user, ME);
        set(settings, R.id.input_imap_server, "imap.gmail.com");
        click(settings.findViewById(R.id.input_security_none));
        set(settings, R.id.input_port, String.valueOf(imapPort));
        click(settings.findViewById(R.id.btn_test));
        // GreenMail refuses the wrong password. Because the server is imap.gmail.com,
        // DialogGmailInfo is shown along with the failure toast.
        enterPassword("wrong");
        awaitToast(R.string.test_mail_connection_failed);
        assertTrue(dialogText().contains(app.getString(R.string.backup_gmail_info_title)));
        // A failed test leaves the button enabled, so the user can try again.
        assertTrue(settings.findViewById(R.id.btn_test).isEnabled());

        set(settings, R.id.input_email, "");
        // With the address cleared, back closes the screen and stores nothing.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertTrue(all(Email.class).isEmpty());
    }

    @Test
    public void settingsWithAClearedPortSaveTheSecurityModesPort() {
        ActivityController<BackupRestoreActivity> backup = openBackupRestore();
        click(backup.get().findViewById(R.id.email_settings));
        EmailSettingsActivity settings = next(backup.get(), EmailSettingsActivity.class).get();
        set(settings, R.id.input_email, ME);
        set(settings, R.id.input_port, "");
        // A cleared port is saved as the default port of the chosen security mode, which is 993
        // for the preselected SSL.
        settings.onBackPressed();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.backup_email_settings_saved)));
        assertEquals(993, all(Email.class).get(0).getPort());
    }

    @Test
    public void backupMailsEncryptedJsonOfEveryPerson() throws Exception {
        store(person("Anna", 1, 0, ME, "111"), person("Piotr", 0, 1, null, null),
                new Email(ME, ME, "imap.family.example", imapPort, false));
        ActivityController<BackupRestoreActivity> backup = openBackupRestore();
        // Backup asks for the password and then sends the mail. Success is reported in a dialog
        // rather than a toast, so the test polls the dialog text.
        click(backup.get().findViewById(R.id.btn_backup_email));
        enterPassword(PASSWORD);
        await(() -> dialogText().contains(app.getString(R.string.backup_toast_backup_successfully_sent)));

        MimeMessage[] received = mail.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals(ME, received[0].getAllRecipients()[0].toString());
        assertEquals(app.getString(R.string.backup_email_subject), received[0].getSubject());
        BodyPart file = ((Multipart) received[0].getContent()).getBodyPart(1);
        // The file name must be my_family_ followed by an 8-digit date, an underscore and a
        // 4-digit time, for example my_family_20220607_1200.bkp.
        assertTrue(file.getFileName(), file.getFileName().matches("my_family_\\d{8}_\\d{4}\\.bkp"));
        // A fresh BackupRestoreManager decrypts the attachment, so decryption needs no state from
        // the instance that encrypted it.
        JSONObject json = new JSONObject(new BackupRestoreManager()
                .decompressAndDecrypt(file.getInputStream().readAllBytes()));
        assertEquals("co.melnono.karson.myfamily", json.getString("app"));
        JSONArray persons = json.getJSONArray("persons");
        // Persons appear in the order they were stored, one JSON object each.
        assertEquals(2, persons.length());
        assertEquals("Anna", persons.getJSONObject(0).getString("firstName"));
        assertEquals("111", persons.getJSONObject(0).getString("phone"));
        assertEquals("Piotr", persons.getJSONObject(1).getString("firstName"));
        // written by the registered serializers: PersonEduWorkSerializer leaves out the dates
        JSONObject school = persons.getJSONObject(0).getJSONArray("eduWork").getJSONObject(0);
        assertEquals("School", school.getString("name"));
        assertFalse(school.has("dateFrom"));
    }

    @Test
    public void backupAndRestoreNeedSettingsAndPersons() {
        ActivityController<BackupRestoreActivity> backup = openBackupRestore();
        // With no Email stored, each button only shows a toast asking for the settings.
        click(backup.get().findViewById(R.id.btn_backup_email));
        assertEquals(app.getString(R.string.backup_toast_enter_settings_backup), ShadowToast.getTextOfLatestToast());
        click(backup.get().findViewById(R.id.btn_restore_email));
        assertEquals(app.getString(R.string.backup_toast_enter_settings_restore), ShadowToast.getTextOfLatestToast());
        store(new Email(ME, ME, "imap.family.example", imapPort, false));
        // With settings but no persons, backup stops with a toast and nothing reaches the server.
        click(backup.get().findViewById(R.id.btn_backup_email));
        assertEquals(app.getString(R.string.backup_toast_nothing_to_backup), ShadowToast.getTextOfLatestToast());
        assertEquals(0, mail.getReceivedMessages().length);
    }

    @Test
    public void restoreListsBackupsPreviewsOneAndStoresItsPersons() throws Exception {
        store(new Email(ME, ME, "imap.family.example", imapPort, false));
        // Two backups with different received dates. The list labels each by its date as
        // dd.MM.yyyy, so 2022-06-07T12:00:00Z shows as 07.06.2022. Noon UTC keeps the local date
        // the same in any time zone within twelve hours of UTC.
        deliver(backup(personJson("Old", 1, 0, "000")), "2021-03-05T12:00:00Z");
        deliver(backup(personJson("Piotr", 0, 1, null), personJson("Anna", 1, 0, "111")), "2022-06-07T12:00:00Z");
        ActivityController<BackupRestoreActivity> backup = openBackupRestore();
        click(backup.get().findViewById(R.id.btn_restore_email));
        enterPassword(PASSWORD);
        // The list appears once the mailbox search has finished. The older entry carries the
        // backup-from label before its date.
        await(() -> dialogText().contains("07.06.2022"));
        assertTrue(dialogText().contains(app.getString(R.string.backup_backup_from) + " 05.03.2021"));
        pick("07.06.2022");
        await(() -> dialogText().contains(app.getString(R.string.backup_content_of_backup)));
        String preview = dialogText();
        // The preview lists only the persons of the chosen backup.
        assertTrue(preview, preview.contains("Anna") && preview.contains("Piotr") && !preview.contains("Old"));
        button(DialogInterface.BUTTON_POSITIVE); // Restore (skip)
        // nobody stored yet and security off: the offer to turn it on comes first
        assertTrue(dialogText().contains(app.getString(R.string.security_dialog_enable_security)));
        // Declining the security offer lets the restore go on to the restored dialog.
        button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(dialogText().contains(app.getString(R.string.backup_backup_restored)));
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(backup.get().isFinishing());

        // Restarting the main screen shows the restored persons in its family strip, followed by
        // the add tile, whose first name is null.
        main.restart().resume();
        List<String> family = new ArrayList<>();
        RecyclerView strip = main.get().findViewById(R.id.rv_my_family);
        for (Person p : ((AdapterMyFamily) strip.getAdapter()).getPerson()) family.add(p.getFirstName());
        assertEquals(Arrays.asList("Anna", "Piotr", null), family); // the ADD tile last
    }

    @Test
    public void restoreModesAgainstAnExistingPerson() throws Exception {
        store(new Email(ME, ME, "imap.family.example", imapPort, false));
        deliver(backup(personJson("Anna", 1, 0, "222"), personJson("Piotr", 0, 1, null)), "2022-06-07T12:00:00Z");
        // radios and annasPhones run in step. Skip keeps the stored phone 111, overwrite takes the
        // backup's 222, and add-next keeps both as two persons with the same first name, giving
        // [111, 222] once sorted.
        int[] radios = {R.id.radio_skip, R.id.radio_overwrite, R.id.radio_add_next};
        String[] annasPhones = {"[111]", "[222]", "[111, 222]"};
        for (int mode = 0; mode < 3; mode++) {
            // Each round starts with only the one stored person with phone 111, so no round sees
            // another round's result.
            app.realm.beginTransaction();
            for (Person p : app.realm.where(Person.class).findAll()) p.deleteFromRealm();
            app.realm.commitTransaction();
            store(person("Anna", 1, 0, ME, "111"));
            ActivityController<BackupRestoreActivity> backup = openBackupRestore();
            click(backup.get().findViewById(R.id.btn_restore_email));
            enterPassword(PASSWORD);
            pick("07.06.2022");
            await(() -> dialogText().contains(app.getString(R.string.backup_content_of_backup)));
            click(latest().findViewById(radios[mode]));
            button(DialogInterface.BUTTON_POSITIVE);
            assertTrue(dialogText().contains(app.getString(R.string.backup_backup_restored)));
            List<String> phones = new ArrayList<>();
            for (Person p : app.realm.where(Person.class).equalTo("firstName", "Anna").findAll()) phones.add(p.getPhone());
            Collections.sort(phones);
            assertEquals("mode " + mode, annasPhones[mode], phones.toString());
            // In every mode, the person who was not stored yet is added exactly once.
            assertEquals(1, app.realm.where(Person.class).equalTo("firstName", "Piotr").findAll().size());
        }
    }

    @Test
    public void restoreStopsOnEmptyMailboxWrongPasswordOrDamagedAttachment() throws Exception {
        store(person("Anna", 1, 0, ME, "111"), new Email(ME, ME, "imap.family.example", imapPort, false));
        ActivityController<BackupRestoreActivity> backup = openBackupRestore();
        click(backup.get().findViewById(R.id.btn_restore_email));
        enterPassword(PASSWORD);
        // An empty inbox ends with a toast instead of a backups list.
        awaitToast(R.string.backup_toast_no_backups_found);

        byte[] damaged = backup(personJson("Piotr", 0, 1, null));
        // Byte 90 is set to 'A', or to 'B' if it already was 'A', so the byte always changes.
        damaged[90] = (byte) (damaged[90] == 'A' ? 'B' : 'A'); // one character of the encrypted text
        deliver(damaged, "2022-06-07T12:00:00Z");
        click(backup.get().findViewById(R.id.btn_restore_email));
        // The wrong password fails the IMAP login, so restore stops before any list appears.
        enterPassword("wrong");
        awaitToast(R.string.backup_toast_restore_stopped);

        click(backup.get().findViewById(R.id.btn_restore_email));
        enterPassword(PASSWORD);
        pick("07.06.2022");
        // The damaged backup is still listed but fails when it is opened, and the restore stops.
        awaitToast(R.string.backup_toast_restore_stopped);

        click(backup.get().findViewById(R.id.btn_restore_email)); // the mail deleted before the pick
        enterPassword(PASSWORD);
        await(() -> dialogText().contains("07.06.2022"));
        // The chosen message is gone once the list is on screen, so fetching it fails and the
        // restore stops in the same way.
        mail.purgeEmailFromAllMailboxes();
        pick("07.06.2022");
        awaitToast(R.string.backup_toast_restore_stopped);
        // None of the failures touched Realm: only the person stored at the start remains.
        assertEquals(1, all(Person.class).size());
    }

    @Test
    public void encryptDecryptRoundTripKeepsEveryCharacter() throws Exception {
        BackupRestoreManager manager = new BackupRestoreManager();
        StringBuilder names = new StringBuilder();
        // Forty repeats of a name with Polish letters check that multi-byte characters survive
        // compression and encryption unchanged.
        for (int i = 0; i < 40; i++) names.append("Łucja Żółć ").append(i).append(", ");
        String json = new JSONObject().put("firstName", names.toString()).toString();
        byte[] sealed = manager.compressAndEncrypt(json);
        // The sealed bytes read as text do not contain the plain name, so the content is not
        // stored readable.
        assertFalse(new String(sealed).contains("Łucja"));
        assertEquals(json, manager.decompressAndDecrypt(sealed));
        assertFalse(Arrays.equals(sealed, manager.compressAndEncrypt(json))); // a new key each time
    }

    // ---- helpers ----

    private ActivityController<BackupRestoreActivity> openBackupRestore() {
        // Each call builds a new MainActivity and keeps it in main, which the restore tests later
        // restart to check the family strip.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        NavigationView drawer = main.get().findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_backup_restore, 0);
        // MainActivity is paused and stopped as it would be when the backup screen covers it.
        main.pause().stop();
        return next(main.get(), BackupRestoreActivity.class);
    }

    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        // The drawer action only records the start intent. Building the activity from that intent
        // gives a live controller for the next screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private void store(RealmModel... objects) {
        app.realm.beginTransaction();
        // copyToRealm stores copies, so the checks read Realm rather than these objects.
        for (RealmModel o : objects) app.realm.copyToRealm(o);
        app.realm.commitTransaction();
    }

    private <E extends RealmModel> List<E> all(Class<E> cls) {
        List<E> list = new ArrayList<>();
        for (E e : app.realm.where(cls).findAll()) list.add(e);
        return list;
    }

    private static Person person(String name, int sex, int kinship, String email, String phone) {
        // Builds a Person with the given name, sex, kinship, address and phone, a fixed surname
        // and one eduWork entry named School. Every other argument is null, 0 or 1.
        return new Person(0, name, null, "Nowak", null, sex, null, kinship, 1, 0, null, 1, 0, 1, null, null, null,
                null, null, email, phone, null, 0, null, new RealmList<>(new PersonEduWork(1, "School", null, null, null, null)),
                null, 0, null, null, new RealmList<>(new PersonAssurance()));
    }

    private static JSONObject personJson(String name, int sex, int kinship, String phone) throws Exception {
        // The backup form of one person. The id repeats the name, so ids differ within a backup. A
        // null phone removes the key, since org.json's put with null removes the mapping.
        return new JSONObject().put("id", name).put("firstName", name).put("sex", sex).put("kinship", kinship)
                .put("phone", phone).put("eduWork", new JSONArray().put(new JSONObject().put("type", 1).put("name", "School")));
    }

    private static byte[] backup(JSONObject... persons) throws Exception {
        // Wraps the persons as a backup would: app id, version 8 and the persons array, compressed
        // and encrypted like a real backup.
        return new BackupRestoreManager().compressAndEncrypt(new JSONObject().put("app", "co.melnono.karson.myfamily")
                .put("version", 8).put("persons", new JSONArray(Arrays.asList(persons))).toString());
    }

    // A backup mail as SendEmail writes it, put into the inbox with the given received date.
    private void deliver(byte[] attachment, String received) throws Exception {
        // A null session is enough, because this message is only built and stored, never sent.
        MimeMessage message = new MimeMessage((jakarta.mail.Session) null);
        message.setFrom(ME);
        message.setRecipients(jakarta.mail.Message.RecipientType.TO, ME);
        message.setSubject(app.getString(R.string.backup_email_subject));
        MimeBodyPart text = new MimeBodyPart();
        text.setText("backup");
        MimeBodyPart file = new MimeBodyPart();
        file.setDataHandler(new DataHandler(new ByteArrayDataSource(attachment, "application/octet-stream")));
        file.setFileName("my_family_20220607_1200.bkp");
        file.setDisposition(Part.ATTACHMENT);
        message.setContent(new MimeMultipart(text, file));
        // saveChanges writes the MIME headers before GreenMail stores the message.
        message.saveChanges();
        // The message is appended straight to the inbox with the given date, which is the date the
        // backup list shows.
        mail.getManagers().getImapHostManager().getInbox(user)
                .appendMessage(message, new Flags(), Date.from(java.time.Instant.parse(received)));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void set(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static AlertDialog latest() {
        // Returns the last dialog shown, cast to AlertDialog. Callers use it only while an
        // AlertDialog is on top.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void enterPassword(String password) {
        // The first EditText found in the dialog is taken as the password field.
        find(latest().getWindow().getDecorView(), EditText.class).setText(password);
        button(DialogInterface.BUTTON_POSITIVE);
    }

    // A dialog's button: its listener runs from a message on the main looper.
    private static void button(int which) {
        latest().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Waits for DialogBackupsList and picks the backup whose label holds the given text.
    private static void pick(String label) throws InterruptedException {
        await(() -> dialogText().contains(label));
        ListView list = latest().getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).toString().contains(label)) list.performItemClick(null, i, i);
    }

    // The texts of the dialog on top, laid out as on a phone screen.
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog returns an empty string, so a waiting caller keeps polling.
        if (dialog == null || !dialog.isShowing()) return "";
        View root = dialog.getWindow().getDecorView();
        // Measuring and laying out at 1080 wide and up to 1920 high makes list views create their
        // rows, so the items of a dialog's list appear in the collected text.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // Collects depth first in child order, with each text followed by '|'.
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }

    private static <T extends View> T find(View view, Class<T> cls) {
        // Searches depth first and returns the first match in child order, or null when no view
        // matches.
        if (cls.isInstance(view)) return cls.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) return found;
            }
        return null;
    }

    // A tap after the app has settled (ButterKnife ignores a tap until the previous one is handled).
    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    // Runs the main looper until the mail tasks have reported back.
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Waits up to 20 seconds, checking every 20 ms. The main looper runs between checks,
        // because the mail tasks post their results there.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void awaitToast(int text) throws InterruptedException {
        await(() -> ShadowToast.showedToast(app.getString(text)));
        // Clearing the toasts already shown stops an earlier toast from satisfying a later
        // awaitToast for the same text.
        ShadowToast.reset();
    }
}
