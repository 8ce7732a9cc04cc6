/*
 * Base for the data models: getId and getVersion return null and delele does nothing unless a
 * subclass overrides them. OnModelDeleteReceiver takes an id from a broadcast and passes it to its
 * subclass.
 */
package com.teldanix.livestockmall2b.business.data.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * id 为唯一标识
 */
public class BaseModel implements Serializable {

    private static final long serialVersionUID = -1364396882733838680L;

    protected static final long ONCE_DELETE_NUM = 10L;

    // Child class should have the column named as "id"
    public String getId() {
        return null;
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public String getVersion() {
        return null;
    }

    public void delele() {
    }

    public static abstract class OnModelDeleteReceiver extends BroadcastReceiver {

        public static final String ACTION = "ON_MODEL_DELETE_RECEIVER_ACTION";
        public static final String ID = "ON_MODEL_DELETE_RECEIVER_ID";

        /**
         * getStringExtra yields null when the intent has no ID extra, so onDeletIdReceived must
         * accept null.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            onDeletIdReceived(intent.getStringExtra(ID));
        }

        protected abstract void onDeletIdReceived(String id);
    }
}
