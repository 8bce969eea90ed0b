/*
 * Checks the image viewer, which is built from an intent carrying image paths, a start index and a
 * display type. The test writes three PNGs of widths 4, 5 and 6, so each page's bitmap can be told
 * apart by its width. It then checks the pager position, the dot row shown for type 0 and the
 * n/total text shown for type 1, and that type 0 with no images builds no dots.
 */
package com.android.mtalk.view.activity;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.mtalk.Await;
import com.android.mtalk.R;

@RunWith(RobolectricTestRunner.class)
public class ImageScanActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void showsEachImageFromTheIndexAndMarksThePage() throws Exception {
		String[] images = new String[3];
		for (int i = 0; i < images.length; i++) {
			File file = folder.newFile("img" + i + ".png");
			// Width 4 + i tags each file; the height stays 3 because only widths are compared.
			ImageIO.write(new BufferedImage(4 + i, 3, BufferedImage.TYPE_INT_RGB), "png", file);
			images[i] = file.getPath();
		}
		Activity screen = start(images, 1, 0);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.img_scan_view_pager);
		RadioGroup dots = (RadioGroup) screen.findViewById(R.id.app_intro_gallery_mark);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(3, dots.getChildCount());
		// Dot ids equal page indexes here, so checked id 1 matches start index 1.
		assertEquals(1, dots.getCheckedRadioButtonId());

		// Each page shows its own file once UIL has loaded it (until then, the loading icon).
		Set<Integer> files = new HashSet<Integer>(Arrays.asList(4, 5, 6));
		Set<Integer> widths = new HashSet<Integer>();
		// Pages load in the background, so each poll collects the widths afresh until every child
		// shows a bitmap; the result of the wait is ignored, and the assertion after it reports a
		// timeout as a mismatch.
		Await.until(() -> {
			widths.clear();
			for (int c = 0; c < pager.getChildCount(); c++) {
				Drawable d = ((ImageView) pager.getChildAt(c)).getDrawable();
				if (d instanceof BitmapDrawable) {
					widths.add(((BitmapDrawable) d).getBitmap().getWidth());
				}
			}
			return widths.equals(files);
		});
		assertEquals(files, widths);

		// Paging moves the checked dot along with the pager.
		pager.setCurrentItem(2);
		assertEquals(2, dots.getCheckedRadioButtonId());

		// Type 1 shows "n/total" instead of the dots, and paging updates it.
		screen = start(images, 0, 1);
		TextView mark = (TextView) screen.findViewById(R.id.chat_image_mark);
		assertEquals(View.VISIBLE, mark.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.app_intro_gallery_mark).getVisibility());
		// Index 0 of 3 reads 1/3, so the mark is one-based; moving to page 2 makes it 3/3.
		assertEquals("1/3", mark.getText().toString());
		((ViewPager) screen.findViewById(R.id.img_scan_view_pager)).setCurrentItem(2);
		assertEquals("3/3", mark.getText().toString());

		// Without images, type 0 shows no dots.
		assertEquals(0, ((RadioGroup) start(null, 0, 0).findViewById(R.id.app_intro_gallery_mark)).getChildCount());
	}

	/**
	 * Passes the three extras the screen reads and runs it through setup, so its views are ready
	 * when it is returned.
	 */
	private static Activity start(String[] images, int index, int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageScanActivity.class)
				.putExtra("posterImgs", images).putExtra("index", index).putExtra("display_type", type);
		return Robolectric.buildActivity(ImageScanActivity.class, intent).setup().get();
	}
}
