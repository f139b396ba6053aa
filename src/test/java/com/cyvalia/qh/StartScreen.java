package com.cyvalia.qh;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README "Start"): opens the launcher, or -Dopen=<activity class>, against the server
 * stand-in and prints the texts the screen shows; -Dpng=<file> also saves a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

	@Test
	public void start() throws Exception {
		String open = System.getProperty("open", "com.cyvalia.qh.activity.MainActivity");
		Activity activity = AppTestSupport.launch(Class.forName(open).asSubclass(Activity.class));
		View decor = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getName());
		for (String text : AppTestSupport.visibleTexts(decor)) {
			System.out.println(text);
		}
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
