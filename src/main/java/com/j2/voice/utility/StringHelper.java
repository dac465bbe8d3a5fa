package com.j2.voice.utility;

/**
 * String helpers for the signup screens.
 */
public class StringHelper {

	/**
	 * Lays out a phone number with hyphens: ten digits give "555-123-4567", eleven digits with a
	 * leading 1 give "1-555-123-4567". Anything else is returned unchanged.
	 */
	public static String addHypenInNumbers(String number) {
		if (number == null) {
			return null;
		}
		String digits = number.replaceAll("[^0-9]", "");
		if (digits.length() == 11 && digits.startsWith("1")) {
			return "1-" + addHypenInNumbers(digits.substring(1));
		}
		if (digits.length() == 10) {
			return digits.substring(0, 3) + "-" + digits.substring(3, 6) + "-"
					+ digits.substring(6);
		}
		return number;
	}
}
