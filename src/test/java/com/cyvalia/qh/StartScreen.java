package com.cyvalia.qh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.cyvalia.qh.utils.SharedPreferencesUtil;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README "Start"): opens the launcher, or -Dopen=<activity class>, against the server
 * stand-in and prints the texts the screen shows; -Duser=<userId> starts as that user, -Dextras=key=value,... gives the
 * screen its string extras, -Dpng=<file> also saves a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

	@Test
	public void start() throws Exception {
		String open = System.getProperty("open", "com.cyvalia.qh.activity.MainActivity");
		String user = System.getProperty("user", "");
		if (user.length() > 0) {
			// as if this user had logged in before: stored for the launcher's auto-login, and current for other screens
			SharedPreferencesUtil.write(RuntimeEnvironment.getApplication(), "userId", user);
			UserConstants.setUserId(user);
		}
		// asSubclass makes a class name that is not an Activity fail here with ClassCastException.
		Class<? extends Activity> cls = Class.forName(open).asSubclass(Activity.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		// Extras are split on commas, then each pair on its first '=', so a value may contain '='
		// but not ','; pairs without '=' are skipped, which includes the empty default.
		for (String pair : System.getProperty("extras", "").split(",")) {
			if (pair.contains("=")) {
				intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
		}
		Activity activity = AppTestSupport.launch(cls, intent);
		View decor = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getName());
		for (String text : AppTestSupport.visibleTexts(decor)) {
			System.out.println(text);
		}
		// getShownDialogs also lists dialogs that were dismissed since launch, so only those still
		// showing are printed.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("== dialog");
				for (String text : AppTestSupport.visibleTexts(dialog.getWindow().getDecorView())) {
					System.out.println(text);
				}
			}
		}
		String png = System.getProperty("png");
		if (png != null && png.length() > 0) {
			// The bitmap takes the decor's laid-out size, and createBitmap throws if that is zero.
			// It is filled white first so transparent areas come out white in the PNG.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.WHITE);
			decor.draw(new Canvas(bitmap));
			OutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("== picture " + png + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
		}
	}
}
