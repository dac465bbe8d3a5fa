package com.j2.voice.fragmentcommnicator;

import android.view.View;

/**
 * Receives the clicks on the segment buttons of TopSegmentedLinearlayout.
 */
public interface TopSegmentButtonClickListener {

	public void topSegmentButtonClicked(View view);
}
