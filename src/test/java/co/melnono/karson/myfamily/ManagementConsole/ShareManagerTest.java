package co.melnono.karson.myfamily.ManagementConsole;

import co.melnono.karson.myfamily.Objects.Person;
import co.melnono.karson.myfamily.Objects.PersonAssurance;
import co.melnono.karson.myfamily.Objects.PersonEduWork;

import com.google.gson.Gson;

import io.realm.RealmList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The frame rules of sharing a person: the HEAD frame and the person frame. */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    private static ObjectShareHead head(String frame) throws Exception {
        return ShareManager.shareHeadReceived(frame.getBytes());
    }

    @Test
    public void headFrame() throws Exception {
        byte[] frame = ShareManager.shareHeadSend(new ObjectShareHead(3, 2, 1500));
        assertEquals("HEAD{\"version\":8,\"bodyBlocks\":2,\"bodySize\":1500}", new String(frame));
        ObjectShareHead h = ShareManager.shareHeadReceived(frame);
        assertEquals(8, h.getVersion());
        assertEquals(2, h.getBodyBlocks());
        assertEquals(1500, h.getBodySize());

        // not a HEAD frame: a body block
        assertNull(head("0001{\"version\":8,\"bodyBlocks\":2,\"bodySize\":1500}"));
        // a missing key, or bad JSON, leaves zero blocks, which the receiver takes for no head
        assertEquals(0, head("HEAD{\"version\":8,\"bodySize\":1500}").getBodyBlocks());
        assertEquals(0, head("HEAD{\"bodyBlocks\":2,\"bodySize\":1500}").getBodyBlocks());
        assertEquals(0, head("HEAD{\"version\":8,\"bodyBl").getBodyBlocks());
    }

    @Test
    public void personFrameWithAndWithoutLists() throws Exception {
        Person full = new Person(1, "Anna", "Maria", "Nowak", "", 0, "QUJD", 30, 315532800000L, 3, "Kraków",
                322000000000L, 2, 946684800000L, "ID1", null, "PL61", null, "Long St 1", "a@example.org", "+48 1",
                null, 4, "engineer", new RealmList<>(new PersonEduWork(1, "School", null, null, null, null)), "edu",
                2, "none", null, new RealmList<>(new PersonAssurance("life", "N-1", 1000L, 2000L, "Ins", null, null, null, null, true)));
        byte[] frame = ShareManager.personToSend(full);
        JSONObject json = new JSONObject(new String(frame, "UTF-8"));
        assertEquals(8, json.getInt("version"));
        assertEquals("Anna", json.getJSONObject("persons").getString("firstName"));
        assertEquals(new Gson().toJson(full), new Gson().toJson(ShareManager.personReceived(frame)));

        // the short form has no lists: the received person gets the blank form's one-entry lists
        Person received = ShareManager.personReceived(ShareManager.personToSend(new Person("Jan", null, 60, 1)));
        assertEquals("Jan", received.getFirstName());
        assertEquals(60, received.getKinship());
        assertEquals(1, received.getSex());
        assertEquals(1, received.getEduWork().size());
        assertEquals(1, received.getPersonAssurance().size());

        // no "persons" key, or no JSON: no person
        assertNull(ShareManager.personReceived("{\"version\":8}".getBytes()));
        assertNull(ShareManager.personReceived("{\"version\":8,\"pers".getBytes()));
    }
}
