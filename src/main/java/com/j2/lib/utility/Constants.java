package com.j2.lib.utility;

/**
 * Keys shared between screens.
 */
public class Constants {

	/** Keys of Intent/Bundle extras. */
	public static class BundleKeyConstants {
		/** Result extra of CommonKeypad: the number as displayed in its field. */
		public static final String ADD_CALLER_KEY = "add_caller_key";
	}
}
