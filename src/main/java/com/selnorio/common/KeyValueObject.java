package com.selnorio.common;

/**
 * A text shown to the user together with the number it stands for.
 */
public class KeyValueObject {

	private final String key;
	private final int value;

	/**
	 * @param key the text shown
	 * @param value the number it stands for
	 */
	public KeyValueObject(String key, int value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * @return the number
	 */
	public int getValue() {
		return value;
	}

	/**
	 * @return the text
	 */
	public String toString() {
		return key;
	}
}
