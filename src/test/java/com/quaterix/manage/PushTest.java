/*
 * Sends push broadcasts to the app and checks the notifications posted. For speech, it checks the
 * callback names the app prints to System.out. Standard output is swapped for an in-memory buffer
 * before each test and restored after it, with the captured text echoed to the real output. Speech
 * can finish after the broadcast is handled, so tests poll that buffer with waitFor.
 */
package com.quaterix.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quaterix.manage.activity.LoginActivity;
import com.quaterix.manage.activity.MainActivity;
import com.quaterix.manage.service.AudioService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

/**
 * Push messages and spoken orders: a pushed text message posts a notification that opens the
 * home screen and is spoken when it asks for audio; the store settings' test voice is spoken by
 * AudioService; a pushed notification goes through MyApp's notification callback. The speech
 * stand-in makes no sound: what shows it is the app's SynthesizerListener printing the callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestSupport {

	/**
	 * Collects everything printed during one test, and JUnit's new instance per test keeps each
	 * buffer apart.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream stdout;

	@Before
	public void captureOutput() {
		stdout = System.out;
		// Autoflush makes each println reach the buffer at once, before a poll reads it.
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void restoreOutput() {
		System.setOut(stdout);
		stdout.print(out);
	}

	private static void push(int type, String title, String content, String customContent) {
		Application app = RuntimeEnvironment.getApplication();
		// The broadcast is limited to the app's own package and carries title, content, custom
		// content and type extras.
		Intent intent = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
				.setPackage(app.getPackageName())
				.putExtra("title", title)
				.putExtra("content", content)
				.putExtra("custom_content", customContent)
				.putExtra("type", type);
		app.sendBroadcast(intent);
		// Idling the main looper delivers the broadcast and runs what the receiver posts before
		// the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<Notification> notifications() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications();
	}

	@Test
	public void audioTextMessageIsNotifiedAndSpoken() {
		push(1, "新订单", "您有一笔新订单", "{\"isAudio\":1}");

		List<Notification> posted = notifications();
		assertEquals(1, posted.size());
		Notification notification = posted.get(0);
		assertEquals("新订单", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The posted text carries a suffix after the pushed content, so it does not equal the
		// content.
		assertEquals("您有一笔新订单 点击查看", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

		waitFor("the message to be spoken", () -> out.toString().contains("onCompleted"));
		assertTrue(out.toString().contains("onSpeakBegin"));
	}

	@Test
	public void textMessageWithoutAudioIsOnlyNotified() {
		push(1, "新订单", "您有一笔新订单", "{\"isAudio\":0}");

		assertEquals(1, notifications().size());
		shadowOf(Looper.getMainLooper()).idle();
		// The extra idle lets any queued speech start, and with isAudio 0 nothing is printed.
		assertFalse(out.toString().contains("onSpeakBegin"));
	}

	@Test
	public void testVoiceIsSpokenByAudioService() {
		// the intent that StoreSettingActivity's test-voice button starts, tapped twice
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioService.class);
		intent.putExtra("0", "测试语音");
		intent.putExtra("1", "测试语音");
		intent.putExtra("2", "测试语音");
		// Two start commands, ids 1 and 2, act as two taps, and each must be spoken once.
		ServiceController<AudioService> service = Robolectric.buildService(AudioService.class, intent).create().startCommand(0, 1);
		service.startCommand(0, 2);

		// the system destroys the service once it has stopped itself after its last request
		waitFor("the service to stop itself", () -> shadowOf(service.get()).getStopSelfId() == 2);
		service.destroy();
		// Splitting with limit -1 keeps trailing empty pieces, so the piece count is one more than
		// the matches: two onCompleted give three pieces.
		assertEquals(2, out.toString().split("onCompleted", -1).length - 1);
		assertTrue(out.toString().contains("onSpeakBegin"));
	}

	@Test
	public void pushedNotificationGoesThroughMyAppCallback() {
		push(2, "订单提醒", "您有一笔订单待发货", "{}");

		// The callback's log line under tag test must carry both its fixed text and the pushed
		// content.
		assertTrue(ShadowLog.getLogsForTag("test").stream()
				.anyMatch(log -> log.msg.contains("处理信鸽通知") && log.msg.contains("您有一笔订单待发货")));
		List<Notification> posted = notifications();
		assertEquals(1, posted.size());
		Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		// Unlike the text message's notification, this one opens LoginActivity.
		assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
	}
}
