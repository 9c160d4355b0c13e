/*
 * Runs the management console's Bluetooth sharing end to end on Robolectric's shadows, with the
 * test acting as the peer device. openConsoleSharing builds MainActivity, switches to the console,
 * answers the enable request and pulls the BluetoothService out of the console fragment by
 * reflection; connectToPeer or peerConnects then brings it to the connected state. A replaced
 * socket output stream records each outgoing write with a timestamp. feed pushes incoming frames
 * through the shadow socket's feeder and waits until the app has drained them. frames rebuilds the
 * framing the app sends, so tests can send persons and damage single blocks, and tearDown stops
 * the service.
 */
package co.melnono.karson.myfamily.ManagementConsole;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import co.melnono.karson.myfamily.App;
import co.melnono.karson.myfamily.Bluetooth.BluetoothService;
import co.melnono.karson.myfamily.Bluetooth.DeviceListActivity;
import co.melnono.karson.myfamily.MainActivity;
import co.melnono.karson.myfamily.Objects.Person;
import co.melnono.karson.myfamily.Objects.PersonAssurance;
import co.melnono.karson.myfamily.Objects.PersonEduWork;
import co.melnono.karson.myfamily.R;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import io.realm.RealmList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sending a person over Bluetooth and receiving one through the management console, with
 * Robolectric's Bluetooth shadows as the radio and the test as the peer device.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareBluetoothTest {

    private App app;
    private BluetoothAdapter adapter;
    private MainActivity activity;
    private BluetoothService service;
    private BluetoothSocket socket;
    /** What the app wrote to the peer: one entry per write, and when. */
    private final List<byte[]> written = Collections.synchronizedList(new ArrayList<>());
    /**
     * Holds a System.nanoTime value for each write, matching written by index. Both lists are
     * synchronized so they can be filled and read from different threads.
     */
    private final List<Long> writtenAt = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        app.getPreferencesApp().edit().putBoolean("rodo_agree", true).putBoolean("intro_showed", true).commit();
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts switched off, so turning sharing on has to go through
        // ACTION_REQUEST_ENABLE, which openConsoleSharing answers.
        shadowOf(adapter).setEnabled(false);
        // 1200 characters of other data push the stored person's body past one 1000-byte block.
        store(person("Anna", 0, 30, "y".repeat(1200)));
    }

    @After
    public void tearDown() {
        // Stops the service after every test, failed ones included, so its connection and threads
        // do not carry over into the next test.
        if (service != null) service.stop(false);
    }

    /**
     * Every field is filled, including one PersonEduWork and one PersonAssurance, so round trips
     * compare complete objects. Only first name, sex, kinship and the other-data text vary, and
     * the id is always 0.
     */
    private static Person person(String first, int sex, int kinship, String other) {
        return new Person(0, first, "Maria", "Nowak", "Kowalska", sex, null, kinship, 315532800000L, 3, "Kraków",
                322000000000L, 2, 946684800000L, "ID1", "ID2", "PL6110", other, "Long St 1", "a@example.org",
                "+48 123", "contact", 4, "engineer",
                new RealmList<>(new PersonEduWork(1, "School", "Main 2", "s@example.org", "555", "x")), "edu", 2, "none",
                "ok", new RealmList<>(new PersonAssurance("life", "N-1", 1000L, 2000L, "Ins", "Addr", "i@example.org", "777", "o", true)));
    }

    private void store(Person p) {
        app.realm.beginTransaction();
        app.realm.copyToRealm(p);
        app.realm.commitTransaction();
    }

    private static String json(Person p) {
        // Serialising both persons with Gson lets a single string comparison cover every field
        // that Gson writes.
        return new Gson().toJson(p, Person.class);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 5 ms and drains the main looper each round so work the app posts to the main
     * thread gets to run. It fails with "timed out" after 20 seconds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            idle();
        }
    }

    private void waitToast(String text) throws InterruptedException {
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        // Waits for any toast, checks that the latest one has the expected text, then resets the
        // toast record so the next wait sees only new toasts.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, not inherited
        // ones; setAccessible opens private fields.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static View card(RecyclerView rv, int position) {
        return item(rv, position, R.id.my_family_card_view);
    }

    private static View item(RecyclerView rv, int position, int id) {
        // The RecyclerView is laid out before each lookup so the holder at that position exists.
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, and
        // the call here would then throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Starts the app, switches to the console, turns sharing on and answers the enable request OK. */
    private void openConsoleSharing() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.view_management_console);
        idle();
        activity.findViewById(R.id.btn_share).performClick();
        // Tapping share while Bluetooth is off starts ACTION_REQUEST_ENABLE for a result. The
        // adapter is switched on before RESULT_OK is delivered, so the app finds it enabled when
        // it handles the result.
        ShadowActivity.IntentForResult enable = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        shadowOf(adapter).setEnabled(true);
        shadowOf(activity).receiveResult(enable.intent, Activity.RESULT_OK, null);
        // Empties the queue of started activities so later checks see only activities started
        // after this point.
        shadowOf(activity).clearNextStartedActivities();
        idle();
        // mShareService is read from the fragment shown in show_fragment, and it must already be
        // listening.
        service = (BluetoothService) field(activity.getSupportFragmentManager().findFragmentById(R.id.show_fragment), "mShareService");
        assertEquals(BluetoothService.STATE_LISTEN, service.getState());
    }

    private void waitConnected() throws InterruptedException {
        // Both the service state and the app's share status are checked, so the app's side has
        // caught up too. Toasts from connecting are then cleared so waitToast sees only transfer
        // toasts.
        waitFor(() -> service.getState() == BluetoothService.STATE_CONNECTED && app.getShareStatus() == 4);
        ShadowToast.reset();
    }

    /** The console connects to the peer picked in DeviceListActivity; the peer records what it gets. */
    private void connectToPeer() throws Exception {
        BluetoothDevice peer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(peer).setName("Peer");
        shadowOf(adapter).setBondedDevices(Collections.singleton(peer));
        socket = peer.createRfcommSocketToServiceRecord(UUID.randomUUID()); // the shadows' one client socket
        // Each write is kept as its own copy with a timestamp and is not forwarded anywhere.
        // copyOfRange keeps the bytes even if the caller later reuses its buffer.
        shadowOf(socket).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(byte[] b, int off, int len) {
                written.add(Arrays.copyOfRange(b, off, off + len));
                writtenAt.add(System.nanoTime());
            }
        });
        // btn_search starts DeviceListActivity for a result. The test builds that activity from
        // the same intent, taps the paired Peer entry, which finishes it, and passes its result
        // back to the console, which then connects.
        activity.findViewById(R.id.btn_search).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, pick.intent).setup().get();
        ListView paired = list.findViewById(R.id.paired_devices);
        assertEquals("Peer\n00:11:22:33:44:55", paired.getItemAtPosition(0));
        paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
        assertTrue(list.isFinishing());
        shadowOf(activity).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        waitConnected();
    }

    /** A peer connects to the listening console. */
    private void peerConnects() throws Exception {
        // The accept thread's server socket is reached by reflection. deviceConnected gives that
        // server a connection from a new remote device and returns the socket that the app reads
        // from and feed writes into.
        BluetoothServerSocket server = (BluetoothServerSocket) field(field(service, "mAcceptThread"), "mmServerSocket");
        socket = shadowOf(server).deviceConnected(adapter.getRemoteDevice("00:11:22:33:44:66"));
        waitConnected();
    }

    /** The peer sends one frame; returns once the app has read it. */
    private void feed(byte[] frame) throws Exception {
        InputStream appSide = socket.getInputStream();
        // The frame goes into the shadow socket's input feeder. feed returns only once available()
        // reports 0, so the next frame is not pushed before the app has read this one.
        shadowOf(socket).getInputStreamFeeder().write(frame);
        shadowOf(socket).getInputStreamFeeder().flush();
        waitFor(() -> {
            try {
                return appSide.available() == 0;
            } catch (Exception e) {
                // available can throw IOException, which a BooleanSupplier cannot declare, so it
                // is rethrown unchecked.
                throw new RuntimeException(e);
            }
        });
    }

    /** A person's frames as SharePersonSending lays them out: HEAD, then the numbered blocks twice. */
    private static List<byte[]> frames(Person p) throws Exception {
        byte[] body = ShareManager.personToSend(p);
        // Rounds up: a 2000-byte body gives 2 blocks, and 2001 bytes gives 3.
        int blocks = (body.length + 999) / 1000;
        List<byte[]> out = new ArrayList<>();
        out.add(ShareManager.shareHeadSend(new ObjectShareHead(0, blocks, body.length)));
        // Both passes send the same blocks in the same order, so the second pass can supply a
        // block that was damaged in the first.
        for (int pass = 0; pass < 2; pass++)
            for (int n = 1; n <= blocks; n++) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                // Each block frame is the 4-digit block number, up to 1000 body bytes and a ';'.
                // For example, block 3 of a 2500-byte body is "0003", then bytes 2000 to 2499,
                // then ';'. A full block frame is 1005 bytes.
                b.writeBytes(String.format("%04d", n).getBytes());
                b.write(body, (n - 1) * 1000, Math.min(1000, body.length - (n - 1) * 1000));
                b.write(';');
                out.add(b.toByteArray());
            }
        return out;
    }

    /**
     * Checks what the peer got for one person (HEAD, then the numbered blocks twice, each its own
     * write with a pause after it, as the receiver needs on a stream), hands it back to the app's own
     * receive path and returns the person that lands in the received list.
     */
    private Person sentAndDecoded() throws Exception {
        // The sending-successfully toast marks the end of the send, so every frame has been
        // written before they are counted.
        waitToast(app.getString(R.string.share_toast_sending_successfully));
        ObjectShareHead head = ShareManager.shareHeadReceived(written.get(0));
        int n = head.getBodyBlocks();
        assertTrue(n > 0);
        // n blocks must produce exactly 1 + 2n writes. Write i must carry block number (i-1) % n +
        // 1, so with n = 2 the writes after HEAD are 0001, 0002, 0001, 0002. Each write must also
        // follow the previous one by at least 9 ms, that is 9,000,000 ns.
        assertEquals(1 + 2 * n, written.size());
        for (int i = 1; i < written.size(); i++) {
            assertEquals(String.format("%04d", (i - 1) % n + 1), new String(written.get(i), 0, 4));
            assertTrue("no pause before write " + i, writtenAt.get(i) - writtenAt.get(i - 1) >= 9_000_000L);
        }
        // The captured frames are fed back into the same app, so its receive path decodes what its
        // send path produced; the received list must grow by exactly one.
        int received = app.receivedList.size();
        for (byte[] frame : written) feed(frame);
        waitToast(app.getString(R.string.share_toast_received_successfully));
        // The capture lists are cleared so a later send in the same test starts from an empty
        // record.
        written.clear();
        writtenAt.clear();
        assertEquals(received + 1, app.receivedList.size());
        return app.receivedList.get(received);
    }

    @Test
    public void sendWholePersonOrChosenGroups() throws Exception {
        openConsoleSharing();
        connectToPeer();
        RecyclerView family = activity.findViewById(R.id.rv_my_family_console);

        // tap: the whole person
        card(family, 0).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Person stored = app.realm.where(Person.class).findAll().get(0);
        // The decoded person must match the stored one in every field that Gson serialises.
        assertEquals(json(stored), json(sentAndDecoded()));

        // long press, then Cancel: nothing goes to the peer
        card(family, 0).performLongClick();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A fixed wait is needed because when nothing should happen there is no event to wait for;
        // after it, no write and no toast may have appeared.
        Thread.sleep(200);
        idle();
        assertTrue(written.isEmpty());
        assertEquals(0, ShadowToast.shownToastCount());

        // long press: contact data instead of the personal information
        card(family, 0).performLongClick();
        AlertDialog groups = dialog();
        // The two clicks must leave contact details chosen and personal information unchosen, as
        // the assertions below expect.
        groups.findViewById(R.id.label_personal_info).performClick();
        groups.findViewById(R.id.check_contact_detail).performClick();
        groups.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Person p = sentAndDecoded();
        // First name and kinship always come through. Groups that were not chosen arrive as
        // defaults: an empty last name, date of birth 1, null strings, education 0, and list
        // entries that exist but have null names.
        assertEquals("Anna", p.getFirstName());
        assertEquals(30, p.getKinship());
        assertEquals("", p.getLastName());
        assertEquals(1L, p.getDateOfBirth());
        assertNull(p.getBirthPlace());
        assertNull(p.getNumberID1());
        assertEquals("a@example.org", p.getEmail());
        assertEquals("+48 123", p.getPhone());
        assertEquals(0, p.getEducation());
        assertEquals(1, p.getEduWork().size());
        assertNull(p.getEduWork().get(0).getName());
        assertNull(p.getPersonAssurance().get(0).getName());
    }

    @Test
    public void personArrivesWholeWhenItsSizeOrACharacterMeetsABlockEnd() throws Exception {
        // the person's JSON is exactly 2000 bytes, and a two-byte character spans bytes 1000 and 1001
        app.realm.beginTransaction();
        // The person stored in setUp is removed first so card 0 in the console is the crafted
        // person.
        app.realm.where(Person.class).findAll().get(0).deleteFromRealm();
        app.realm.commitTransaction();
        Person p = person("Ewa", 0, 30, "ó");
        // at is where the other-data text starts: the offset of its key plus 21, the length of the
        // quoted key, the colon and the opening quote. ISO-8859-1 maps each byte to one char, so
        // string indexes equal byte offsets.
        int at = new String(ShareManager.personToSend(p), "ISO-8859-1").indexOf("\"otherPersonalData\":\"") + 21;
        // 999 - at 'b's put the two-byte 'ó' at byte offsets 999 and 1000. That is the last byte
        // of block 1 and the first byte of block 2.
        p = person("Ewa", 0, 30, "b".repeat(999 - at) + "ó");
        // The probe person's body length is measured and 2000 minus it in 'c's is added, one byte
        // each. This makes the body exactly 2000 bytes: two full blocks with no remainder.
        p = person("Ewa", 0, 30, "b".repeat(999 - at) + "ó" + "c".repeat(2000 - ShareManager.personToSend(p).length));
        assertEquals(2000, ShareManager.personToSend(p).length);
        store(p);
        openConsoleSharing();
        connectToPeer();
        card((RecyclerView) activity.findViewById(R.id.rv_my_family_console), 0).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the other-data text is compared, because it carries both boundary cases.
        assertEquals(p.getOtherPersonalData(), sentAndDecoded().getOtherPersonalData());
    }

    @Test
    public void receiveAcceptWithKinshipWhileOtherFunctionsAreBlocked() throws Exception {
        openConsoleSharing();
        peerConnects();

        // while connected, back and the drawer are blocked
        activity.onBackPressed();
        assertEquals(app.getString(R.string.share_blocked_any_functions), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_main_view, 0);
        assertEquals(app.getString(R.string.share_blocked_any_functions), ShadowToast.getTextOfLatestToast());
        nav.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, app.getViewMode());
        ShadowToast.reset();

        // "Gdańsk " repeated 200 times is 1400 characters, one of them two bytes each time, so
        // Jan's body spans more than one block.
        Person jan = person("Jan", 1, 1010, "Gdańsk ".repeat(200));
        for (byte[] frame : frames(jan)) feed(frame);
        waitToast(app.getString(R.string.share_toast_received_successfully));
        RecyclerView received = activity.findViewById(R.id.rv_received_persons);
        assertEquals(View.VISIBLE, received.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.hint_no_data).getVisibility());

        card(received, 0).performClick();
        AlertDialog question = dialog();
        Spinner kinship = question.findViewById(R.id.kinship_spinner);
        idle();
        // OK stays disabled until a kinship is picked. The spinner's positions are kinshipM's
        // indexes shifted by one.
        assertFalse(question.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        kinship.setSelection(app.kinshipM.indexOf(app.getString(R.string.brother)) + 1);
        idle();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        List<Person> family = app.realm.where(Person.class).findAll();
        assertEquals(2, family.size());
        Person stored = family.get(1);
        // The brother choice is stored as kinship 60 in place of the sender's 1010, while id,
        // other data and the education entry's type are kept. The person also leaves the received
        // list.
        assertEquals(60, stored.getKinship());
        assertEquals(jan.getId(), stored.getId());
        assertEquals(jan.getOtherPersonalData(), stored.getOtherPersonalData());
        assertEquals(1, stored.getEduWork().get(0).getType());
        assertTrue(app.receivedList.isEmpty());
        // The new tile at position 1 shows the kinship word and the first name in capitals.
        TextView tile = (TextView) item(activity.findViewById(R.id.rv_my_family_console), 1, R.id.kinship_and_first_name);
        assertEquals(app.getString(R.string.brother) + " JAN", tile.getText().toString());
    }

    @Test
    public void damagedFramesAreRepairedByTheRepeatOrRejected() throws Exception {
        openConsoleSharing();
        peerConnects();
        Person jan = person("Jan", 1, 1010, "Gdańsk ".repeat(200));
        List<byte[]> frames = frames(jan);
        // frames holds HEAD plus every block twice, so the block count is (size - 1) / 2; 5 frames
        // mean 2 blocks.
        int blocks = (frames.size() - 1) / 2;

        // a HEAD frame with a key missing, or a frame shorter than "HEAD", is no head: the next
        // transfer is received as usual
        feed("HEAD{\"version\":8,\"bodySize\":2000}".getBytes());
        feed("12;".getBytes());
        // block 1 damaged in the first pass only: the repeat fills it in
        frames.get(1)[1004] = 'X';
        for (byte[] frame : frames) feed(frame);
        waitToast(app.getString(R.string.share_toast_received_successfully));
        assertEquals(json(jan), json(app.receivedList.get(0)));

        // block 1 damaged in both passes: "received failed", nothing received, nothing stored
        frames.get(1 + blocks)[1004] = 'X';
        for (byte[] frame : frames) feed(frame);
        waitToast(app.getString(R.string.share_toast_received_failed));
        // One person received from before and one stored from setUp show that the failed transfer
        // added nothing.
        assertEquals(1, app.receivedList.size());
        assertEquals(1, app.realm.where(Person.class).findAll().size());

        // the peer goes away: the console says so and listens again, and back leaves it again
        shadowOf(socket).getInputStreamFeeder().close();
        waitToast(app.getString(R.string.share_toast_connection_lost));
        waitFor(() -> service.getState() == BluetoothService.STATE_LISTEN && app.getShareStatus() == 2);
        activity.onBackPressed();
        assertEquals(0, app.getViewMode());
    }
}
