package com.j2.voice.contactindexer;

/**
 * Section header row that shows one letter.
 */
public class ItemsSections implements ISectionItem {

	private char sectionLetter;

	public char getSectionLetter() {
		return sectionLetter;
	}

	public void setSectionLetter(char sectionLetter) {
		this.sectionLetter = sectionLetter;
	}

	@Override
	public boolean isSectionItem() {
		return true;
	}
}
