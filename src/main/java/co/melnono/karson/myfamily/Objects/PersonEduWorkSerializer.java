/*
 * Converts a PersonEduWork into a Gson JsonObject holding its type, name, address, email, phone
 * and other fields.
 */
package co.melnono.karson.myfamily.Objects;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class PersonEduWorkSerializer implements JsonSerializer<PersonEduWork> {
    @Override
    public JsonElement serialize(PersonEduWork personEduWork, Type type, JsonSerializationContext jsonSerializationContext) {
        // Writes six properties only. dateFrom and dateTo are not included in the output.
        JsonObject JO = new JsonObject();
        JO.addProperty("type",personEduWork.getType());
        JO.addProperty("name",personEduWork.getName());
        JO.addProperty("address",personEduWork.getAddress());
        JO.addProperty("email",personEduWork.getEmail());
        JO.addProperty("phone",personEduWork.getPhone());
        JO.addProperty("other",personEduWork.getOther());
        return JO;
    }
}
