package com.j2.voice.model;

/**
 * One entry of the list in DialogFragmentListview.
 */
public class DialogListview {

	private String name;
	private int type;

	public DialogListview(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}
}
