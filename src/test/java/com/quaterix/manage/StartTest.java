/*
 * Starts the app under Robolectric and checks that the first screen is LoginActivity with the
 * expected title. It then prints the screen's class, the backend's base URL and every visible text
 * in the view tree.
 */
package com.quaterix.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaterix.manage.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: MyApp sets up and the launcher shows the login screen. The README's start
 * command runs this test and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

	@Test
	public void launcherShowsLoginScreen() {
		assertTrue(MyApp.getInstance() != null);
		Activity activity = launch();
		assertTrue(activity instanceof LoginActivity);
		assertEquals("登录", text(activity.getWindow().getDecorView(), R.id.title_textview));
		System.out.println("screen " + activity.getClass().getSimpleName() + ", backend " + stubs.server.BackendServer.baseUrl());
		print(activity.getWindow().getDecorView(), "  ");
	}

	/**
	 * Walks the tree depth first with the same indent at every level, so the output is a flat
	 * list. A view that is not VISIBLE hides its whole subtree, because the return comes before
	 * the children are visited.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// Text wins over hint: an empty field with hint "Name" prints as "[Name]", and one
			// with neither is skipped.
			String shown = textView.length() > 0 ? textView.getText().toString()
					: textView.getHint() != null ? "[" + textView.getHint() + "]" : "";
			if (!shown.isEmpty()) {
				System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
