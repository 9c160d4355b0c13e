/*
 * Turns an ObjectShareHead into a flat JSON object with the integer properties version, bodyBlocks
 * and bodySize, read through the header's getters. It applies only once registered with a Gson
 * builder for this type.
 */
package co.melnono.karson.myfamily.ManagementConsole;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ObjectShareHeadSerializer implements JsonSerializer<ObjectShareHead> {

    @Override
    public JsonElement serialize(ObjectShareHead src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("version", src.getVersion());
        jsonObject.addProperty("bodyBlocks", src.getBodyBlocks());
        jsonObject.addProperty("bodySize", src.getBodySize());
        return jsonObject;
    }

}
