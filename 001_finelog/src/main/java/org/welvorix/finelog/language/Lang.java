/*
 * Caches five chat strings read from the Language section of the plugin config, keyed by the
 * Message enum, and getMessage returns them. loadLanguage needs FineLog's static instance set.
 * Until it has run the map is null, so getMessage throws.
 */
package org.welvorix.finelog.language;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.configuration.Configuration;
import org.welvorix.finelog.FineLog;

public class Lang {
    public enum Message {
        ENABLED,
        DISABLED,
        PERSISTENCE_ENABLED,
        PERSISTENCE_DISABLED,
        PERSISTENCE_LOCK
    }

    private static Map<Message, String> messages;

    public static void loadLanguage() {
        Configuration config = FineLog.getPlugin().getConfig();

        // A fresh map on each load replaces every previous entry. A config key that is missing
        // stores a null string.
        messages = new EnumMap<>(Message.class);

        messages.put(Message.ENABLED, config.getString("Language.Enabled"));
        messages.put(Message.DISABLED, config.getString("Language.Disabled"));
        messages.put(Message.PERSISTENCE_ENABLED, config.getString("Language.Persistence-Enabled"));
        messages.put(Message.PERSISTENCE_DISABLED, config.getString("Language.Persistence-Disabled"));
        messages.put(Message.PERSISTENCE_LOCK, config.getString("Language.Persistence-Lock"));
    }

    public static String getMessage(Message message) {
        return messages.get(message);
    }
}
