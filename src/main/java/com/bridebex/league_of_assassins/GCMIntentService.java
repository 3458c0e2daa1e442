/*
 * Turns incoming GCM pushes into status-bar notifications and, for a kill message, into local app
 * updates. onHandleIntent runs on the IntentService worker thread for each intent the broadcast
 * receiver passes on. It reads the push type and message text from the extras and shows a plain
 * notification for a wound. For a kill it shows a two-button or a plain notification depending on
 * API level, broadcasts the message inside the app, and clears the stored target in the logged-in
 * player's Realm record. Each run that finishes normally releases the receiver's wake lock, and
 * all three notification builders post under one shared id.
 */
package com.bridebex.league_of_assassins;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.bridebex.league_of_assassins.Activities.ActivitySplash;
import com.bridebex.league_of_assassins.Constants.ConstantMethods;
import com.bridebex.league_of_assassins.Model.TargetAttack;
import com.bridebex.league_of_assassins.Model.User;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * <h1>GCMIntentService.java</h1>
 * <p>
 * This service extend intent service which handle GCM notifications
 * </p>
 */
public class GCMIntentService extends IntentService {

    /**
     * Opened only inside the kill branch of onHandleIntent and closed before that branch ends, so
     * no open instance is kept between intents.
     */
    Realm realm;

    /**
     * IntentService uses the name only to label its worker thread.
     */
    public GCMIntentService(String name) {
        super(name);
    }

    /**
     * The platform needs this public no-argument form to create the service from the manifest.
     */
    public GCMIntentService() {
        super("GcmIntentService");
    }

    /**
     * <p>Receives the GCM messages and shows the matching notification</p>
     *
     * @param intent contains information regarding the message received
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);
        // An intent with an empty bundle skips all handling and goes straight to releasing the
        // wake lock.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type. Just ignore
             * any message types you're not interested in, or that you don't
             * recognize.
             **/
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                // Send errors are ignored
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                // Deleted messages are ignored
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                // Both extra keys are read from string resources, so the sender's key names must
                // match those resource values.
                String type = extras.getString(getResources().getString(R.string.NOTIFICATION_SERVICE_TYPE));
                String message = extras.getString(getResources().getString(R.string.NOTIFICATION_MESSAGE));
                // A push without the type key shows nothing, and any type other than the two below
                // is ignored.
                if (type != null) {
                    if (type.equals(getString(R.string.NOTIFICATION_TYPE_WOUNDED))) {
                        generateSimpleNotification(this, message);
                    } else if (type.equals(getString(R.string.NOTIFICATION_TYPE_KILLED))) {

                        //For Android API 16 ( JellyBean ) to Above
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // API 16 and above get the expanded notification with Accept and
                            // Decline buttons, and older versions get the single-tap variant.
                            generateActionNotification(this, message);
                        } else // For Android API Below 16 ( JellyBean )
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                generateCustomNotification(this, message);
                            }

