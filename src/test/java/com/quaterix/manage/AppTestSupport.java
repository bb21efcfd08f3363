package com.quaterix.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.skydoves.powermenu.PowerMenuItem;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.widget.EditText;
import android.widget.TextView;

import com.quaterix.manage.activity.LoginActivity;
import com.quaterix.manage.activity.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;
import stubs.server.Route;

/**
 * Shared steps for the app's tests: the backend stand-in runs in this JVM with its seed state,
 * the app starts from its launcher, and a started activity is followed the way the system would.
 */
public abstract class AppTestSupport {

	/**
	 * Mobile and password of the seeded account that loginToHome signs in with.
	 */
	public static final String MOBILE = "13800000001";
	public static final String PASSWORD = "123456";

	protected BackendServer server;

	/** The controller of each activity started here, which recreates it as the system would. */
	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	@Before
	public void startBackend() throws Exception {
		server = BackendServer.start();
		server.reset();
		// Controllers of the previous test's activities must not be found by recreate.
		controllers.clear();
		// the app's preferences wrapper is a process-wide singleton: each test is a fresh install
		java.lang.reflect.Field instance = com.quaterix.manage.sp.SpImp.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// FileProvider keeps the storage roots it saw first in a static cache, and each test has
		// its own external storage folder
		java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	/** Runs the main looper until the condition holds; replies arrive from OkHttp's threads. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// A 15 s cap. Each round drains the main looper, checks, then sleeps 20 ms so replies from
		// other threads can post.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Reached only when the condition never held within the cap.
		fail("timed out waiting for " + what);
	}

	/** Starts the activity that the launcher intent of the manifest names. */
	public static Activity launch() {
		// The activity is built with the intent a launcher sends, ACTION_MAIN plus LAUNCHER. Only
		// the class name comes from the package manager.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.quaterix.manage");
		Intent intent = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.quaterix.manage");
		assertNotNull("no launcher activity", intent);
		return start(intent.getComponent().getClassName(), main);
	}

	@SuppressWarnings("unchecked")
	private static Activity start(String className, Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(className);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type,
					intent.setClassName("com.quaterix.manage", className)).setup();
			controllers.put(controller.get(), controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the activity that the given one asked for, waiting for the request if it is pending. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// An array so the lambda can hand out the intent it took.
		final Intent[] next = new Intent[1];
		// the system's permission prompt (the home screen asks after its first load) is not a screen of the app
		waitFor(expected.getSimpleName() + " to be started", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
				&& !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next[0].getAction()));
		// getNextStartedActivity takes the intent off the queue, so the first app screen started
		// must be the expected one; any other fails here.
		if (!next[0].getComponent().getClassName().equals(expected.getName())) {
			fail("started " + next[0].getComponent().getClassName() + " instead of " + expected.getName());
		}
		return expected.cast(start(expected.getName(), next[0]));
	}

	/** Recreates the activity, as a rotation does, with its saved state; answers the new one. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T recreate(T activity) {
		// Only activities started through these helpers have a controller. For any other, remove
		// gives null and recreate throws.
		ActivityController<?> controller = controllers.remove(activity);
		controller.recreate();
		controllers.put(controller.get(), controller);
		// After recreate the controller holds the new instance, so it is stored again under that
		// key.
		return (T) controller.get();
	}

	/** How many of the activity's fragments show: added and not hidden. */
	public static long shownFragments(FragmentActivity activity) {
		// Null entries in the fragment list are skipped.
		return activity.getSupportFragmentManager().getFragments().stream()
				.filter(fragment -> fragment != null && fragment.isAdded() && !fragment.isHidden()).count();
	}

	/** Takes the open photo menu's camera entry and writes a picture to the capture's output, as a camera app does. */
	public static void capture(Activity screen) throws IOException {
		// a first photo: the app's start makes its picture folder only with the storage permission,
		// which the user grants later, from the photo menu
		new File(Environment.getExternalStorageDirectory(), "quateRix/img").delete();
		// Position 1 is the camera entry; position 0 is the album, as pickImage uses it.
		powerMenuList().performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		Intent capture = shadowOf(screen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// A 32×24 JPEG at quality 90 is written to the Uri the app put in EXTRA_OUTPUT.
		try (OutputStream out = screen.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Has the stand-in answer the route's next request with a failure, as a backend that breaks down once. */
	@SuppressWarnings("unchecked")
	public void failNext(String route) throws ReflectiveOperationException {
		java.lang.reflect.Field field = BackendServer.class.getDeclaredField("routes");
		field.setAccessible(true);
		Map<String, Route> routes = (Map<String, Route>) field.get(server);
		Route real = routes.get(route);
		// The first request to the route puts the real handler back before failing, so exactly one
		// request fails.
		routes.put(route, request -> {
			routes.put(route, real);
			return Route.fail("服务器繁忙");
		});
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + id, view);
		view.performClick();
		// Runs what the click posted to the main looper before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drags the pull-to-refresh view down by a finger's move, as a person pulls to refresh. */
	public static void pullDown(View view) {
		// From y 0 down to y 400.
		drag(view, 0, 400);
	}

	public static void pullUp(View view) {
		drag(view, 400, 0);
	}

	private static void drag(View view, float fromY, float toY) {
		long time = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		// Ten moves 10 ms apart; for example, move 5 of a pull down is at y 200.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 10, 0));
		}
		// The finger lifts at 120 ms, 20 ms after the last move.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, 10, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list of the PowerMenu popup that shows on the screen. */
	public static ListView powerMenuList() {
		// Searched from the last window back, so the menu shown most recently wins.
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = windows.size() - 1; i >= 0; i--) {
			ListView list = findList(windows.get(i));
			// Only a non-empty list whose first item is a PowerMenuItem counts. Other lists in the
			// window are passed over.
			if (list != null && list.getCount() > 0 && list.getItemAtPosition(0) instanceof PowerMenuItem) {
				return list;
			}
		}
		fail("no menu shown");
		// Not reached, since fail throws; it is there for the compiler.
		return null;
	}

	private static ListView findList(View view) {
		// Depth first; the first ListView found is answered.
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView list = findList(((ViewGroup) view).getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	public static String text(View root, int id) {
		// The view must be a TextView or the cast throws.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String lastToast() {
		// Null when no toast has been shown.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Launches the app and logs in with the seeded account; answers the home screen. */
	public static MainActivity loginToHome() {
		LoginActivity login = (LoginActivity) launch();
		type(login, R.id.userNameEd, MOBILE);
		type(login, R.id.pwdEd, PASSWORD);
		// Without the ticked agreement box, login shows a prompt and sends nothing.
		click(login, R.id.checkBox);
		click(login, R.id.loginBtn);
		return follow(login, MainActivity.class);
	}
}
