package com.j2.voice.listener;

/**
 * Told when a row is removed from a list.
 */
public interface RemoveListener {

	public void remove(int which);
}
