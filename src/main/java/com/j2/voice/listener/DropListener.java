package com.j2.voice.listener;

/**
 * Told when a dragged row of a DraggableListView is dropped.
 */
public interface DropListener {

	public void drop(int from, int to);
}
