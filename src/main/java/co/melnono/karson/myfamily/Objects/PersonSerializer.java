/*
 * Converts a Person into a Gson JsonObject with one property per field, under keys equal to the
 * field names. Scalar fields are added directly. The two nested lists are passed to the
 * serialization context, so their elements are converted by whatever adapters the Gson instance
 * has registered for those element types.
 */
package co.melnono.karson.myfamily.Objects;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class PersonSerializer implements JsonSerializer<Person> {
    @Override
    public JsonElement serialize(Person person, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonObject JO = new JsonObject();
        // Persons built by the no-argument or four-argument constructor have a null id, which is
        // stored here as JsonNull.
        JO.addProperty("id",person.getId());
        JO.addProperty("type",person.getType());
        JO.addProperty("firstName",person.getFirstName());
        JO.addProperty("secondName",person.getSecondName());
        JO.addProperty("lastName",person.getLastName());
        JO.addProperty("familyName",person.getFamilyName());
        JO.addProperty("sex",person.getSex());
        JO.addProperty("avatar",person.getAvatar());
        JO.addProperty("kinship",person.getKinship());
        // Dates go out as raw long values, so unset dates appear as the NO_DATE value.
        JO.addProperty("dateOfBirth",person.getDateOfBirth());
        JO.addProperty("zodiac",person.getZodiac());
        JO.addProperty("birthPlace",person.getBirthPlace());
        JO.addProperty("dateOfNameDay",person.getDateOfNameDay());
        JO.addProperty("civilStatus",person.getCivilStatus());
        JO.addProperty("weddingDate",person.getWeddingDate());
        JO.addProperty("numberID1",person.getNumberID1());
        JO.addProperty("numberID2",person.getNumberID2());
        JO.addProperty("iban",person.getIban());
        JO.addProperty("otherPersonalData",person.getOtherPersonalData());
        JO.addProperty("address",person.getAddress());
        JO.addProperty("email",person.getEmail());
        JO.addProperty("phone",person.getPhone());
        JO.addProperty("otherContactData",person.getOtherContactData());
        JO.addProperty("education",person.getEducation());
        JO.addProperty("profession",person.getProfession());
        // Delegating to the context lets Gson choose the adapter for the list and its elements. A
        // null list serializes to JsonNull.
        JO.add("eduWork",jsonSerializationContext.serialize(person.getEduWork()));
        JO.addProperty("otherEduWorkData",person.getOtherEduWorkData());
        JO.addProperty("bloodGroup",person.getBloodGroup());
        JO.addProperty("dysfunctions",person.getDysfunctions());
        JO.addProperty("otherHealthStatusData",person.getOtherHealthStatusData());
        JO.add("personAssurance",jsonSerializationContext.serialize(person.getPersonAssurance()));
        return JO;
    }
}
