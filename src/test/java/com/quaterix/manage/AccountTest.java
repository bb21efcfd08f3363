/*
 * Drives the account screens end to end under Robolectric against the local BackendServer from
 * AppTestSupport: login, refusing bad input, resetting a password by code, the agreement pages, a
 * lost session and log out. Each test starts from the launcher, types and clicks by view id,
 * follows each started activity, and idles the main looper until the replies arrive before it
 * asserts.
 */
package com.quaterix.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.quaterix.manage.activity.ForgotPasswordActivity;
import com.quaterix.manage.activity.LoginActivity;
import com.quaterix.manage.activity.MainActivity;
import com.quaterix.manage.activity.MyInfoActivity;
import com.quaterix.manage.activity.PrivacyAgreementActivity;
import com.quaterix.manage.activity.SettingActivity;
import com.quaterix.manage.activity.UserAgreementActivity;
import com.quaterix.manage.sp.SpImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.pedant.SweetAlert.SweetAlertDialog;
import stubs.server.AccountRoutes;

/**
 * Log in, reset the password, the agreements, an expired login and log out, from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

	@Test
	public void loginSavesTokenAndOpensHome() {
		MainActivity home = loginToHome();
		String token = SpImp.getInstance(home).getToken();
		// The seeded account is uid 1, so the saved token must map to uid 1 in the server's state;
		// a token the server never issued would not.
		assertEquals(Integer.valueOf(1), server.state().uidOf(token));
	}

	@Test
	public void loginRefusesWrongPasswordEmptyFieldsAndUntickedAgreement() {
		LoginActivity login = (LoginActivity) launch();
		// The checks run in order, empty mobile, then empty password, then the agreement box, so
		// each click exposes only the next message.
		click(login, R.id.loginBtn);
		assertEquals("请输入手机号", lastToast());
		type(login, R.id.userNameEd, MOBILE);
		click(login, R.id.loginBtn);
		assertEquals("请输入密码", lastToast());
		type(login, R.id.pwdEd, "wrong");
		click(login, R.id.loginBtn);
		// the agreement box is unticked: a prompt, and no request
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(SpImp.getInstance(login).getToken().isEmpty());
		click(login, R.id.checkBox);
		click(login, R.id.loginBtn);
		// The wrong password is sent only once the box is ticked, and the reply comes back on
		// another thread, hence waitFor.
		waitFor("the refusal", () -> "账号或密码错误".equals(lastToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void resetPasswordWithTheSentCode() {
		LoginActivity login = (LoginActivity) launch();
		click(login, R.id.forgetPwdTv);
		ForgotPasswordActivity forgot = follow(login, ForgotPasswordActivity.class);
		type(forgot, R.id.phoneEd, MOBILE);
		click(forgot, R.id.verCodeBtn);
		// The code is known only once the server has recorded it for this mobile.
		waitFor("the code", () -> AccountRoutes.sentCode(server.state(), MOBILE) != null);
		// Types a code that is sure to differ from the sent one: 000000, or 111111 if 000000 was
		// the code sent.
		type(forgot, R.id.verCodeEd, "000000".equals(AccountRoutes.sentCode(server.state(), MOBILE)) ? "111111" : "000000");
		type(forgot, R.id.pwdEd, "654321");
		type(forgot, R.id.pwd2Ed, "654321");
		click(forgot, R.id.confirmBtn);
		waitFor("the wrong code refused", () -> "验证码错误".equals(lastToast()));
		type(forgot, R.id.verCodeEd, AccountRoutes.sentCode(server.state(), MOBILE));
		click(forgot, R.id.confirmBtn);
		// A successful reset opens the login screen, where logging in with 654321 shows that the
		// new password took effect.
		LoginActivity again = follow(forgot, LoginActivity.class);
		type(again, R.id.userNameEd, MOBILE);
		type(again, R.id.pwdEd, "654321");
		click(again, R.id.checkBox);
		click(again, R.id.loginBtn);
		follow(again, MainActivity.class);
	}

	@Test
	public void agreementsShowTheServedPages() throws Exception {
		LoginActivity login = (LoginActivity) launch();
		click(login, R.id.agreementTv);
		UserAgreementActivity user = follow(login, UserAgreementActivity.class);
		assertPage(shadowOf((WebView) user.findViewById(R.id.webView)).getLastLoadedUrl(), "用户协议");
		click(login, R.id.agreementTv2);
		PrivacyAgreementActivity privacy = follow(login, PrivacyAgreementActivity.class);
		assertPage(shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl(), "隐私");
	}

	/**
	 * Requires the URL to start with the server's base URL, then fetches it and requires the words
	 * in its UTF-8 body.
	 */
	private static void assertPage(String url, String words) throws Exception {
		assertTrue(url, url.startsWith(stubs.server.BackendServer.baseUrl()));
		try (InputStream in = new URL(url).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page, page.contains(words));
		}
	}

	@Test
	public void expiredLoginLeadsBackToLogin() {
		MainActivity home = loginToHome();
		// Waits for the store name, so that the first load has finished.
		waitFor("the store", () -> !text(home.getWindow().getDecorView(), R.id.storeNameTv).isEmpty());
		// Resets the server's state after login, so the refresh runs with a token that was issued
		// before the reset.
		server.reset();
		pullDown(home.findViewById(R.id.pullToRefreshScrollView));
		// Only a SweetAlertDialog that is showing ends the wait.
		waitFor("the re-login prompt", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		follow(home, LoginActivity.class);
	}

	@Test
	public void logOutClearsTokenAndReturnsToLogin() {
		MainActivity home = loginToHome();
		click(home, R.id.myInfoBtn);
		MyInfoActivity info = follow(home, MyInfoActivity.class);
		click(info, R.id.right_text_2);
		SettingActivity setting = follow(info, SettingActivity.class);
		assertEquals("1.2.1", text(setting.getWindow().getDecorView(), R.id.versionTv));
		click(setting, R.id.logOutBtn);
		follow(setting, LoginActivity.class);
		// Logging out must leave the stored token empty again.
		assertEquals("", SpImp.getInstance(setting).getToken());
	}
}
