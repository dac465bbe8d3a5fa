package com.j2.voice.fragmentcommnicator;

/**
 * Implemented by the messages list fragment, which shows the delete/cancel panel while rows are
 * being selected.
 */
public interface IDeletePanel {

	public void showHideDeleteCancelPopupWindow();
	public void setSelectAllCheckBox(int selectedCount);
}
