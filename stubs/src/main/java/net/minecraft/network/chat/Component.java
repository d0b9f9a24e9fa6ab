// Stand-in for Minecraft 1.20.1's Component (chat text: contents, style, siblings; JSON form via Serializer).
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import java.io.StringReader;
import java.util.List;
import java.util.Optional;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * Only literal and translatable contents are handled by the serializer here; Minecraft's
 * Component.Serializer also reads and writes score, selector, keybind and nbt contents under their
 * own keys.
 */
public interface Component extends FormattedText {
    Style getStyle();

    ComponentContents getContents();

    List<Component> getSiblings();

    /** A copy of this component's own contents and style, without siblings. */
    default MutableComponent plainCopy() { return MutableComponent.create(getContents()).setStyle(getStyle()); }

    default MutableComponent copy() {
        MutableComponent c = plainCopy();
        for (Component s : getSiblings()) c.append(s.copy());
        return c;
    }

    default MutableComponent m_6881_() { return copy(); }

    @Override default <T> Optional<T> visit(ContentConsumer<T> consumer) {
        return visit((style, text) -> consumer.accept(text), Style.EMPTY);
    }

    @Override default <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
        Style style = getStyle().applyTo(parent);
        Optional<T> r = getContents().visit(consumer, style);
        if (r.isPresent()) return r;
        for (Component s : getSiblings()) {
            r = s.visit(consumer, style);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    static MutableComponent literal(String text) { return MutableComponent.create(new LiteralContents(text)); }
    static MutableComponent translatable(String key) { return MutableComponent.create(new TranslatableContents(key, null, new Object[0])); }
    static MutableComponent translatable(String key, Object... args) { return MutableComponent.create(new TranslatableContents(key, null, args)); }
    static MutableComponent translatableWithFallback(String key, String fallback) {
        return MutableComponent.create(new TranslatableContents(key, fallback, new Object[0]));
    }
    static MutableComponent empty() { return MutableComponent.create(ComponentContents.EMPTY); }

    static MutableComponent m_237113_(String text) { return literal(text); }
    static MutableComponent m_237115_(String key) { return translatable(key); }
    static MutableComponent m_237110_(String key, Object... args) { return translatable(key, args); }
    static MutableComponent m_237119_() { return empty(); }

    /** JSON form of components, as vanilla writes it (text/translate/with/color/formats/extra). */
    class Serializer {
        private Serializer() {}

        public static String toJson(Component c) { return toJsonTree(c).toString(); }

        /**
         * Only the colour and the five format flags of the style are written here; Minecraft's
         * serializer also writes insertion, clickEvent, hoverEvent and font.
         */
        public static JsonElement toJsonTree(Component c) {
            JsonObject o = new JsonObject();
            Style s = c.getStyle();
            if (s.getColor() != null) o.addProperty("color", s.getColor().serialize());
            if (s.boldRaw() != null) o.addProperty("bold", s.boldRaw());
            if (s.italicRaw() != null) o.addProperty("italic", s.italicRaw());
            if (s.underlinedRaw() != null) o.addProperty("underlined", s.underlinedRaw());
            if (s.strikethroughRaw() != null) o.addProperty("strikethrough", s.strikethroughRaw());
            if (s.obfuscatedRaw() != null) o.addProperty("obfuscated", s.obfuscatedRaw());
            if (!c.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sib : c.getSiblings()) extra.add(toJsonTree(sib));
                o.add("extra", extra);
            }
            ComponentContents contents = c.getContents();
            if (contents instanceof TranslatableContents t) {
                o.addProperty("translate", t.getKey());
                if (t.getFallback() != null) o.addProperty("fallback", t.getFallback());
                if (t.getArgs().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : t.getArgs())
                        with.add(a instanceof Component ac ? toJsonTree(ac) : new JsonPrimitive(String.valueOf(a)));
                    o.add("with", with);
                }
            } else if (contents instanceof LiteralContents l) {
                o.addProperty("text", l.text());
            } else {
                // Contents other than literal or translatable come out as empty text in this stub.
                o.addProperty("text", "");
            }
            return o;
        }

