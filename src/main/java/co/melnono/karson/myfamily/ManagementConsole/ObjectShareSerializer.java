/*
 * Writes an ObjectShare as a JSON object with an integer version property and a persons property.
 * The persons value comes from handing the Person back to the Gson context, so any serializer
 * registered for Person applies.
 */
package co.melnono.karson.myfamily.ManagementConsole;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ObjectShareSerializer implements JsonSerializer<ObjectShare> {

    @Override
    public JsonElement serialize(ObjectShare src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("version", src.getVersion());
        jsonObject.add("persons", context.serialize(src.getPersons()));
        return jsonObject;
    }
}
