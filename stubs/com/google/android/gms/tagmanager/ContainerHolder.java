/*
 * Stand-in for Google Tag Manager (com.google.android.gms.tagmanager.ContainerHolder), written for
 * this project; only the members the app calls.
 */
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class ContainerHolder implements Result {

    public interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }

    private final Container mContainer;
    private final Status mStatus;

    ContainerHolder(Container container, Status status) {
        mContainer = container;
        mStatus = status;
    }

    public Container getContainer() {
        return mContainer;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }

    /** No newer container is ever loaded, so the listener is never called. */
    public void setContainerAvailableListener(ContainerAvailableListener listener) {
    }
}
