package com.j2.voice.contactindexer;

/**
 * A row of a sectioned contact list: either a section letter or a contact.
 */
public interface ISectionItem {

	public boolean isSectionItem();
}
