/*
 * Stand-in for Google Tag Manager (com.google.android.gms.tagmanager.Container), written for this
 * project; only the members the app calls. The app calls none: it is an empty container.
 */
package com.google.android.gms.tagmanager;

public final class Container {

    Container() {
    }
}