        /** Parses strict JSON; null for JSON null; throws JsonParseException for anything else invalid. */
        public static MutableComponent fromJson(String json) {
            if (json == null) return null;
            try {
                JsonReader reader = new JsonReader(new StringReader(json));
                reader.setLenient(false);
                JsonElement e = Streams.parse(reader);
                if (reader.peek() != JsonToken.END_DOCUMENT) throw new JsonParseException("Trailing data in " + json);
                return e.isJsonNull() ? null : fromJson(e);
            } catch (java.io.IOException | IllegalStateException ex) {
                throw new JsonParseException(ex);
            }
        }

        public static MutableComponent fromJson(JsonElement e) {
            if (e.isJsonPrimitive()) return literal(e.getAsString());
            if (e.isJsonArray()) {
                MutableComponent first = null;
                for (JsonElement el : e.getAsJsonArray()) {
                    MutableComponent c = fromJson(el);
                    if (first == null) first = c; else first.append(c);
                }
                if (first == null) throw new JsonParseException("Unexpected empty array of components");
                return first;
            }
            if (!e.isJsonObject()) throw new JsonParseException("Don't know how to turn " + e + " into a Component");
            JsonObject o = e.getAsJsonObject();
            MutableComponent c;
            if (o.has("text")) {
                String text = o.get("text").getAsString();
                c = text.isEmpty() ? empty() : literal(text);
            } else if (o.has("translate")) {
                String key = o.get("translate").getAsString();
                String fallback = o.has("fallback") ? o.get("fallback").getAsString() : null;
                if (o.has("with")) {
                    JsonArray with = o.getAsJsonArray("with");
                    Object[] args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++) {
                        MutableComponent a = fromJson(with.get(i));
                        args[i] = a.getContents() instanceof LiteralContents l && a.getStyle().isEmpty()
                                && a.getSiblings().isEmpty() ? l.text() : a;
                    }
                    c = MutableComponent.create(new TranslatableContents(key, fallback, args));
                } else {
                    c = MutableComponent.create(new TranslatableContents(key, fallback, new Object[0]));
                }
            } else {
                // An object with a score, selector, keybind or nbt key is rejected here, while
                // Minecraft's deserializer builds a component from it.
                throw new JsonParseException("Don't know how to turn " + e + " into a Component");
            }
            // Only colour and the five flags are read here; insertion, clickEvent, hoverEvent and
            // font keys are ignored, unlike Minecraft, which reads them into the style.
            Style s = Style.EMPTY;
            if (o.has("color")) {
                TextColor color = TextColor.parseColor(o.get("color").getAsString());
                if (color == null) throw new JsonParseException("Invalid color " + o.get("color"));
                s = s.withColor(color);
            }
            if (o.has("bold")) s = s.withBold(o.get("bold").getAsBoolean());
            if (o.has("italic")) s = s.withItalic(o.get("italic").getAsBoolean());
            if (o.has("underlined")) s = s.withUnderlined(o.get("underlined").getAsBoolean());
            if (o.has("strikethrough")) s = s.withStrikethrough(o.get("strikethrough").getAsBoolean());
            if (o.has("obfuscated")) s = s.withObfuscated(o.get("obfuscated").getAsBoolean());
            c.setStyle(s);
            if (o.has("extra")) {
                JsonArray extra = o.getAsJsonArray("extra");
                if (extra.isEmpty()) throw new JsonParseException("Unexpected empty array of components");
                for (JsonElement el : extra) c.append(fromJson(el));
            }
            return c;
        }

        public static String m_130703_(Component c) { return toJson(c); }
        public static MutableComponent m_130701_(String json) { return fromJson(json); }
    }
}
