/*
 * Builds and parses the byte frames used to share a person. A head frame is the text "HEAD"
 * followed by a JSON object with a version, a block count and a body size. The body is the person
 * wrapped in an ObjectShare and turned into JSON by Gson. On the receiving side, org.json does the
 * parsing and falls back to zeros or a null Person when parsing fails. Gzip helpers and a helper
 * that labels a person by kinship and upper-cased first name sit alongside.
 */
package co.melnono.karson.myfamily.ManagementConsole;

import co.melnono.karson.myfamily.App;
import co.melnono.karson.myfamily.Objects.NamesByGender;
import co.melnono.karson.myfamily.Objects.Person;
import co.melnono.karson.myfamily.Objects.PersonAssuranceSerializer;
import co.melnono.karson.myfamily.Objects.PersonEduWorkSerializer;
import co.melnono.karson.myfamily.Objects.PersonSerializer;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.realm.RealmObject;
import io.realm.co_melnono_karson_myfamily_Objects_PersonAssuranceRealmProxy;
import io.realm.co_melnono_karson_myfamily_Objects_PersonEduWorkRealmProxy;
import io.realm.co_melnono_karson_myfamily_Objects_PersonRealmProxy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import static co.melnono.karson.myfamily.Objects.Keys.WOMAN;

public class ShareManager {

    /**
     * Builds the head frame. The version written is always 8, whatever the argument holds; only
     * the argument's block count and body size are copied. getBytes uses the platform default
     * charset, the same one new String uses when the head is received.
     */
    static byte[] shareHeadSend(ObjectShareHead share) throws IOException {
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // Skips only fields declared on RealmObject itself, so Gson does not walk Realm's
                // internal state; fields declared by subclasses are still written.
                return f.getDeclaringClass().equals(RealmObject.class);
            }
            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).registerTypeAdapter(ObjectShareHead.class,new ObjectShareHeadSerializer()).create();
        byte[] objectShare = gson.toJson(new ObjectShareHead(8, share.getBodyBlocks(), share.getBodySize())).getBytes();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write("HEAD".getBytes());
        b.write(objectShare);
        return b.toByteArray();
    }

    /**
     * Returns null for any frame that does not start with "HEAD". Any other frame always yields a
     * head, with 0 for every value that could not be read.
     */
    public static ObjectShareHead shareHeadReceived(byte[] jsonData) throws IOException {
        String json = new String(jsonData);
        // startsWith, so a frame shorter than four characters is no head either.
        if(!json.startsWith("HEAD")) return null;
        JSONObject obj = null;
        try {
            // Drops the four "HEAD" characters and parses the rest as one JSON object.
            obj = new JSONObject(json.substring(4,json.length()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int version = 0;
        int bodyBlocks = 0;
        int bodySize = 0;
        if (obj != null) {
            // getInt throws on the first missing or non-numeric key, so keys read before it keep
            // their values and the rest stay 0; for example, a head without "bodyBlocks" keeps its
            // version but has zero blocks and size.
            try {
                version = obj.getInt("version");
                bodyBlocks = obj.getInt("bodyBlocks");
                bodySize = obj.getInt("bodySize");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new ObjectShareHead(version,bodyBlocks,bodySize);
    }

    /**
     * Registering the adapters on the Realm proxy classes makes them apply when Gson meets managed
     * Person, PersonEduWork and PersonAssurance objects, whose runtime classes are those proxies.
     * The ObjectShare wrapper, built with version 8, has its own serializer.
     */
    public static byte[] personToSend(Person person) throws IOException {
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getDeclaringClass().equals(RealmObject.class);
            }
            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).registerTypeAdapter(co_melnono_karson_myfamily_Objects_PersonRealmProxy.class,new PersonSerializer())
                .registerTypeAdapter(co_melnono_karson_myfamily_Objects_PersonEduWorkRealmProxy.class,new PersonEduWorkSerializer())
                .registerTypeAdapter(co_melnono_karson_myfamily_Objects_PersonAssuranceRealmProxy.class,new PersonAssuranceSerializer())
                .registerTypeAdapter(ObjectShare.class,new ObjectShareSerializer()).create();
        byte[] objectShare = gson.toJson(new ObjectShare(8, person)).getBytes();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write("&1@".getBytes());
        b.write(String.valueOf(objectShare.length).getBytes());
        b.write('%');                                   // LIKE A MARK TO END OF A PERSON SIZE
        b.write(objectShare);
        return objectShare;
    }

    /**
     * Expects the person under the "persons" key; if parsing fails personJson stays null and
     * String.valueOf gives "null", which Gson turns into a null Person.
     */
    public static Person personReceived(byte[] jsonData) throws IOException {
        String json = new String(jsonData);
        // A plain Gson with no custom adapters fills only the Person fields whose names match keys
        // inside the "persons" object.
        Gson gson = new Gson();
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject personJson = null;
        if (obj != null) {
            try {
                personJson = obj.getJSONObject("persons");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return gson.fromJson(String.valueOf(personJson), Person.class);
    }

    /**
     * Closing the gzip stream before toByteArray writes out the remaining compressed data and the
     * gzip trailer.
     */
    private static byte[] compress(String str) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(str.length());
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes("UTF-8"));
        gzip.close();
        byte[] outByteArray = out.toByteArray();
        out.close();
        return outByteArray;
    }

    /**
     * Inflates 32 bytes at a time, decoding each chunk as UTF-8 and appending it until read
     * returns -1.
     */
    private static String decompress(byte[] compressed) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(compressed);
        GZIPInputStream gunzip = new GZIPInputStream(in, 32);
        StringBuilder sb = new StringBuilder();
        byte[] buf = new byte[32];
        int len = -1;
        while((len = gunzip.read(buf)) != -1) {
            sb.append(new String(buf, 0, len, "UTF-8"));
        }
        gunzip.close();
        in.close();
        return sb.toString();
    }

    /////  HELP METHODS

    public static String kinshipAndFirstName(App app, Person person) {
        String s = "";
        if (person.getKinship() < 1000) {
            s = kinshipName(person.getKinship(), app.kinshipList, person.getSex());
            s += person.getKinship() == 0 ? ", " : " ";
        }
        s += person.getFirstName().toUpperCase();
        return s;
    }

    /**
     * Returns the form from the first entry with a matching id: female when sex equals WOMAN, male
     * for any other value. An unknown id or an empty list gives "".
     */
    private static String kinshipName(int id, ArrayList<NamesByGender> list, int sex) {
        String name = "";
        for (NamesByGender kinship : list) {
            if (sex == WOMAN) {
                if (kinship.getId() == id) {
                    name = kinship.getFemaleForm();
                    break;
                }
            } else {
                if (kinship.getId() == id) {
                    name = kinship.getMaleForm();
                    break;
                }
            }
        }
        return name;
    }

}
