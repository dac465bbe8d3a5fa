package com.j2.voice.fragmentcommnicator;

/**
 * Told when a recipient is removed from the selected contacts grid. position is an index, so
 * it is an int and List.remove(position) removes by index.
 */
public interface OnContactRemove {

	public void removedContactId(String contactId, int position);
}
