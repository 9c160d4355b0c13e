/*
 * Stand-in for Realm Java's Realm (io.realm). Realm's core is native code built only for Android
 * devices and cannot load on the JVM host this app runs on (Robolectric), so this is a small object
 * store of our own with only the members the app calls.
 *
 * Every instance of one configuration shares one Store: the managed objects live in memory and
 * commitTransaction writes all of them to the configuration's file as Gson JSON, encrypted with
 * AES-GCM under a key derived from the configuration's 64-byte key. Managed Person, PersonEduWork
 * and PersonAssurance objects are instances of the generated-proxy-named subclasses beside this
 * file; other model classes are managed as instances of their own class.
 */
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.exceptions.RealmFileException;

import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Realm {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static File filesDir;
    private static RealmConfiguration defaultConfiguration;
    // One store per database file, shared by every instance; a new init (a new app process) drops them.
    private static final Map<String, Store> STORES = new HashMap<>();

    private final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        filesDir = context.getFilesDir();
        STORES.clear();
    }

    static synchronized File getFilesDir() {
        if (filesDir == null) throw new IllegalStateException("Call Realm.init(Context) first");
        return filesDir;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) throw new IllegalStateException("No default configuration");
        String path = defaultConfiguration.file.getAbsolutePath();
        Store store = STORES.get(path);
        if (store == null) {
            store = Store.open(defaultConfiguration);
            STORES.put(path, store);
        }
        return new Realm(store);
    }

    public static synchronized boolean deleteRealm(RealmConfiguration configuration) {
        STORES.remove(configuration.file.getAbsolutePath());
        return configuration.file.delete();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    public void beginTransaction() {
    }

    // Managed objects are the stored objects themselves, so saving the store keeps their changes.
    public void commitTransaction() {
        store.save();
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        if (((RealmObject) object).store == store) return object;
        E managed = copy(object, store);
        store.add(managed);
        return managed;
    }

    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        return copy(realmObject, null);
    }

    // The JSON keys are the model's field names (as PersonSerializer writes them); keys the JSON
    // lacks keep the model's no-arg constructor defaults.
    public <E extends RealmModel> E createObjectFromJson(Class<E> clazz, JSONObject json) {
        return copyToRealm(GSON.fromJson(json.toString(), clazz));
    }

    public void close() {
    }

    static Class<?> modelClass(Class<?> c) {
        return c.getName().startsWith("io.realm.") && c.getName().endsWith("RealmProxy") ? c.getSuperclass() : c;
    }

    // Deep copy of a model object: into managed objects (proxy classes where they exist) when store
    // is given, into plain model objects when it is null. RealmList items are copied the same way.
    @SuppressWarnings("unchecked")
    static <E> E copy(E source, Store store) {
        try {
            Class<?> model = modelClass(source.getClass());
            Class<?> target = model;
            if (store != null) {
                try {
                    target = Class.forName("io.realm." + model.getName().replace('.', '_') + "RealmProxy",
                            true, Realm.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    target = model;
                }
            }
            Constructor<?> constructor = target.getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            for (Class<?> c = model; c != RealmObject.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) continue;
                    f.setAccessible(true);
                    Object value = f.get(source);
                    if (value instanceof RealmList) {
                        RealmList<Object> list = new RealmList<>();
                        for (Object item : (RealmList<?>) value)
                            list.add(item instanceof RealmModel ? copy(item, store) : item);
                        value = list;
                    }
                    f.set(copy, value);
                }
            }
            ((RealmObject) copy).store = store;
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // The stored objects of one database file.
    static class Store {
        private static final SecureRandom RANDOM = new SecureRandom();

        private final RealmConfiguration configuration;
        private final Map<Class<?>, List<RealmModel>> tables = new LinkedHashMap<>();

        private Store(RealmConfiguration configuration) {
            this.configuration = configuration;
        }

        static Store open(RealmConfiguration configuration) {
            Store store = new Store(configuration);
            if (!configuration.file.exists()) {
                store.save();
                return store;
            }
            long version;
            try {
                byte[] data = Files.readAllBytes(configuration.file.toPath());
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, key(configuration), new GCMParameterSpec(128, data, 0, 12));
                String json = new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
                JsonObject root = JsonParser.parseString(json).getAsJsonObject();
                version = root.get("schemaVersion").getAsLong();
                for (Map.Entry<String, JsonElement> table : root.getAsJsonObject("objects").entrySet()) {
                    Class<?> model = Class.forName(table.getKey(), true, Realm.class.getClassLoader());
                    for (JsonElement object : table.getValue().getAsJsonArray())
                        store.add((RealmModel) copy(GSON.fromJson(object, model), store));
                }
            } catch (Exception e) {
                throw new RealmFileException("Cannot open " + configuration.file + ": " + e, e);
            }
            if (version < configuration.schemaVersion) {
                if (configuration.migration != null)
                    configuration.migration.migrate(new DynamicRealm(), version, configuration.schemaVersion);
                store.save();
            }
            return store;
        }

        private static SecretKeySpec key(RealmConfiguration configuration) throws Exception {
            return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(configuration.encryptionKey), "AES");
        }

        synchronized void add(RealmModel object) {
            List<RealmModel> table = tables.get(modelClass(object.getClass()));
            if (table == null) {
                table = new ArrayList<>();
                tables.put(modelClass(object.getClass()), table);
            }
            table.add(object);
        }

        synchronized void remove(RealmModel object) {
            List<RealmModel> table = tables.get(modelClass(object.getClass()));
            if (table == null) return;
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == object) {
                    table.remove(i);
                    return;
                }
            }
        }

        synchronized List<RealmModel> all(Class<?> model) {
            List<RealmModel> table = tables.get(model);
            return table == null ? new ArrayList<>() : new ArrayList<>(table);
        }

        synchronized void save() {
            JsonObject objects = new JsonObject();
            for (Map.Entry<Class<?>, List<RealmModel>> table : tables.entrySet()) {
                JsonArray array = new JsonArray();
                for (RealmModel object : table.getValue()) array.add(GSON.toJsonTree(object, table.getKey()));
                objects.add(table.getKey().getName(), array);
            }
            JsonObject root = new JsonObject();
            root.addProperty("schemaVersion", configuration.schemaVersion);
            root.add("objects", objects);
            try {
                byte[] iv = new byte[12];
                RANDOM.nextBytes(iv);
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, key(configuration), new GCMParameterSpec(128, iv));
                byte[] encrypted = cipher.doFinal(GSON.toJson(root).getBytes(StandardCharsets.UTF_8));
                Files.write(configuration.file.toPath(), ByteBuffer.allocate(12 + encrypted.length).put(iv).put(encrypted).array());
            } catch (Exception e) {
                throw new RealmFileException("Cannot write " + configuration.file + ": " + e, e);
            }
        }
    }
}
