/*
 * Robolectric tests for recommending a shop with photos, listing my recommendations, the recommend
 * rules, the activities tab, the camera screen and quick study, against the stub server AppDriver
 * starts. Gallery photos reach the form through the Gallery provider registered for the media
 * store's authority, which answers a picker URI with a file photo() wrote; camera photos go
 * through MyCamera.mData and a file saved with Common.saveToSDCard. Submitting starts
 * RecommendService, which upload() runs by hand and judges by its notification 1, and the stored
 * photos are read back from apistub Rewards.photo. Gallery's static file list and columns are
 * reset in setUp because they outlive a test.
 */
package com.jalritro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalritro.activity.ClassifyActivity;
import com.jalritro.activity.ExerciseInfoActivity;
import com.jalritro.activity.FastStudyActivity;
import com.jalritro.activity.FirstActivity;
import com.jalritro.activity.LoginActivity;
import com.jalritro.activity.MyCamera;
import com.jalritro.activity.QueryRecommendedActivity;
import com.jalritro.activity.RecommendRulesActivity;
import com.jalritro.activity.RecommendSuccessActivity;
import com.jalritro.activity.RegisterActivity;
import com.jalritro.activity.ShowPicActivity;
import com.jalritro.activity.SplashActivity;
import com.jalritro.activity.StartRecommendaActivity;
import com.jalritro.clicklistener.StartRecommendClickListen;
import com.jalritro.service.RecommendService;
import com.jalritro.util.Common;

import apistub.Rewards;

