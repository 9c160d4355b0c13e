/*
 * Converts an ObjectBackupRestore into a JSON object with app, version and persons keys.
 */
package co.melnono.karson.myfamily.BackupRestore;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ObjectBackupRestoreSerializer implements JsonSerializer<ObjectBackupRestore> {

    @Override
    public JsonElement serialize(ObjectBackupRestore objectBackupRestore, Type type, JsonSerializationContext jsonSerializationContext)
    {
        JsonObject properties = new JsonObject();
        properties.addProperty("app", objectBackupRestore.getApp());
        properties.addProperty("version", objectBackupRestore.getVersion());
        // The persons list is passed back to the Gson context, so Person's own type adapters or
        // default field rules decide its JSON form.
        properties.add("persons", jsonSerializationContext.serialize(objectBackupRestore.getPersons()));
        return properties;
    }
}
