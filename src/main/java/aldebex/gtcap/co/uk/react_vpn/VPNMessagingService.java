/*
 * Receives Firebase Cloud Messaging pushes and hands only those that Freshchat recognises as its
 * own notifications to the Freshchat SDK; other messages are ignored here.
 */
package aldebex.gtcap.co.uk.react_vpn;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class VPNMessagingService extends FirebaseMessagingService {

    public VPNMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (Freshchat.isFreshchatNotification(remoteMessage)){
            Freshchat.getInstance(this).handleFcmMessage(remoteMessage);
        }
    }

}
