package com.j2.voice.fragmentcommnicator;

/**
 * Receives the number of a tapped speed dial entry.
 */
public interface SendKeyPress {

	public void onKeyClickKeypad(String number);
}
