package com.selnorio.utils;

import java.io.InputStream;
import java.util.Properties;

/**
 * The texts the user sees, read from <code>messages.properties</code> beside this class.
 */
public class AtCommonResource {

	/** The shared message texts. */
	public static final AtCommonResource MESSAGE_RESOURCE = new AtCommonResource("messages.properties");

	private final Properties texts = new Properties();

	private AtCommonResource(String resourceName) {
		try (InputStream in = AtCommonResource.class.getResourceAsStream(resourceName)) {
			if (in != null)
				texts.load(in);
		} catch (Throwable t) {
			AtDebug.debug(t);
		}
	}

	/**
	 * Returns the text for a key.
	 * @param key the key of the text
	 * @return the text, or the key itself when there is none
	 */
	public String getText(String key) {
		return texts.getProperty(key, key);
	}

	/**
	 * Returns the mnemonic for a key: the first letter of its text.
	 * @param key the key of the text
	 * @return the mnemonic character, or a space when the text is empty
	 */
	public char getMnemonic(String key) {
		String text = getText(key);
		return text.length() == 0 ? ' ' : text.charAt(0);
	}
}