/** Recommending a shop with photos, my recommendations, the rules, the activities tab, quick study. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RewardsTest {

	/** The phone's media store as the gallery answers it: rows _id, _data, _size, _display_name, in the order of columns. */
	public static class Gallery extends ContentProvider {
		/**
		 * Index in this list is the URI's last path segment, the number photo() puts there.
		 */
		static final List<File> FILES = new ArrayList<File>();
		/**
		 * Column order of the cursor; tests change it to check the app looks columns up by name.
		 */
		static String[] columns;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Projection, selection and sort are ignored: every query gets the one row for the
			// URI.
			MatrixCursor c = new MatrixCursor(columns);
			// The URI's last segment picks the file, e.g. ".../media/1" is the second photo; an
			// index with no file throws.
			File f = FILES.get(Integer.parseInt(uri.getLastPathSegment()));
			// Values are added by column name, so the row fits whatever order columns has.
			c.newRow().add("_id", uri.getLastPathSegment()).add("_data", f.getPath()).add("_size", f.length()).add("_display_name", f.getName());
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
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

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		AppDriver.server();
		// Registered under "media", the authority of MediaStore URIs, so the form's lookups of
		// picked photos reach Gallery.
		Robolectric.setupContentProvider(Gallery.class, "media");
		// The list is static, so files from an earlier test must not be found here.
		Gallery.FILES.clear();
		Gallery.columns = new String[] { "_id", "_data", "_size", "_display_name" };
	}

	/** A JPEG photo in the phone's pictures folder, known to the gallery; returns its content URI. */
	private Uri photo(String name, int color) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dir.mkdirs();
		File f = new File(dir, name);
		// A 400 x 300 picture in one flat colour, saved as a JPEG at quality 90.
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		new Canvas(b).drawColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Gallery.FILES.add(f);
		// The URI ends in the file's index: "0" for the first photo of a test, "1" for the second.
		return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(Gallery.FILES.size() - 1));
	}

	/** Taps the slot's add button, then "from the gallery" in its popup, and answers the picker. */
	private void pick(Activity screen, int addButton, int galleryRow, Uri picked) {
		screen.findViewById(addButton).performClick();
		// The add button opens a popup kept in StartRecommendClickListen.pop; galleryRow is its
		// "from the gallery" row.
		StartRecommendClickListen.pop.getContentView().findViewById(galleryRow).performClick();
		Intent asked = AppDriver.started(screen);
		assertEquals(Intent.ACTION_PICK, asked.getAction());
		// A null photo answers as a cancelled pick with no data.
		shadowOf(screen).receiveResult(asked, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
				picked == null ? null : new Intent().setData(picked));
		AppDriver.idle();
	}

	private StartRecommendaActivity recommendForm(String name, String tel) {
		StartRecommendaActivity form = AppDriver.open(StartRecommendaActivity.class);
		// The name and phone fields are static in StartRecommendaActivity, so they are set through
		// the class after the screen opens.
		StartRecommendaActivity.etShopName.setText(name);
		StartRecommendaActivity.etShopTel.setText(tel);
		return form;
	}

	/** Follows the service the screen started, as Android does, and waits until the upload is told. */
	private Notification upload() {
		// Robolectric records started services without running them; this takes the one the form
		// asked for.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(RecommendService.class.getName(), started.getComponent().getClassName());
		// A stop request queued before the service has even run would mean the form ended the
		// upload.
		assertNull("the form must not stop the upload", shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
		// Runs the service's create and start command by hand, with start id 1.
		Robolectric.buildService(RecommendService.class, started).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The upload first posts notification 1 with the "开始上传" ticker and replaces it with its
		// outcome; the wait ends at the replacement.
		AppDriver.waitFor("the upload's outcome", () -> {
			Notification n = shadowOf(nm).getNotification(1);
			return n != null && !"开始上传".contentEquals(n.tickerText);
		});
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		// A stop request has to follow the outcome.
		assertEquals("the service ends with the upload", RecommendService.class.getName(), stopped.getComponent().getClassName());
		return shadowOf(nm).getNotification(1);
	}

	@Test
	public void recommendShopWithPhotos() throws Exception {
		AppDriver.login("test", "123456");
		Activity rules = AppDriver.open(RecommendRulesActivity.class);
		rules.findViewById(R.id.recommendrules_recommend_textview).performClick();
		StartRecommendaActivity form = (StartRecommendaActivity) AppDriver.follow(rules);
		StartRecommendaActivity.etShopName.setText("新开面包房");
		StartRecommendaActivity.etShopTel.setText("051266009999");
		Uri first = photo("shop_front.jpg", Color.rgb(200, 120, 40));
		pick(form, R.id.startcommend_addimg_imgv01, R.id.opentophoto01_textview01, first);
		pick(form, R.id.startcommend_addimg_imgv02, R.id.opentophoto02_textview01, photo("shop_inside.jpg", Color.rgb(40, 120, 200)));
		assertNotNull(((ImageView) form.findViewById(R.id.startrecommend_picture_imgv02)).getDrawable());
		AppDriver.shot(form, "rewards-1-recommend-form");

		form.findViewById(R.id.startrecommend_picture_imgv01).performClick();
		ShowPicActivity pic = (ShowPicActivity) AppDriver.follow(form);
		ImageView big = (ImageView) pic.findViewById(R.id.ivShow);
		AppDriver.waitFor("the full-size photo", () -> big.getDrawable() != null);
		AppDriver.shot(pic, "rewards-1-show-pic");

		form.findViewById(R.id.startrecommend_submit_textview).performClick();
		Activity success = AppDriver.follow(form);
		// Submitting opens the success screen and finishes the form.
		assertTrue(success instanceof RecommendSuccessActivity);
		assertTrue(form.isFinishing());
		AppDriver.shot(success, "rewards-1-success");
		assertEquals("上传成功", upload().tickerText.toString());
		// The first gallery photo reaches the server byte for byte as photo1.
		assertArrayEquals(Files.readAllBytes(Gallery.FILES.get(0).toPath()), Rewards.photo("1", "051266009999", "photo1"));
		assertNotNull(Rewards.photo("1", "051266009999", "photo2"));
		// Only two slots were filled, so there is no photo3.
		assertNull(Rewards.photo("1", "051266009999", "photo3"));

		success.findViewById(R.id.recommendsuccess_extra_textview).performClick();
		assertTrue(AppDriver.follow(success) instanceof StartRecommendaActivity);
	}

	@Test
	public void myRecommendationsPagedByPulling() throws Exception {
		AppDriver.login("test", "123456");
		// The count extra is shown as given, spaces included.
		Intent intent = new Intent(app, QueryRecommendedActivity.class).putExtra("count", "11  家");
		Activity list = AppDriver.open(QueryRecommendedActivity.class, intent);
		// The id names a container; the list is searched for inside it.
		ListView lv = findList(list.findViewById(R.id.querycommends_listview));
		AppDriver.waitFor("the first page", () -> dataRows(lv) == 10);
		String shown = AppDriver.texts(list);
		// Rows can be waiting for review or rejected; the assertion after it shows some shops of
		// the server are left out of the list.
		assertTrue(shown, shown.contains("小厨私房菜 | ") && shown.contains("待审核") && shown.contains("驳回"));
		assertTrue(shown, !shown.contains("未提交的店") && !shown.contains("湖畔书店"));
		assertTrue(shown, shown.contains("11  家"));
		AppDriver.shot(list, "rewards-2-my-recommendations");

		lv.setSelection(lv.getCount() - 1);
		// Scrolling to the last row loads the second page without a pull.
		AppDriver.waitFor("the second page", () -> dataRows(lv) == 11);
		// The count in queryrecommends_through_textview follows the loaded rows: 5 with eleven
		// loaded, 4 after the reload to ten.
		assertEquals("5", ((android.widget.TextView) list.findViewById(R.id.queryrecommends_through_textview)).getText().toString());

		// pulled down at its top, once no page is loading (a scroll may load one more), the list reloads its first page
		lv.setSelection(0);
		// A scroll to the top can itself load a page; the pull only reloads once nothing is
		// loading.
		AppDriver.waitFor("the top, no page loading", () -> lv.getFirstVisiblePosition() == 0 && AppDriver.quiet());
		AppDriver.idle();
		android.view.View pull = (android.view.View) lv.getParent();
		long t = android.os.SystemClock.uptimeMillis();
		// Finger down at y 100, moved to 150 and then 500, lifted at 500: a 400 px drag, 50 ms
		// between events.
		int[] ys = { 100, 150, 500, 500 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
		}
		AppDriver.waitFor("the first page again", () -> dataRows(lv) == 10);
		assertEquals("4", ((android.widget.TextView) list.findViewById(R.id.queryrecommends_through_textview)).getText().toString());
	}

	/**
	 * Depth-first search for the first ListView at or under the view; null when there is none.
	 */
	private static ListView findList(android.view.View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				ListView l = findList(g.getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	private static int dataRows(ListView lv) {
		// Only the adapter's data rows, e.g. a count of 12 with one header and one footer gives
		// 10; no adapter yet counts as 0.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void rulesAskLoggedOutUserToLogIn() throws Exception {
		// Null credentials leave the user logged out.
		AppDriver.login(null, null);
		Activity rules = AppDriver.open(RecommendRulesActivity.class);
		assertTrue(AppDriver.texts(rules).contains("同一商家只能推荐一次"));
		AppDriver.shot(rules, "rewards-3-rules");
		rules.findViewById(R.id.recommendrules_recommend_textview).performClick();
		Intent login = AppDriver.started(rules);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("0", login.getExtras().getString("start_flag"));
		// The rules screen closes as it sends the user to log in, with start_flag "0".
		assertTrue(rules.isFinishing());
	}

	@Test
	public void activitiesTabOpensActivityPage() throws Exception {
		Activity home = AppDriver.open(SplashActivity.class);
		// The splash screen leads on through other screens; each is followed until the home screen
		// opens.
		while (!(home instanceof FirstActivity)) {
			home = AppDriver.follow(home);
		}
		home.findViewById(R.id.radio_button2).performClick();
		ClassifyActivity tab = (ClassifyActivity) AppDriver.tab(home);
		ListView lv = (ListView) tab.findViewById(R.id.exercise_service_listview);
		// Done once all three rows are drawn and the first row's photo has loaded.
		AppDriver.waitFor("the activities", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3
				&& lv.getChildCount() == 3 && ((ImageView) lv.getChildAt(0).findViewById(R.id.ivExercisePhoto)).getDrawable() != null);
		assertTrue(AppDriver.texts(tab).contains("注册就送金币 | 推荐商家拿奖励 | 周末鲜花八折"));
		// The loading dialog has been dismissed.
		assertTrue("the spinner is down", !ShadowDialog.getLatestDialog().isShowing());
		AppDriver.shot(tab, "rewards-4-activities");

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		ExerciseInfoActivity page = (ExerciseInfoActivity) AppDriver.follow(tab);
		WebView web = (WebView) page.findViewById(R.id.wvWeb);
		assertEquals("http://www.portal.example/act/register.html", shadowOf(web).getLastLoadedUrl());
		// No real page loads here, so finished loading is reported to the chrome client by hand.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertTrue(AppDriver.texts(page).contains("注册就送金币"));
		AppDriver.shot(page, "rewards-4-activity-page");
		// A link in a type "4" page leads to registration.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.portal.example/act/register.html#go");
		assertEquals(RegisterActivity.class.getName(), AppDriver.started(page).getComponent().getClassName());
	}

	@Test
	public void quickStudy() throws Exception {
		Activity study = AppDriver.open(FastStudyActivity.class);
		assertTrue(AppDriver.texts(study).contains("快速学习"));
		AppDriver.shot(study, "rewards-5-fast-study");
		study.findViewById(R.id.llMenuReturn).performClick();
		assertTrue(study.isFinishing());
	}

	/** A picture of the camera's: red in its top left quarter, blue elsewhere. */
	private static Bitmap cameraPicture() {
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.BLUE);
		// After the clip, the second fill covers only the 200 x 150 top-left quarter: 25% red, 75%
		// blue.
		c.clipRect(0, 0, 200, 150);
		c.drawColor(Color.RED);
		return b;
	}

	/** Taps the slot's add button, then "take a photo", and answers as the camera screen does: the picture kept in MyCamera.mData, its file's name. */
	private void shoot(Activity screen, int addButton, int cameraRow, Bitmap picture) throws Exception {
		screen.findViewById(addButton).performClick();
		StartRecommendClickListen.pop.getContentView().findViewById(cameraRow).performClick();
		Intent asked = AppDriver.started(screen);
		assertEquals(MyCamera.class.getName(), asked.getComponent().getClassName());
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// MyCamera.mData is a static that holds the picture's JPEG bytes, as the camera screen
		// leaves them.
		MyCamera.mData = jpeg.toByteArray();
		// Common.saveToSDCard writes the bytes to a file and returns the name the form expects in
		// "picname".
		String name = Common.saveToSDCard(app, MyCamera.mData, "recommendPic");
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("picname", name));
		AppDriver.idle();
	}

	@Test
	public void cameraPhotoAndPhotoFromAGalleryOfOtherColumns() throws Exception {
		AppDriver.login("test", "123456");
		StartRecommendaActivity form = recommendForm("街角书吧", "051266006666");
		shoot(form, R.id.startcommend_addimg_imgv01, R.id.opentophoto01_textview02, cameraPicture());
		// the preview is the whole picture, made smaller: the blue shows too
		Bitmap preview = ((BitmapDrawable) ((ImageView) form.findViewById(R.id.startrecommend_picture_imgv01)).getDrawable()).getBitmap();
		int blue = 0;
		for (int x = 0; x < preview.getWidth(); x++) {
			for (int y = 0; y < preview.getHeight(); y++) {
				// Counts pixels that are strongly blue and hardly red.
				blue += Color.blue(preview.getPixel(x, y)) > 200 && Color.red(preview.getPixel(x, y)) < 60 ? 1 : 0;
			}
		}
		// More than half must be blue: a preview of only the top-left corner would be red, while
		// the whole picture scaled down stays about three quarters blue, e.g. 22,500 of 30,000
		// pixels at 200 x 150.
		assertTrue("blue pixels: " + blue, blue > preview.getWidth() * preview.getHeight() / 2);

		// a gallery that lists its columns in another order, as newer phones do
		Gallery.columns = new String[] { "_id", "_display_name", "_size", "_data" };
		pick(form, R.id.startcommend_addimg_imgv02, R.id.opentophoto02_textview01, photo("street.jpg", Color.GREEN));
		assertNotNull(((ImageView) form.findViewById(R.id.startrecommend_picture_imgv02)).getDrawable());
		AppDriver.shot(form, "rewards-6-camera-and-gallery");
		form.findViewById(R.id.startrecommend_submit_textview).performClick();
		assertEquals("上传成功", upload().tickerText.toString());
		// street.jpg is the only gallery file here, index 0; it fills slot 2, so it is stored as
		// photo2, and the camera picture is photo1.
		assertArrayEquals(Files.readAllBytes(Gallery.FILES.get(0).toPath()), Rewards.photo("1", "051266006666", "photo2"));
		assertNotNull(Rewards.photo("1", "051266006666", "photo1"));
	}

	/** Another app holds the camera: it cannot be opened. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			// Stands for the camera being held by another app: opening it always fails.
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void busyCameraLeavesTheCameraScreenUp() throws Exception {
		MyCamera camera = AppDriver.open(MyCamera.class);
		android.view.SurfaceView surface = (android.view.SurfaceView) camera.findViewById(R.id.sfvCamera);
		// Surface callbacks are driven by hand so the camera screen tries to open the camera.
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(surface.getHolder());
			cb.surfaceChanged(surface.getHolder(), 0, 480, 800);
		}
		camera.findViewById(R.id.btnTakePhoto).performClick();
		// The failed open leaves the camera screen up instead of closing it.
		assertTrue(!camera.isFinishing());
	}

	@Test
	public void cancelledPickIsNoPhoto() throws Exception {
		AppDriver.login("test", "123456");
		StartRecommendaActivity form = recommendForm("取消测试店", "051266008888");
		pick(form, R.id.startcommend_addimg_imgv01, R.id.opentophoto01_textview01, photo("a.jpg", Color.GRAY));
		// A cancelled pick on a filled slot keeps the photo already there: its preview still opens
		// ShowPicActivity.
		pick(form, R.id.startcommend_addimg_imgv01, R.id.opentophoto01_textview01, null);
		// Slot 2 stays empty, so the submit below is refused and no upload service starts.
		pick(form, R.id.startcommend_addimg_imgv02, R.id.opentophoto02_textview01, null);
		form.findViewById(R.id.startrecommend_picture_imgv01).performClick();
		assertTrue(AppDriver.started(form).getComponent().getClassName().endsWith("ShowPicActivity"));
		form.findViewById(R.id.startrecommend_submit_textview).performClick();
		assertEquals("图片数量不够或者没有上传图片", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void failedUploadIsToldAsFailure() throws Exception {
		AppDriver.login("test", "123456");
		StartRecommendaActivity form = recommendForm("照片丢失店", "051266007777");
		pick(form, R.id.startcommend_addimg_imgv01, R.id.opentophoto01_textview01, photo("b.jpg", Color.RED));
		pick(form, R.id.startcommend_addimg_imgv02, R.id.opentophoto02_textview01, photo("c.jpg", Color.BLUE));
		// The second photo is deleted from the phone before the upload reads it.
		assertTrue(Gallery.FILES.get(1).delete());
		form.findViewById(R.id.startrecommend_submit_textview).performClick();
		// The missing file makes the upload fail, and nothing is stored as photo1 either.
		assertEquals("上传失败", upload().tickerText.toString());
		assertNull(Rewards.photo("1", "051266007777", "photo1"));

		// A shop already recommended (and not rejected) is refused by the server: told as failure too.
		form = recommendForm("鲜果坊", "051266001001");
		pick(form, R.id.startcommend_addimg_imgv01, R.id.opentophoto01_textview01, photo("d.jpg", Color.RED));
		pick(form, R.id.startcommend_addimg_imgv02, R.id.opentophoto02_textview01, photo("e.jpg", Color.BLUE));
		form.findViewById(R.id.startrecommend_submit_textview).performClick();
		assertEquals("上传失败", upload().tickerText.toString());
	}
}
