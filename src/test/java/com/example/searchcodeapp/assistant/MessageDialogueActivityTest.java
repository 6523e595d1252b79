/*
 * Tests MessageDialogueActivity, the conversation with one fan. One test reaches it by tapping the
 * first row of the message list and checks the six rows. The other builds it directly from an
 * intent for a fan whose replies are refused. Replies go through send(), which sets et_Tomessage
 * and clicks the send button. Rows are read through row(), which asks the adapter for a fresh
 * view, and text(), which other test classes import.
 */
package com.example.searchcodeapp.assistant;

import static com.example.searchcodeapp.assistant.Platform.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.searchcodeapp.R;
import com.example.searchcodeapp.activity.MaterialManagementActvity;
import com.example.searchcodeapp.activity.MessageDialogueActivity;
import com.example.searchcodeapp.activity.MessagefragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The conversation with one fan and replies to it (140 characters, the 24-hour rule). */
@RunWith(RobolectricTestRunner.class)
public class MessageDialogueActivityTest {
	/**
	 * The exact refusal toast, shared with MessagefragmentActivityTest so both compare the same
	 * text.
	 */
	static final String REFUSED = "该用户24小时未与你互动，你不能再主动发消息给他。直到用户下次主动发消息给你才可以对其进行回复。";
	private MessageDialogueActivity talk;

	@Before
	public void logIn() throws Exception {
		// Runs before each test, so both start logged in.
		Platform.resetAndLogIn(RuntimeEnvironment.getApplication());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
	public void conversationFromTheListAndAReply() throws Exception {
		MessagefragmentActivity list = Platform.messageList();
		Platform.messageRow(list, 0).performClick();
		// The intent captured from the list row carries that row's fakeid and nName extras.
		talk = Robolectric.buildActivity(MessageDialogueActivity.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
		waitFor(() -> count() == 6);

		// Oldest first: the fan's rows on one side, the account's answer on the other.
		assertEquals("请问怎么查快递？", text(row(0), R.id.tv_me_content));
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.tv_me_tiem).getVisibility());
		// Row 1 is the account's answer, so the fan's layout is hidden in it.
		assertEquals(View.GONE, row(1).findViewById(R.id.linear_me).getVisibility());
		assertEquals("在\"微应用\"里扫快递单号即可", text(row(1), R.id.tv_content));
		// A voice row shows its length as seconds followed by two apostrophes.
		assertEquals("3''", text(row(3), R.id.tv_send_voice));
		ImageView picture = (ImageView) row(4).findViewById(R.id.iv_send_picture);
		assertEquals(View.VISIBLE, picture.getVisibility());
		// The picture loads asynchronously, so it is awaited rather than asserted at once.
		waitFor(() -> picture.getDrawable() != null);
		assertEquals("今天有优惠吗？", text(row(5), R.id.tv_me_content));

		// An empty reply is rejected locally with a toast, and nothing is sent.
		send("");
		assertEquals("回复内容不为空!", ShadowToast.getTextOfLatestToast());
		// new char[140] is zero-filled, and replacing every '\0' yields 140 copies of 好.
		String longest = new String(new char[140]).replace('\0', '好');
		send(longest + "!");
		assertEquals("字数超过限制", ShadowToast.getTextOfLatestToast());
		// The field keeps all 141 characters, so the length check happens on send, not in the
		// EditText.
		assertEquals(141, ((EditText) talk.findViewById(R.id.et_Tomessage)).getText().length());

		// 140 characters go out, and the conversation reloads with them at the bottom.
		send(longest);
		// Waits for both the success toast and the seventh row, since the reload comes after the
		// reply.
		waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()) && count() == 7);
		assertEquals(longest, text(row(6), R.id.tv_content));
		// Its bubble wraps beside the head image, within the screen.
		ListView rows = (ListView) talk.findViewById(R.id.list);
		// getChildAt counts only on-screen children, so the first visible position is subtracted.
		// For example, with row 2 at the top, child 4 is row 6.
		View bubble = rows.getChildAt(6 - rows.getFirstVisiblePosition()).findViewById(R.id.tv_content);
		int[] at = new int[2];
		bubble.getLocationInWindow(at);
		// The bubble's left edge is inside the window and its right edge is within the list's
		// width.
		assertTrue(at[0] >= 0 && at[0] + bubble.getWidth() <= rows.getWidth());
		// A successful send clears the input field.
		assertEquals("", ((EditText) talk.findViewById(R.id.et_Tomessage)).getText().toString());
	}

	@Test
	public void aFanSilentFor24HoursGetsNoReplyNorMaterial() throws Exception {
		// Uses the same fakeid and nName extras the list sends.
		talk = Robolectric.buildActivity(MessageDialogueActivity.class,
				new Intent().putExtra("fakeid", "2100000005").putExtra("nName", "张三")).setup().get();
		waitFor(() -> count() == 2);
		send("您好");
		waitFor(() -> REFUSED.equals(ShadowToast.getTextOfLatestToast()));

		// Nor a material: the screen stays open.
		talk.findViewById(R.id.image_Recording).performClick();
		MaterialManagementActvity screen = Robolectric.buildActivity(MaterialManagementActvity.class,
				shadowOf(talk).getNextStartedActivityForResult().intent).setup().get();
		ListView items = (ListView) screen.findViewById(R.id.list);
		waitFor(() -> items.getAdapter() != null);
		// Cleared so that the wait below cannot match the refusal toast left by the earlier text
		// reply.
		ShadowToast.reset();
		// A null view is passed, as only the position is used for the click.
		items.performItemClick(null, 0, 0);
		waitFor(() -> REFUSED.equals(ShadowToast.getTextOfLatestToast()));
		// A refused material sets no result and leaves the screen open.
		assertFalse(screen.isFinishing());
		// Rebuilding from the same intent still shows 2 rows, so neither refused send added
		// anything.
		talk = Robolectric.buildActivity(MessageDialogueActivity.class, talk.getIntent()).setup().get();
		waitFor(() -> count() == 2);
	}

	private void send(String text) {
		((EditText) talk.findViewById(R.id.et_Tomessage)).setText(text);
		talk.findViewById(R.id.btn_sendinformation).performClick();
	}

	private int count() {
		ListView list = (ListView) talk.findViewById(R.id.list);
		// A null adapter counts as 0, so waitFor can poll before the first load.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private View row(int position) {
		ListView list = (ListView) talk.findViewById(R.id.list);
		// A null convertView makes the adapter build a row view rather than reuse an on-screen
		// child.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Static so other test classes can import it.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
