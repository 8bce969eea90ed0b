/*
 * Shows a multimedia message's attachments in a list, one row per part, and checks that the video
 * row plays. The test writes a two-line text file, a PNG four pixels wide and an empty video file
 * whose details are registered with ShadowMediaPlayer, then passes the three in a MessageBean.
 * After checking each row's content, it starts the video and follows the player and the play label
 * through pause, stop, restart and resume.
 */
package com.android.mtalk.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.mtalk.R;
import com.android.mtalk.common.MessageBean;
import com.android.mtalk.common.MmsAttachment;

@RunWith(RobolectricTestRunner.class)
public class MessageShowMmsActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void showsThePartsAndPlaysUntilTheScreenStops() throws Exception {
		File text = folder.newFile("part.txt");
		FileWriter writer = new FileWriter(text);
		writer.write("hello\nworld");
		writer.close();
		File image = folder.newFile("part.png");
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", image);
		File video = folder.newFile("part.3gp");
		// ShadowMediaPlayer plays only sources it has been told about; this registers the file
		// with a 5000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new MediaInfo(5000, 0));
		MessageBean bean = new MessageBean();
		// Rows follow the attachment order, so row 0 is text, row 1 video and row 2 image.
		bean.getAttachments().add(new MmsAttachment(text, MmsAttachment.TYPE_TEXT));
		bean.getAttachments().add(new MmsAttachment(video, MmsAttachment.TYPE_VIDEO));
		bean.getAttachments().add(new MmsAttachment(image, MmsAttachment.TYPE_IMAGE));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageShowMmsActivity.class)
				.putExtra("MessageBean", bean);
		ActivityController<MessageShowMmsActivity> controller =
				Robolectric.buildActivity(MessageShowMmsActivity.class, intent).setup();
		MessageShowMmsActivity screen = controller.get();
		ListView list = (ListView) screen.findViewById(R.id.slid_list);
		assertEquals(3, list.getChildCount());

		// The shown text ends with a newline the file lacks: every line, the last one included, is
		// followed by one.
		assertEquals("hello\nworld\n", ((TextView) list.getChildAt(0).findViewById(R.id.mms_part_text))
				.getText().toString());
		ImageView picture = (ImageView) list.getChildAt(2).findViewById(R.id.mms_part_image);
		// A width of 4 shows that the row decoded this very file.
		assertEquals(4, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

		View videoRow = list.getChildAt(1);
		SurfaceView surface = (SurfaceView) videoRow.findViewById(R.id.mms_part_video);
		assertEquals(View.VISIBLE, surface.getVisibility());
		videoRow.findViewById(R.id.mms_part_play).performClick();
		// The screen's mediaPlayer field is read directly, and currentPlayer being the same object
		// marks it as the one now playing.
		ShadowMediaPlayer player = shadowOf(screen.mediaPlayer);
		assertEquals(State.STARTED, player.getState());
		assertEquals(DataSource.toDataSource(video.getPath()), player.getDataSource());
		assertSame(screen.mediaPlayer, screen.currentPlayer);
		// The video's picture goes to its row's surface.
		assertSame(surface.getHolder(), ReflectionHelpers.getField(screen.mediaPlayer, "mSurfaceHolder"));

		assertEquals("停止", playText(list));

		// Stopping the screen ends the player, not just pausing it, and after restart the label is
		// back to play.
		controller.pause().stop();
		assertEquals(State.END, player.getState());
		controller.restart().resume();
		assertEquals("播放", playText(list));
	}

	private static String playText(ListView list) {
		// Label changes are posted to the main looper, so it is idled before the label is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) list.getChildAt(1).findViewById(R.id.mms_part_play)).getText().toString();
	}
}
