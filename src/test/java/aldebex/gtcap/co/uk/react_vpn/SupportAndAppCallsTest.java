/*
 * Checks the VPN module's support, file and store calls under Robolectric. It covers support
 * pushes delivered to the messaging service, the chat's unread count, identifying the user and
 * opening chat screens, saving a log file, opening the store for a review, and the calls that give
 * fixed answers on Android. Started activities are read from Robolectric's shadows rather than
 * shown.
 */
package aldebex.gtcap.co.uk.react_vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SupportAndAppCallsTest {
    private final RunningApp app = new RunningApp();
    private final Application application = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        app.destroy();
    }

    /** A push, delivered to the app's messaging service as Android starts it. */
    private void push(String source) {
        // This is the intent Android uses to deliver a message to a FirebaseMessagingService, and
        // its source extra decides whether it counts as a chat push.
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra(Freshchat.PUSH_SOURCE_KEY, source).putExtra("body", "Hello");
        // A fresh service is built, created and started for each push.
        Robolectric.buildService(VPNMessagingService.class, message).create().startCommand(0, 1);
    }

    private Object unreadCount() {
        // A new Answer is made for each call, so its first settlement is this call's count.
        RunningApp.Answer answer = new RunningApp.Answer();
        app.vpn.getSupportNotificationCount(answer);
        return answer.answers.get(0);
    }

    @Test
    public void messagingServiceHandsSupportPushesToTheChat() {
        push(Freshchat.PUSH_SOURCE);
        // A push from another source doesn't raise the count.
        push("marketing");
        assertEquals(1, unreadCount());
    }

    @Test
    public void supportNotificationCountFollowsPushesAndReading() {
        assertEquals(0, unreadCount());
        push(Freshchat.PUSH_SOURCE);
        assertEquals(1, unreadCount());
        // Opening support resets the unread count to zero.
        app.vpn.showSupport("Ann", "ann@example.com", "u-1", "monthly", false, new RunningApp.Answer());
        assertEquals(0, unreadCount());
    }

    @Test
    public void showSupportIdentifiesTheUserAndOpensTheConversations() {
        RunningApp.Answer answer = new RunningApp.Answer();
        app.vpn.showSupport("Ann", "ann@example.com", "u-1", "monthly", true, answer);

        Freshchat chat = Freshchat.getInstance(application);
        assertEquals("Ann", chat.getUser().getFirstName());
        assertEquals("ann@example.com", chat.getUser().getEmail());
        // User properties are stored as strings, so the boolean true becomes "true".
        assertEquals(Map.of("subscription", "monthly", "isProspect", "true"), chat.getUserProperties());
        assertEquals("u-1", chat.getExternalId());
        Intent screen = shadowOf(application).getNextStartedActivity();
        assertEquals(Freshchat.CONVERSATIONS_SCREEN, screen.getComponent().getClassName());
        // The screen is started from the application rather than an activity, and Android allows
        // that only with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((screen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(List.of(true), answer.answers);
    }

    @Test
    public void showFaqOpensTheFaqScreen() {
        RunningApp.Answer answer = new RunningApp.Answer();
        app.vpn.showFAQ(answer);
        assertEquals(Freshchat.FAQS_SCREEN, shadowOf(application).getNextStartedActivity().getComponent().getClassName());
        assertEquals(List.of(true), answer.answers);
    }

    @Test
    public void saveLogFileWritesToTheExternalCache() throws Exception {
        RunningApp.Answer answer = new RunningApp.Answer();
        app.vpn.saveLogFile("line one\nline two", answer);
        // The promise resolves with the saved file's path.
        File saved = new File((String) answer.answers.get(0));
        assertEquals(application.getExternalCacheDir(), saved.getParentFile());
        // The file name is generated, so only its vpn prefix and .txt suffix are checked.
        assertTrue(saved.getName().startsWith("vpn") && saved.getName().endsWith(".txt"));
        assertEquals("line one\nline two", Files.readString(saved.toPath()));

        // Null content is rejected with the code IO error instead of throwing.
        app.vpn.saveLogFile(null, answer);
        assertTrue(((String) answer.answers.get(1)).startsWith("rejected IO error"));
    }

    private void handle(String uri) {
        // Registers an activity that answers ACTION_VIEW for this URI, so starting such an intent
        // finds a target.
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "store";
        handler.activityInfo.name = "store.View";
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), handler);
    }

    @Test
    public void requestReviewOpensTheStore() {
        // With activity checking on, starting an intent that no activity handles throws instead of
        // quietly succeeding.
        shadowOf(application).checkActivities(true);
        handle("http://play.google.com/store/apps/details?id=com.oneonone.anonine");
        RunningApp.Answer answer = new RunningApp.Answer();
        app.vpn.requestReview(answer);
        assertEquals("http://play.google.com/store/apps/details?id=com.oneonone.anonine",
                shadowOf(app.activity).getNextStartedActivity().getDataString());

        // Once something handles the market link, that link is opened instead of the web link.
        handle("market://details?id=com.oneonone.anonine");
        app.vpn.requestReview(answer);
        assertEquals("market://details?id=com.oneonone.anonine",
                shadowOf(app.activity).getNextStartedActivity().getDataString());

        // With no activity the request is rejected, while the two earlier calls resolved true.
        app.destroy();
        app.vpn.requestReview(answer);
        assertEquals(List.of(true, true, "rejected FAILED: Activity doesn't exist"), answer.answers);
    }

    @Test
    public void fixedAndroidAnswers() {
        RunningApp.Answer answer = new RunningApp.Answer();
        app.vpn.getSandboxMode(answer);
        app.vpn.getSecureString("token", answer);
        app.vpn.setSecureString("token", "secret", answer);
        app.vpn.clearSecureString("token", answer);
        app.vpn.resetKeychain(answer);
        app.vpn.enablePushNotifications(answer);
        // getSecureString gives an empty string, setSecureString is rejected on Android, and the
        // other calls resolve true.
        assertEquals(List.of(true, "", "rejected FAILED: Should not be used in Android", true, true, true),
                answer.answers);
    }
}
