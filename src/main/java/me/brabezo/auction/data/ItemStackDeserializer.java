/*
 * Gson adapter that rebuilds an ItemStack from an object carrying ItemSerialization's Base64 text
 * under "b64". It reads what ItemStackSerializer writes.
 */
package me.brabezo.auction.data;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import me.brabezo.auction.util.ItemSerialization;

import org.bukkit.inventory.ItemStack;

public class ItemStackDeserializer implements JsonDeserializer<ItemStack> {

    @Override
    public ItemStack deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {

        JsonObject object;
        // Any element that is not an object, or has no "b64" key, gives null instead of a parse
        // error.
        if (jsonElement instanceof JsonObject && (object = (JsonObject) jsonElement).has("b64")) {
            return ItemSerialization.itemFromBase64(object.get("b64").getAsString());
        }

        return null;
    }
}
