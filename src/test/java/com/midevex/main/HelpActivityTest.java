/*
 * Opens the help screen, checks that the first visible text is its title and the second begins the
 * first help step, then taps back and expects the activity to finish.
 */
package com.midevex.main;

import static org.junit.Assert.assertTrue;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void showsItsTitleAndBackCloses() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		List<String> texts = AppTestSupport.visibleTexts(help.getWindow().getDecorView());
		// texts.toString() is the failure message, so a mismatch prints every visible text.
		assertTrue(texts.toString(), texts.get(0).equals("使用帮助") && texts.get(1).startsWith("1. 在地图或列表中找到附近的充电站。"));

		help.findViewById(R.id.top_left_btn).performClick();
		assertTrue(help.isFinishing());
	}
}
