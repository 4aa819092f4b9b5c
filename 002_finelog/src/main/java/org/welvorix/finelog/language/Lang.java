/*
 * Loads six player-facing texts from the plugin config's "Language" section into an EnumMap keyed
 * by Message, and hands them out by key. loadLanguage must run before getMessage, because the map
 * stays null until then. Each call builds a new map, so a reload replaces every text at once.
 */
package org.welvorix.finelog.language;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.configuration.Configuration;
import org.welvorix.finelog.FineLog;

public class Lang {
	public enum Message {
		ENABLED, DISABLED,
		PERSISTENCE_ENABLED, PERSISTENCE_DISABLED, PERSISTENCE_LOCK,
		NO_BUILD
	}
	
	private static Map<Message, String> messages;
	
	public static void loadLanguage() {
		Configuration config = FineLog.getPlugin().getConfig();
		
		messages = new EnumMap<Message, String>(Message.class);
		// A key missing from both the config and its defaults stores null, and callers then append
		// that null to the message prefix.
		messages.put(Message.ENABLED, config.getString("Language.Enabled"));
		messages.put(Message.DISABLED, config.getString("Language.Disabled"));
		messages.put(Message.PERSISTENCE_ENABLED, config.getString("Language.Persistence-Enabled"));
		messages.put(Message.PERSISTENCE_DISABLED, config.getString("Language.Persistence-Disabled"));
		messages.put(Message.PERSISTENCE_LOCK, config.getString("Language.Persistence-Lock"));
		messages.put(Message.NO_BUILD, config.getString("Language.No-Build"));
	}
	
	public static String getMessage(Message message) {
		return messages.get(message);
	}
}
