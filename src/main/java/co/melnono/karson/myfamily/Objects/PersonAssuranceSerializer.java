/*
 * Converts a PersonAssurance into a flat Gson JsonObject, one property per field, under keys that
 * match the field names.
 */
package co.melnono.karson.myfamily.Objects;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class PersonAssuranceSerializer implements JsonSerializer<PersonAssurance> {
    @Override
    public JsonElement serialize(PersonAssurance personAssurance, Type type, JsonSerializationContext jsonSerializationContext) {
        // addProperty stores JsonNull for any null String or Boolean, so unset fields still appear
        // as nulls inside the object.
        JsonObject JO = new JsonObject();
        JO.addProperty("name",personAssurance.getName());
        JO.addProperty("address",personAssurance.getAddress());
        JO.addProperty("phone",personAssurance.getPhone());
        JO.addProperty("email",personAssurance.getEmail());
        JO.addProperty("type",personAssurance.getType());
        JO.addProperty("number",personAssurance.getNumber());
        // Dates are written as raw long numbers. A date that was never set appears as 0.
        JO.addProperty("dateFrom",personAssurance.getDateFrom());
        JO.addProperty("dateTo",personAssurance.getDateTo());
        JO.addProperty("other",personAssurance.getOther());
        JO.addProperty("remind",personAssurance.isRemind());
        return JO;
    }
}
