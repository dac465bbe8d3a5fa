/*
 * Static helpers around Google Tag Manager: one process-wide ContainerHolder is stored and read
 * back, and data layer events are pushed by looking up the TagManager singleton for the given
 * context, then its DataLayer.
 */
package com.j2.voice.googletagmanager;

import android.content.Context;

import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.Map;

public class GoogleTagManager {
	/**
	 * Null until setContainerHolder runs; getContainerHolder returns whatever was last set.
	 */
	private static ContainerHolder containerHolder;

	private GoogleTagManager() {
	}

	public static ContainerHolder getContainerHolder() {
		return containerHolder;
	}

	public static void setContainerHolder(ContainerHolder mContainerHolder) {
		containerHolder = mContainerHolder;
	}

	/**
	 * Returns an instance of {@link TagManager}.
	 * 
	 * @return the TagManager instance.
	 */
	public static TagManager getTagManager(Context mContext) {
		return TagManager.getInstance(mContext);
	}

	public static DataLayer getDataLayer(Context context) {
		return getTagManager(context).getDataLayer();
	}

	public static void pushDataLayerEvent(Context context, String eventName,
			Map<String, Object> update) {
		getDataLayer(context).pushEvent(eventName, update);
	}
}
