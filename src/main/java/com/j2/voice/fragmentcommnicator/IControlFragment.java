package com.j2.voice.fragmentcommnicator;

/**
 * Implemented by each tab's root fragment so CustomTabsActivity can tell it about tab changes.
 */
public interface IControlFragment {

	public void tabVisible(int tabPosition);
	public void tabInvisible(int tabPosition);
	public void onTabClick();
	public void clearBackStack();
}
