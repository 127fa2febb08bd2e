/*
 * Robolectric tests that use the account screens the way a user would: clicking views, typing into
 * fields and following the intents each screen starts. AppDriver opens activities, idles and waits
 * on conditions. Each test runs after AppDriver.server() and AppDriver.login(null, null), and
 * calls login(null, null) again when it is done. The click helper idles after every click, so a
 * screen's posted work has run before the next assertion; waitFor polls wherever a result comes
 * later. Results that a started screen would send back are fed in by hand with receiveResult, and
 * back pauses and resumes a screen as when it returns to the front.
 */
package com.jalritro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalritro.activity.BindPhoneActivity;
import com.jalritro.activity.EditNickNameActivity;
import com.jalritro.activity.FirstActivity;
import com.jalritro.activity.ForgetPwdActivity;
import com.jalritro.activity.LoginActivity;
import com.jalritro.activity.MyAboutActivity;
import com.jalritro.activity.MyAddressActivity;
import com.jalritro.activity.MyCamera;
import com.jalritro.activity.MyCardCoupon;
import com.jalritro.activity.MyCityceeaActivity;
import com.jalritro.activity.MyCollectionActivity;
import com.jalritro.activity.MyIconActivity;
import com.jalritro.activity.MyInfoActivity;
import com.jalritro.activity.MyPayInfoActivity;
import com.jalritro.activity.MySetActivity;
import com.jalritro.activity.MyWalletActivity;
import com.jalritro.activity.MycityceeActivity;
import com.jalritro.activity.QueryOrdersActivity;
import com.jalritro.activity.RegisterActivity;
import com.jalritro.activity.SplashActivity;
import com.jalritro.activity.SubmitPwdActivity;
import com.jalritro.util.ImageFileCache;

import apistub.Sms;

