package com.j2.voice.fragmentcommnicator;

/**
 * Told when the text of a ClearableEditText is cleared.
 */
public interface OnCancelListener {

	public void onCancel();
}
