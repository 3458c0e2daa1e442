// Stand-in for Google Play services' GoogleCloudMessaging: registration answers a token made for
// this app and the sender, unique to this process (the same process always gets the same token
// for a sender). A received message's type is its "message_type" extra, a plain message when
// there is none.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    /** The extra of a received intent that names its message type. */
    public static final String EXTRA_MESSAGE_TYPE = "message_type";

    private static final String PROCESS_ID = UUID.randomUUID().toString();

    private final String packageName;

    private GoogleCloudMessaging(Context context) {
        this.packageName = context.getPackageName();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("No sender id");
        }
        StringBuilder senders = new StringBuilder();
        for (String senderId : senderIds) {
            if (senderId == null || senderId.length() == 0) {
                throw new IOException("Empty sender id");
            }
            if (senders.length() > 0) {
                senders.append(',');
            }
            senders.append(senderId);
        }
        return packageName + ":" + senders + ":" + PROCESS_ID;
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