/** Log in, register, forgotten password, my info, the "my" tab and settings, through the screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.server();
		AppDriver.login(null, null);
	}

	@After
	public void tearDown() throws Exception {
		AppDriver.login(null, null);
	}

	/** Job 1: log in from the "my" tab by phone; a wrong password says so; the next start logs in by itself. */
	@Test
	public void logIn() throws Exception {
		MyCityceeaActivity hub = myTab();
		click(hub, R.id.llmysetlogin);
		LoginActivity login = (LoginActivity) AppDriver.follow(hub);
		type(login, R.id.etLoginUserName, "13800000001");
		type(login, R.id.etLoginPwd, "654321");
		click(login, R.id.btnLogin);
		// The wrong password must leave the login screen open, so the same screen takes the second
		// attempt.
		waitToast("用户名或者密码错误，请重试~");
		assertFalse(login.isFinishing());
		type(login, R.id.etLoginPwd, "123456");
		AppDriver.shot(login, "account-login");
		click(login, R.id.btnLogin);
		// The login result arrives later, so the test polls until the screen finishes.
		AppDriver.waitFor("the login screen to close", login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// Pausing and resuming the tab acts as coming back from the login screen, which is when
		// the tab shows the user.
		back(hub);
		assertEquals("test", text(hub, R.id.tvLoginName));
		assertEquals(View.GONE, hub.findViewById(R.id.llmysetlogin).getVisibility());
		AppDriver.shot(hub, "account-mytab-user");

		AppDriver.login(null, null); // the app ends; its account stays saved
		AppDriver.open(SplashActivity.class);
		// The splash screen logs in from the saved account in the background, so the static
		// userInfo is polled.
		AppDriver.waitFor("the start to log in", () -> SplashActivity.userInfo != null);
		assertEquals("test", SplashActivity.userInfo.getUserName());
	}

	/** Job 2: register with a phone and an SMS code from the login screen, then be logged in. */
	@Test
	public void register() throws Exception {
		MyCityceeaActivity hub = myTab();
		click(hub, R.id.llmysetlogin);
		LoginActivity login = (LoginActivity) AppDriver.follow(hub);
		click(login, R.id.register_button);
		RegisterActivity reg = (RegisterActivity) AppDriver.follow(login);
		// Opening the register screen closes the login screen behind it.
		assertTrue(login.isFinishing());
		type(reg, R.id.register_userphone_edittext, "13900000009");
		click(reg, R.id.btnGetCode);
		waitToast("短信验证码已发送，请查看手机");
		// The code typed here is the one Sms.lastCode gives for the number that asked for it just
		// above.
		type(reg, R.id.register_concode_edittext, Sms.lastCode("13900000009"));
		type(reg, R.id.register_password_edittext, "abc123");
		type(reg, R.id.register_conpassword_edittext, "abc123");
		AppDriver.shot(reg, "account-register");
		click(reg, R.id.register_submit_imageview);
		// Checked straight after the click with no wait, so the register result must be in by the
		// time the click's idle ends.
		assertEquals("恭喜你已注册成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(reg.isFinishing());
		assertEquals("13900000009", SplashActivity.userInfo.getPhone());
		back(hub);
		assertEquals("13900000009", text(hub, R.id.tvLoginName));
	}

	/** Job 3: reset a forgotten password by SMS, then log in with the new one. */
	@Test
	public void forgottenPassword() throws Exception {
		MyCityceeaActivity hub = myTab();
		click(hub, R.id.llmysetlogin);
		LoginActivity login = (LoginActivity) AppDriver.follow(hub);
		click(login, R.id.btnForget);
		ForgetPwdActivity forget = (ForgetPwdActivity) AppDriver.follow(login);
		type(forget, R.id.etTel, "13800000001");
		click(forget, R.id.btnGetCode);
		waitToast("短信验证码已发送，请查看手机");
		type(forget, R.id.etCode, Sms.lastCode("13800000001"));
		AppDriver.shot(forget, "account-forgetpwd");
		click(forget, R.id.btnSubmit);
		SubmitPwdActivity submit = (SubmitPwdActivity) AppDriver.follow(forget);
		// Submitting the code replaces the forget screen with the new-password screen.
		assertTrue(forget.isFinishing());
		// The account's name is filled in after the screen opens, so it is polled.
		AppDriver.waitFor("the account's name", () -> "test".equals(text(submit, R.id.tvUserName)));
		type(submit, R.id.etNewPwd, "newpass1");
		type(submit, R.id.etRePwd, "newpass1");
		AppDriver.shot(submit, "account-submitpwd");
		click(submit, R.id.btnSubmit);
		AppDriver.waitFor("the new password", submit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// The login screen from the start of the test is still open, and it takes the new
		// password.
		type(login, R.id.etLoginUserName, "test");
		type(login, R.id.etLoginPwd, "newpass1");
		click(login, R.id.btnLogin);
		AppDriver.waitFor("the login screen to close", login::isFinishing);
		assertEquals("test", SplashActivity.userInfo.getUserName());
	}

	/** Job 4: my info shows the user; change the nickname, the sex and the bound phone. */
	@Test
	public void myInfo() throws Exception {
		AppDriver.login("test", "123456");
		MyCityceeaActivity hub = myTab();
		click(hub, R.id.llInfo);
		MyInfoActivity info = (MyInfoActivity) AppDriver.follow(hub);
		assertEquals("13800000001", text(info, R.id.tvMyInfoPhone));
		assertEquals("男", text(info, R.id.tvMyInfoSex));
		assertEquals("test", text(info, R.id.tvMyInfoName));
		assertEquals(SplashActivity.mCity, text(info, R.id.tvMyInfoArea));
		AppDriver.shot(info, "account-myinfo");

		click(info, R.id.llNickName);
		// The nickname screen is opened from the intent the info screen started, so the test
		// controls when its result goes back.
		Intent toNick = AppDriver.started(info);
		EditNickNameActivity nick = (EditNickNameActivity) AppDriver.open(toNick);
		assertEquals("test", text(nick, R.id.etNickName));
		type(nick, R.id.etNickName, "tester");
		AppDriver.shot(nick, "account-editnickname");
		click(nick, R.id.llSave);
		AppDriver.waitFor("the nickname", nick::isFinishing);
		// The result sent back is RESULT_CANCELED with no data, yet the new name must still show
		// on the info screen.
		shadowOf(info).receiveResult(toNick, Activity.RESULT_CANCELED, null);
		assertEquals("tester", text(info, R.id.tvMyInfoName));

		click(info, R.id.relativeLayout3);
		AlertDialog sexDialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is checked because the sex shown above is item 1; picking item 0 must then show
		// the other value.
		assertEquals(1, sexDialog.getListView().getCheckedItemPosition()); // G15: the stored sex is preselected
		shadowOf(sexDialog).clickOnItem(0);
		AppDriver.waitFor("the sex", () -> "女".equals(text(info, R.id.tvMyInfoSex)));

		click(info, R.id.relativeLayout4);
		Intent toBind = AppDriver.started(info);
		BindPhoneActivity bind = (BindPhoneActivity) AppDriver.open(toBind);
		// For a user who already has a phone, the bind screen has the change title and the old
		// number filled in.
		assertEquals("修改绑定手机号码", text(bind, R.id.near_titlename_textview));
		assertEquals("13800000001", text(bind, R.id.etOldTel));
		type(bind, R.id.etNewTel, "13900000002");
		click(bind, R.id.btnGetCode);
		waitToast("短信验证码已发送，请查看手机");
		type(bind, R.id.etCode, Sms.lastCode("13900000002"));
		AppDriver.shot(bind, "account-bindphone");
		click(bind, R.id.btnSubmit);
		AppDriver.waitFor("the binding", bind::isFinishing);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		shadowOf(info).receiveResult(toBind, Activity.RESULT_CANCELED, null);
		assertEquals("13900000002", text(info, R.id.tvMyInfoPhone));

		// what the server now holds: a fresh login sees every change
		assertEquals("tester", AppDriver.login("13900000002", "123456").getUserName());
		// Picking item 0 of the sex list stores "0".
		assertEquals("0", SplashActivity.userInfo.getSex());
	}

	/** Job 4: the avatar from the system camera or the gallery, cropped, shown on the "my" tab; the camera screen. */
	@Test
	public void avatar() throws Exception {
		// Mounted external storage lets the photo path resolve; the MediaScanner provider answers
		// for the media authority.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		AppDriver.login("test", "123456");
		MyCityceeaActivity hub = myTab();
		click(hub, R.id.llInfo);
		MyInfoActivity info = (MyInfoActivity) AppDriver.follow(hub);

		click(info, R.id.relativeLayout1);
		// Item 1 of the avatar dialog is the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = AppDriver.started(info);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		// The picked image's address goes straight into the next intent, the crop request.
		assertEquals(picked, AppDriver.started(info).getData());

		click(info, R.id.relativeLayout1);
		// Item 0 of the avatar dialog is the system camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent capture = AppDriver.started(info);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File photo = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		save(Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888), photo); // the camera app
		shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
		Intent crop = AppDriver.started(info);
		// After the photo, the app asks to crop that same file.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(photo), crop.getData());
		Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xFF3366CC);
		// The crop result carries the cropped bitmap under "data".
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		AppDriver.shot(info, "account-myinfo-face");
		info.finish();
		back(hub);
		// A bitmap 250 wide that is not the returned object shows the face was saved and read back
		// rather than passed along.
		AppDriver.waitFor("the saved face on the my tab", () -> face(hub) != null && face(hub) != cropped && face(hub).getWidth() == 250);
		AppDriver.shot(hub, "account-mytab-face");

		// The camera screen (for recommendations' photos) takes a picture with the device's camera.
		MyCamera camera = AppDriver.open(MyCamera.class);
		SurfaceView preview = camera.findViewById(R.id.sfvCamera);
		SurfaceHolder holder = preview.getHolder();
		// The surface callbacks are run by hand, so the screen's surface setup runs.
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(holder); // the window system's part
		}
		// The private field "camera" is read by reflection to reach the shadowed device.
		Camera device = ReflectionHelpers.getField(camera, "camera");
		AppDriver.shot(camera, "account-mycamera");
		click(camera, R.id.btnTakePhoto);
		// A successful auto-focus leads to the picture; the screen then finishes with the file
		// name under "picname".
		shadowOf(device).invokeAutoFocusCallback(true, device);
		assertTrue(camera.isFinishing());
		String name = shadowOf(camera).getResultIntent().getStringExtra("picname");
		// The picture is saved under recommendPic on external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "recommendPic/" + name).isFile());
	}

	/** Job 5: the "my" tab: each row opens its screen, or the login screen when it needs a user and none is logged in. */
	@Test
	public void myTabRows() throws Exception {
		MyCityceeaActivity hub = myTab();
		assertEquals("—", text(hub, R.id.tvLoginName));
		// The city row shows 加载中 while mCity is still empty.
		assertEquals(SplashActivity.mCity.equals("") ? "加载中" : SplashActivity.mCity, text(hub, R.id.tvCity));
		AppDriver.shot(hub, "account-mytab");
		// These rows need a user. While logged out, each one opens the login screen with
		// start_flag "0".
		int[] needUser = { R.id.llMyOrder, R.id.llMyPay, R.id.llMyWallet, R.id.llCardVoucher, R.id.llMyColl, R.id.llInfo };
		for (int row : needUser) {
			click(hub, row);
			Intent i = AppDriver.started(hub);
			assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
			assertEquals("0", i.getStringExtra("start_flag"));
		}
		assertOpens(hub, R.id.llMyIcon, MyIconActivity.class);
		assertOpens(hub, R.id.llMyAddress, MyAddressActivity.class);
		assertOpens(hub, R.id.llMySet, MySetActivity.class);

		AppDriver.login("test", "123456");
		// Resuming the tab after the login lets it show the new user.
		back(hub);
		assertEquals("test", text(hub, R.id.tvLoginName));
		assertOpens(hub, R.id.llMyOrder, QueryOrdersActivity.class);
		assertOpens(hub, R.id.llMyPay, MyPayInfoActivity.class);
		assertOpens(hub, R.id.llMyWallet, MyWalletActivity.class);
		assertOpens(hub, R.id.llCardVoucher, MyCardCoupon.class);
		assertOpens(hub, R.id.llMyColl, MyCollectionActivity.class);
		Intent i = assertOpens(hub, R.id.llInfo, MyInfoActivity.class);
		assertEquals("test", ((com.jalritro.entity.UserInfor) i.getSerializableExtra("userinfo")).getUserName());
		i = assertOpens(hub, R.id.llMyIcon, MyIconActivity.class);
		// When logged in, the icon row is started with islogin_flag "1" and flag "0".
		assertEquals("1", i.getStringExtra("islogin_flag"));
		assertEquals("0", i.getStringExtra("flag"));
	}

	/** MycityceeActivity, started as Android would: the login row while logged out, the user's name once logged in. */
	@Test
	public void mycityceeRows() throws Exception {
		MycityceeActivity out = AppDriver.open(MycityceeActivity.class);
		ListView lv = (ListView) out.findViewById(R.id.lvInfo);
		// The list fills its rows after layout, so the test waits for all six.
		AppDriver.waitFor("the rows", () -> lv.getChildCount() == 6);
		assertEquals(View.VISIBLE, out.findViewById(R.id.llmysetlogin).getVisibility());
		assertTrue(lv.getChildAt(0).findViewById(R.id.btnLogin) != null);
		String texts = AppDriver.texts(out);
		for (String row : new String[] { "扫一扫", "我的地址", "我的金币", "我的收藏", "我的奖励" }) {
			assertTrue(row, texts.contains(row));
		}
		AppDriver.shot(out, "account-mycitycee-out");
		// Row position 2 opens the address screen.
		lv.performItemClick(lv.getChildAt(2), 2, 0);
		assertEquals(MyAddressActivity.class.getName(), AppDriver.started(out).getComponent().getClassName());

		AppDriver.login("test", "123456");
		MycityceeActivity in = AppDriver.open(MycityceeActivity.class);
		ListView lv2 = (ListView) in.findViewById(R.id.lvInfo);
		AppDriver.waitFor("the rows", () -> lv2.getChildCount() == 6);
		assertEquals(View.GONE, in.findViewById(R.id.llmysetlogin).getVisibility());
		assertEquals("test", ((TextView) lv2.getChildAt(0).findViewById(R.id.tvLoginName)).getText().toString());
		AppDriver.shot(in, "account-mycitycee-in");
		// rows rebuilt from the views the list holds (as in a scroll) show the same city
		String city = ((TextView) lv2.getChildAt(0).findViewById(R.id.tvLoginTel)).getText().toString();
		assertEquals(SplashActivity.mCity, city);
		((android.widget.BaseAdapter) lv2.getAdapter()).notifyDataSetChanged();
		AppDriver.idle();
		assertEquals(city, ((TextView) lv2.getChildAt(0).findViewById(R.id.tvLoginTel)).getText().toString());
	}

	/** Job 6: settings: picture switch kept, cache cleared, about, call, share for gold once, update, log out. */
	@Test
	public void settings() throws Exception {
		// A 2 MB file in the image cache directory, which the settings screen shows as 2.0M.
		File cached = new File(new ImageFileCache().getDirectory(), "shop.png.cach");
		cached.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[2 * 1024 * 1024]);
		}
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		// A draft in the "Comment" preferences, which clearing the cache must also wipe.
		app.getSharedPreferences("Comment", 0).edit().putString("3", "a draft").commit();
		AppDriver.login("test", "123456");
		MyCityceeaActivity hub = myTab();
		click(hub, R.id.llMySet);
		MySetActivity set = (MySetActivity) AppDriver.follow(hub);
		assertEquals("2.0M", text(set, R.id.tvCacheContent));
		assertEquals("版本更新(1.0)", text(set, R.id.tvVerson));
		assertEquals(View.GONE, set.findViewById(R.id.nologinstatus).getVisibility());
		AppDriver.shot(set, "account-myset");

		click(set, R.id.main_myslipswitch);
		// The switch flips the static isDownLoad, which is held as a string.
		assertEquals("false", SplashActivity.isDownLoad);

		click(set, R.id.relativeLayout5);
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
		// After the clear, the size reads 0.0M.
		assertEquals("0.0M", text(set, R.id.tvCacheContent));
		assertTrue(app.getSharedPreferences("Comment", 0).getAll().isEmpty()); // G9

		click(set, R.id.relativeLayout7);
		MyAboutActivity about = (MyAboutActivity) AppDriver.follow(set);
		AppDriver.shot(about, "account-myabout");
		click(about, R.id.myaction_return_Linear);
		assertTrue(about.isFinishing());

		click(set, R.id.relativeLayout8);
		Intent call = AppDriver.started(set);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Calling is a direct ACTION_CALL to this number.
		assertEquals("tel:4000000000", call.getDataString());

		click(set, R.id.relativeLayout2);
		// The popup appears after a later reply, so it is polled.
		AppDriver.waitFor("the gold popup", () -> latestPopup() != null && latestPopup().isShowing());
		PopupWindow popup = latestPopup();
		assertEquals("增加30金币", ((TextView) popup.getContentView().findViewById(R.id.tvGoldNum)).getText().toString());
		click(set, R.id.relativeLayout2);
		AppDriver.run(500);
		// A second share within 500 ms must not bring a new popup; the latest popup is still the
		// same object.
		assertSame("the gold is given once", popup, latestPopup());

		click(set, R.id.relativeLayout6);
		// The version check answers later, so its toast is polled.
		AppDriver.waitFor("the version check", () -> "当前是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		click(set, R.id.exitAccount);
		// Logging out finishes settings and clears userInfo.
		assertTrue(set.isFinishing());
		assertEquals(null, SplashActivity.userInfo);
		back(hub);
		assertEquals("—", text(hub, R.id.tvLoginName));

		click(hub, R.id.llMySet);
		set = (MySetActivity) AppDriver.follow(hub);
		// While logged out, settings shows its login and register links.
		assertEquals(View.VISIBLE, set.findViewById(R.id.nologinstatus).getVisibility());
		click(set, R.id.setlogin);
		assertEquals(LoginActivity.class.getName(), AppDriver.started(set).getComponent().getClassName());
		// The login link also closes settings, so settings is opened again for the register link.
		assertTrue(set.isFinishing());
		click(hub, R.id.llMySet);
		set = (MySetActivity) AppDriver.follow(hub);
		click(set, R.id.setreg);
		assertEquals(RegisterActivity.class.getName(), AppDriver.started(set).getComponent().getClassName());

		SplashActivity.isDownLoad = "true"; // the next start: keeps the switch, logs in nobody (G9)
		SplashActivity splash = AppDriver.open(SplashActivity.class);
		assertEquals("false", SplashActivity.isDownLoad);
		// The splash screen's private url field becomes non-empty once its start-up login has run,
		// so it is polled by reflection.
		AppDriver.waitFor("the start's login", () -> !"".equals(ReflectionHelpers.getField(splash, "url")));
		assertEquals(null, SplashActivity.userInfo);
	}

	/** Login rules: a user who is not a phone user is told so; a waiting gift shows the red dots (G2). */
	@Test
	public void loginRules() throws Exception {
		MyCityceeaActivity hub = myTab();
		click(hub, R.id.llmysetlogin);
		LoginActivity login = (LoginActivity) AppDriver.follow(hub);
		type(login, R.id.etLoginUserName, "webuser");
		type(login, R.id.etLoginPwd, "123456");
		click(login, R.id.btnLogin);
		waitToast("该用户不是手机用户，无法登录！");
		// A user without a phone is refused with the toast above, and nobody is logged in.
		assertEquals(null, SplashActivity.userInfo);

		click(hub, R.id.llmysetlogin);
		login = (LoginActivity) AppDriver.follow(hub);
		type(login, R.id.etLoginUserName, "nophone");
		type(login, R.id.etLoginPwd, "654321");
		click(login, R.id.btnLogin);
		AppDriver.waitFor("the login screen to close", login::isFinishing);
		// The red dots are set after the screen closes, so the test idles first.
		AppDriver.idle();
		assertEquals(View.VISIBLE, FirstActivity.ivPoint.getVisibility());
		assertEquals(View.VISIBLE, MyCityceeaActivity.ivPoint.getVisibility());
	}

	/** Wrong or taken input is refused with its message: register code, reset code, a taken nickname or phone. */
	@Test
	public void refusals() throws Exception {
		// Opened directly with start_flag "0", as the login screen would start it.
		RegisterActivity reg = AppDriver.open(RegisterActivity.class, withFlag(RegisterActivity.class));
		type(reg, R.id.register_userphone_edittext, "13800000003");
		click(reg, R.id.btnGetCode);
		waitToast("验证码发送失败"); // the phone has an account
		// the failure stops the countdown, unless its next second was already queued: then it runs out first
		AppDriver.run(300);
		// Waits up to 60000 ms, long enough for a running countdown to end.
		AppDriver.waitFor("the code button", () -> text(reg, R.id.btnGetCode).equals("获取验证码"), 60000);
		type(reg, R.id.register_userphone_edittext, "13900000005");
		click(reg, R.id.btnGetCode);
		waitToast("短信验证码已发送，请查看手机");
		// The appended 9 makes the code wrong.
		type(reg, R.id.register_concode_edittext, Sms.lastCode("13900000005") + "9");
		type(reg, R.id.register_password_edittext, "abc123");
		type(reg, R.id.register_conpassword_edittext, "abc123");
		click(reg, R.id.register_submit_imageview);
		assertEquals("该号码已注册或者验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(reg.isFinishing());

		ForgetPwdActivity forget = AppDriver.open(ForgetPwdActivity.class);
		type(forget, R.id.etTel, "13900000006");
		click(forget, R.id.btnGetCode);
		waitToast("该号码未绑定或未注册，无法发送短信");
		// A number with no account gets no code, so any code typed is refused.
		type(forget, R.id.etCode, "123456");
		click(forget, R.id.btnSubmit);
		waitToast("验证码错误，请重新输入");
		assertFalse(forget.isFinishing());

		AppDriver.login("nophone", "654321");
		EditNickNameActivity nick = AppDriver.open(EditNickNameActivity.class,
				new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EditNickNameActivity.class).putExtra("nickname", "nophone"));
		type(nick, R.id.etNickName, "webuser");
		click(nick, R.id.llSave);
		AppDriver.waitFor("the refusal", nick::isFinishing);
		// A taken name is refused, the screen still closes, and userInfo keeps the old name.
		assertEquals("修改失败，用户名已存在", ShadowToast.getTextOfLatestToast());
		assertEquals("nophone", SplashActivity.userInfo.getUserName());

		BindPhoneActivity bind = AppDriver.open(BindPhoneActivity.class);
		assertEquals("绑定手机号码", text(bind, R.id.near_titlename_textview));
		// A user without a phone sees the bind title and no old-number row.
		assertEquals(View.GONE, bind.findViewById(R.id.llOldTel).getVisibility());
		type(bind, R.id.etNewTel, "13800000001");
		click(bind, R.id.btnGetCode);
		waitToast("系统抽啦，请稍后再试"); // another account has the phone
		type(bind, R.id.etCode, "123456");
		click(bind, R.id.btnSubmit);
		AppDriver.waitFor("the refusal", bind::isFinishing);
		assertEquals("绑定失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		// The refused binding leaves the account's phone as the string "null".
		assertEquals("null", SplashActivity.userInfo.getPhone());

		// a code request that does not reach the server is not taken as sent
		RegisterActivity cut = AppDriver.open(RegisterActivity.class, withFlag(RegisterActivity.class));
		type(cut, R.id.register_userphone_edittext, "13900000007");
		String port = System.getProperty("http.proxyPort");
		// Proxy port 1 makes the request fail before it reaches the server. The finally block puts
		// the saved port back so later requests go through.
		System.setProperty("http.proxyPort", "1");
		try {
			click(cut, R.id.btnGetCode);
			waitToast("验证码发送失败");
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** The "my" tab as the user reaches it: the tab host's fourth tab button. */
	private static MyCityceeaActivity myTab() {
		Activity first = AppDriver.open(FirstActivity.class);
		click(first, R.id.radio_button3);
		// AppDriver.tab gives the activity that the tab host shows after the click.
		return (MyCityceeaActivity) AppDriver.tab(first);
	}

	/** The screen comes back to the front (the one it started has closed). */
	private static void back(Activity a) {
		// Pause, then resume, as when the started screen closes; the idle lets the resumed
		// screen's work run.
		Instrumentation in = new Instrumentation();
		in.callActivityOnPause(a);
		in.callActivityOnResume(a);
		AppDriver.idle();
	}

	/**
	 * Returns the intent so that callers can check its extras.
	 */
	private static Intent assertOpens(Activity from, int row, Class<? extends Activity> screen) {
		click(from, row);
		Intent i = AppDriver.started(from);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	private static Intent withFlag(Class<? extends Activity> cls) {
		return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls).putExtra("start_flag", "0");
	}

	private static void click(Activity a, int id) {
		// Every click is followed by an idle, so posted work runs before the caller checks
		// anything.
		a.findViewById(id).performClick();
		AppDriver.idle();
	}

	/**
	 * Typing only sets the text; nothing is idled or clicked.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitToast(String text) {
		AppDriver.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static PopupWindow latestPopup() {
		// Gives the latest popup window shown anywhere in the application.
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static Bitmap face(MyCityceeaActivity hub) {
		ImageView logo = hub.findViewById(R.id.ivLogo);
		// Returns null when the logo is not a bitmap drawable, so the avatar test can poll before
		// a face is set.
		return logo.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) logo.getDrawable()).getBitmap() : null;
	}

	/**
	 * The device's media provider, as far as Android itself calls it when an app of an old target asks the camera for a
	 * file:// output: it scans the file and answers its content address.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * The other operations do nothing: the query and type calls return null, and changes
		 * report 0 rows.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void save(Bitmap bitmap, File file) throws Exception {
		// Creates the parent folders first, then writes the bitmap as a JPEG at quality 90.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
