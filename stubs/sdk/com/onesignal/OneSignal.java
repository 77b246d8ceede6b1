// A stand-in for the OneSignal push SDK (4.x public names); there is no push server here. It only keeps
// what the app registers, and its one way in is the hand-over a receiving SDK makes: receiveNotification,
// openNotification and changeSubscription give a notification or a subscription change to the app's handlers.
package com.onesignal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OneSignal {
    public enum LOG_LEVEL { NONE, VERBOSE }

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    public interface OSNotificationWillShowInForegroundHandler {
        void notificationWillShowInForeground(OSNotificationReceivedEvent notificationReceivedEvent);
    }

    public interface OSInAppMessageClickHandler {
        void inAppMessageClicked(OSInAppMessageAction result);
    }

    /** The remote-notification extension, named in the manifest meta-data EXTENSION_META_DATA. */
    public interface OSRemoteNotificationReceivedHandler {
        void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent);
    }

    static final String EXTENSION_META_DATA = "com.onesignal.NotificationServiceExtension";

    static OSNotificationOpenedHandler notificationOpenedHandler;
    static OSNotificationWillShowInForegroundHandler notificationWillShowInForegroundHandler;
    static final List<OSSubscriptionObserver> subscriptionObservers = new ArrayList<>();
    static final JSONObject tags = new JSONObject();

    // Log levels, context, app id, the unsubscribe option and in-app messages: nothing here uses them.
    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) {
    }

    public static void initWithContext(Context context) {
    }

    public static void setAppId(String newAppId) {
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler callback) {
        notificationOpenedHandler = callback;
    }

    public static void unsubscribeWhenNotificationsAreDisabled(boolean set) {
    }

    public static void setInAppMessageClickHandler(OSInAppMessageClickHandler callback) {
    }

    public static void setNotificationWillShowInForegroundHandler(OSNotificationWillShowInForegroundHandler callback) {
        notificationWillShowInForegroundHandler = callback;
    }

    public static void addSubscriptionObserver(OSSubscriptionObserver observer) {
        subscriptionObservers.add(observer);
    }

    /** Keeps the key/value pairs of a JSON object string; sentTags() reads them back. */
    public static void sendTags(String jsonString) {
        try {
            JSONObject sent = new JSONObject(jsonString);
            for (Iterator<String> keys = sent.keys(); keys.hasNext(); ) {
                String key = keys.next();
                tags.put(key, sent.get(key));
            }
        } catch (JSONException e) {
            Log.e("OneSignal", "sendTags: not a JSON object: " + jsonString, e);
        }
    }

    /** The tags kept from sendTags. */
    public static JSONObject sentTags() {
        return tags;
    }

    /**
     * Hand-over of a received notification (payload as in OSNotification): first to the manifest's
     * extension, then to the will-show-in-foreground handler; each complete() passes it on, and the
     * last one posts it. An event left open is completed as it is, as the SDK does after its timeout.
     */
    public static void receiveNotification(Context context, JSONObject payload) {
        OSNotificationReceivedEvent event = new OSNotificationReceivedEvent(context, new OSNotification(payload), false);
        OSRemoteNotificationReceivedHandler extension = extension(context);
        if (extension != null) {
            extension.remoteNotificationReceived(context, event);
        }
        if (!event.completed) {
            event.complete(event.getNotification());
        }
    }

    static void willShowInForeground(Context context, OSNotification notification) {
        OSNotificationReceivedEvent event = new OSNotificationReceivedEvent(context, notification, true);
        if (notificationWillShowInForegroundHandler != null) {
            notificationWillShowInForegroundHandler.notificationWillShowInForeground(event);
        }
        if (!event.completed) {
            event.complete(notification);
        }
    }

    /** Hand-over of an opened notification (payload as in OSNotification) to the opened handler. */
    public static void openNotification(JSONObject payload) {
        if (notificationOpenedHandler != null) {
            notificationOpenedHandler.notificationOpened(new OSNotificationOpenedResult(new OSNotification(payload),
                    new OSNotificationAction(OSNotificationAction.ActionType.Opened)));
        }
    }

    /** Hand-over of a subscription change to the subscription observers. */
    public static void changeSubscription(OSSubscriptionState from, OSSubscriptionState to) {
        for (OSSubscriptionObserver observer : subscriptionObservers) {
            observer.onOSSubscriptionChanged(new OSSubscriptionStateChanges(from, to));
        }
    }

    static OSRemoteNotificationReceivedHandler extension(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String name = info.metaData == null ? null : info.metaData.getString(EXTENSION_META_DATA);
            if (name == null) {
                return null;
            }
            return (OSRemoteNotificationReceivedHandler) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load " + EXTENSION_META_DATA, e);
        }
    }
}
