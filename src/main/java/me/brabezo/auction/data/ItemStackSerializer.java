/*
 * Gson adapter that writes an ItemStack as an object with one "b64" property holding
 * ItemSerialization's Base64 text, which ItemStackDeserializer reads back.
 */
package me.brabezo.auction.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import me.brabezo.auction.util.ItemSerialization;

import org.bukkit.inventory.ItemStack;

public class ItemStackSerializer implements JsonSerializer<ItemStack> {

    @Override
    public JsonElement serialize(ItemStack itemStack, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonObject element = new JsonObject();
        element.addProperty("b64", ItemSerialization.itemToStringBase64(itemStack));
        return element;
    }
}