                        //Create Intent and send the respawn broadcast
                        Intent intentLogout = new Intent("LocalBroadcastRespawn");
                        intentLogout.putExtra(getResources().getString(R.string.NOTIFICATION_MESSAGE), message);
                        // A local broadcast reaches only receivers registered in this app process
                        // for the "LocalBroadcastRespawn" action, and nothing happens if none is
                        // registered.
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intentLogout);

                        // The "data" extra is read under a literal key, not a resource key, and is
                        // matched against target_player_id below.
                        String data = intent.getExtras().getString("data");

                        Gson mGson = new Gson();
                        // The player is stored in shared preferences as Gson JSON and is rebuilt
                        // here for every kill message.
                        String userJson = ConstantMethods.getPreferenceObject(GCMIntentService.this, getResources().getString(R.string.SHARED_PREFERENCE_USER));
                        User mUser = mGson.fromJson(userJson, User.class);

                        // No player is stored after a logout; there is then no kill record to clear.
                        if (mUser != null) {
                            // The default instance is tied to this worker thread and must be
                            // closed on it, which happens below.
                            realm = Realm.getDefaultInstance();
                            // Both ids pass through validateString before comparison. The result
                            // is used only to check that a record exists with this player as
                            // assassin and the given target.
                            RealmResults<TargetAttack> dbTargetAttackList = realm.where(TargetAttack.class).beginGroup()
                                    .equalTo("assassins_player_id", ConstantMethods.validateString(mUser.getPlayerId()))
                                    .equalTo("target_player_id", ConstantMethods.validateString(data))
                                    .endGroup().findAll();

                            // Clear the target of the killed player's attack
                            if (dbTargetAttackList.size() > 0) {
                                // Changes to Realm objects must happen inside a transaction, or
                                // Realm throws.
                                realm.beginTransaction();
                                // This lookup filters on the assassin id alone and takes the first
                                // match. The check above guarantees at least one such record
                                // exists, so the result is not null here.
                                TargetAttack targetAttack = realm.where(TargetAttack.class)
                                        .equalTo("assassins_player_id", ConstantMethods.validateString(mUser.getPlayerId()))
                                        .findFirst();
                                // An empty string, not null, is the value written to mark that
                                // there is no current target.
                                targetAttack.setTarget_player_id("");
                                realm.copyToRealmOrUpdate(targetAttack);
                                // Committing makes the cleared target visible to Realm instances
                                // on other threads.
                                realm.commitTransaction();
                            }

                            if (realm != null) {
                                // Without this close, every kill message would leave one Realm
                                // instance open on the worker thread.
                                realm.close();
                            }
                        }
                    }
                }
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }


    /**
     * Fallback for API levels below 16: a single-tap notification with no buttons. Tapping it
     * opens ActivitySplash with CALLING_ACTIVITY set to the positive button text, the same extra
     * the Accept button sends.
     */
    public static void generateCustomNotification(Context context, String message) {

        Intent notificationIntent = new Intent(context, ActivitySplash.class);
        notificationIntent.putExtra(context.getResources().getString(R.string.CALLING_ACTIVITY), context.getResources().getString(R.string.NOTIFICATION_BUTTON_POSITIVE_TEXT));
        // Request code 0 is shared with generateSimpleNotification. Extras are ignored when
        // pending intents are matched, so FLAG_CANCEL_CURRENT cancels the earlier one from either
        // method and issues a new one carrying these extras.
        PendingIntent pendingNotification = PendingIntent.getActivity(context,
                0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentIntent(pendingNotification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // validateInt parses the id from the NOTIFICATION_TYPE_WOUNDED string. All three builders
        // post under this id, so a kill notification replaces a visible wound notification and
        // vice versa.
        notificationManager.notify(ConstantMethods.validateInt(context.getResources().getString(R.string.NOTIFICATION_TYPE_WOUNDED)),
                builder.build());
    }

    /**
     * <p> Method to generate simple Notification</p>
     *
     * @param context       Application Context
     * @param messageToSend Message for Notification
     */
    public void generateSimpleNotification(Context context, String messageToSend) {

        // Unlike both kill variants, this intent carries no CALLING_ACTIVITY extra.
        Intent notificationIntent = new Intent(context, ActivitySplash.class);
        PendingIntent pendingNotification = PendingIntent.getActivity(context,
                0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // From Lollipop on, the small icon is a dedicated notification drawable tinted with an
        // accent colour. Older versions use the launcher drawable with no colour.
        boolean isLOLLIPOP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(isLOLLIPOP ? R.drawable.icon_notification : R.drawable.icon_launcher)
                .setAutoCancel(true)
                .setContentIntent(pendingNotification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(messageToSend);

        if (isLOLLIPOP)
            mBuilder.setColor(ContextCompat.getColor(this, R.color.NOTIFICATION));

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(ConstantMethods.validateInt(context.getResources().getString(R.string.NOTIFICATION_TYPE_WOUNDED)),
                mBuilder.build());
    }

    /**
     * <p> Method to generate Action Button Notification for Android API 16 ( Jelly bean ) and Above Level</p>
     *
     * @param context       Application Context
     * @param messageToSend Message for Notification
     */
    public void generateActionNotification(Context context, String messageToSend) {

        // The builder gets no content intent, so only the two action buttons launch an activity.
        // launchIntent is rebuilt for each button so that each PendingIntent carries its own
        // CALLING_ACTIVITY value.
        Intent launchIntent;

        boolean isLOLLIPOP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        // Create Notification
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(isLOLLIPOP ? R.drawable.icon_notification : R.drawable.icon_launcher)
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(messageToSend)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(messageToSend));

        if (isLOLLIPOP)
            mBuilder.setColor(ContextCompat.getColor(GCMIntentService.this, R.color.NOTIFICATION));

        //Create intent for Accept Action
        launchIntent = new Intent(context, ActivitySplash.class);
        launchIntent.putExtra(context.getResources().getString(R.string.CALLING_ACTIVITY), context.getResources().getString(R.string.NOTIFICATION_BUTTON_POSITIVE_TEXT));
        // Distinct request codes 1 and 2 keep the buttons apart. With one shared code,
        // FLAG_UPDATE_CURRENT would let the Decline call overwrite the extras, and Accept would
        // also send the negative text.
        PendingIntent pendingNotificationAccept = PendingIntent.getActivity(context,
                1, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.addAction(R.drawable.icon_tick, context.getResources().getString(R.string.NOTIFICATION_BUTTON_POSITIVE_TEXT), pendingNotificationAccept);

        //Create intent for Decline Action
        launchIntent = new Intent(context, ActivitySplash.class);
        launchIntent.putExtra(context.getResources().getString(R.string.CALLING_ACTIVITY), context.getResources().getString(R.string.NOTIFICATION_BUTTON_NEGATIVE_TEXT));
        PendingIntent pendingNotificationDecline = PendingIntent.getActivity(context,
                2, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Decline also opens ActivitySplash, differing only in the CALLING_ACTIVITY value it
        // sends.
        mBuilder.addAction(R.drawable.icon_cross, context.getResources().getString(R.string.NOTIFICATION_BUTTON_NEGATIVE_TEXT), pendingNotificationDecline);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting under the shared id replaces any wound notification still showing.
        notificationManager.notify(ConstantMethods.validateInt(context.getResources().getString(R.string.NOTIFICATION_TYPE_WOUNDED)),
                mBuilder.build());
    }
}
