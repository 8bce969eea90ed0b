/*
 * Checks the byte layout that messages encode. Each has a 184-byte header: a first byte, the
 * protocol identity in byte 1, the request identity in bytes 2 to 5 and the 15-byte account at 52.
 * A body follows, whose fields each test reads by offset. The account comes from the preferences
 * that setUp fills.
 */
package com.android.mtalk.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.android.mtalk.common.AccountManager;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.protocol.AppIdentity;
import com.tcd.commons.protocol.ProtocolIdentity;
import com.tcd.commons.util.DigestUtils;

@RunWith(RobolectricTestRunner.class)
public class RequestEncodingTest {

	private static final String ACCOUNT = "13800138000";

	private Context context;
	private ResponseCallback header;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The header's account field comes from this saved value.
		context.getSharedPreferences(AccountManager.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("account", ACCOUNT).commit();
		header = new ResponseCallback(context, null);
	}

	/** Encodes the message, checks its size and header identities, and returns its body. */
	private byte[] body(BaseProtocolMessage message, MtalkProtocolIndentity protocol,
			MtalkRequestIndentity request) {
		byte[] bytes = message.encode().toByteArray();
		assertEquals(message.getSize(), bytes.length);
		// These messages put 1 in the first byte; the app-store message puts its app identity
		// there instead.
		assertEquals(1, bytes[0]);
		assertEquals(protocol.getIndex(), bytes[1]);
		// Big-endian, so an index below 128 sits in the last byte alone.
		assertArrayEquals(new byte[] {0, 0, 0, (byte) request.getIndex()}, Arrays.copyOfRange(bytes, 2, 6));
		assertEquals(field(ACCOUNT, 15), new String(Arrays.copyOfRange(bytes, 52, 67), StandardCharsets.UTF_8));
		// The body starts after the 184 header bytes.
		return Arrays.copyOfRange(bytes, 184, bytes.length);
	}

	private static String field(String text, int width) {
		StringBuilder s = new StringBuilder(text);
		// Pads by UTF-8 byte count, not characters: "好友群" is 9 bytes, so 91 NULs follow to make
		// 100.
		for (int n = text.getBytes(StandardCharsets.UTF_8).length; n < width; n++) {
			s.append('\0');
		}
		return s.toString();
	}

	private static String text(byte[] bytes, int from, int to) {
		return new String(Arrays.copyOfRange(bytes, from, to), StandardCharsets.UTF_8);
	}

	@Test
	public void userLoginCarriesAccountDigestAndDeviceType() {
		String digest = DigestUtils.digest("secret".getBytes());
		byte[] body = body(new LoginRequest(ACCOUNT, digest, 1, header),
				MtalkProtocolIndentity.USER_MANAGER, MtalkRequestIndentity.LOGIN);
		// 15 account bytes, 32 digest characters and one device-type byte make 48.
		assertEquals(48, body.length);
		assertEquals(field(ACCOUNT, 15), text(body, 0, 15));
		assertEquals(digest, text(body, 15, 47));
		assertEquals(1, body[47]);
	}

	@Test
	public void anonymousAccountSendsFifteenEmptyBytes() {
		// With no saved account, the account field is all zeros.
		context.getSharedPreferences(AccountManager.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
		byte[] bytes = new GroupChatRequest(header).encode().toByteArray();
		// A message with an empty body is exactly the header.
		assertEquals(184, bytes.length);
		assertArrayEquals(new byte[15], Arrays.copyOfRange(bytes, 52, 67));
	}

	@Test
	public void crowdCreationPadsTheNameToAHundredBytes() {
		byte[] body = body(new CreateCrowdRequest("好友群", 1, 2, header),
				MtalkProtocolIndentity.CROWD_MANAGER, MtalkRequestIndentity.CREATE_CROWD);
		// 100 name bytes and two one-byte values make 102.
		assertEquals(102, body.length);
		assertEquals(field("好友群", 100), text(body, 0, 100));
		assertEquals(1, body[100]);
		assertEquals(2, body[101]);
	}

	@Test
	public void friendRemovalSendsTheNamesAsJson() {
		byte[] body = body(new RemoveBlackNameRequest(Arrays.asList("张三", "13900000000"), header),
				MtalkProtocolIndentity.FRIEND_MANAGER, MtalkRequestIndentity.REMOVE_BLACK_NAME);
		String json = "[\"张三\",\"13900000000\"]";
		// The JSON is 24 UTF-8 bytes, each Chinese character taking 3; its length is the last byte
		// of the leading four.
		assertEquals(json.getBytes(StandardCharsets.UTF_8).length, body[3]);
		assertEquals(json, text(body, 4, body.length));
	}

	@Test
	public void aThemeWithoutGroupsSendsAnEmptyGroupList() {
		byte[] body = body(new CreateThemeMessage(null, 2, "春游", header),
				MtalkProtocolIndentity.SECRET_RING, MtalkRequestIndentity.CREATE_THEME);
		// The first int is 0 for the null group list, then comes 2, then 6 (the UTF-8 length of
		// "春游"), then the text itself.
		assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 6}, Arrays.copyOfRange(body, 0, 12));
		assertEquals("春游", text(body, 12, body.length));
	}

	@Test
	public void secretRingHistoryCarriesTheLastThemeId() {
		byte[] body = body(new GetHistoryListThemeMessage(300, header),
				MtalkProtocolIndentity.SECRET_RING, MtalkRequestIndentity.GET_HISTORY_LIST_THEME);
		// 300 is 1 × 256 + 44, written as four big-endian bytes.
		assertArrayEquals(new byte[] {0, 0, 1, 44}, body);
	}

	@Test
	public void systemSettingIsTheHeaderAlone() {
		assertEquals(0, body(new GetSysSettingMessage(header),
				MtalkProtocolIndentity.SYSTEM_MANAGER, MtalkRequestIndentity.GET_SYS_SETTING).length);
	}

	@Test
	public void appStoreMessageNamesItsServiceAndCarriesItsRequestInTheBody() {
		AppStoreLocalMessage message = new AppStoreLocalMessage(7, 3, "list", header, "é");
		byte[] bytes = message.encode().toByteArray();
		assertEquals(message.getSize(), bytes.length);
		assertEquals(AppIdentity.APP_STORE.getIndex(), bytes[0]);
		assertEquals(ProtocolIdentity.LOCAL_MANAGER.getIndex(), bytes[1]);
		assertEquals(field(ACCOUNT, 15), text(bytes, 52, 67));
		byte[] body = Arrays.copyOfRange(bytes, 184, bytes.length);
		// 7 and 3 go first, then 4 (the length of "list"), then the text.
		assertArrayEquals(new byte[] {0, 0, 0, 7, 0, 0, 0, 3, 0, 0, 0, 4}, Arrays.copyOfRange(body, 0, 12));
		assertEquals("list", text(body, 12, 16));
		// "é" is two UTF-8 bytes, so its length field reads 2 and the text fills bytes 20 and 21.
		assertArrayEquals(new byte[] {0, 0, 0, 2}, Arrays.copyOfRange(body, 16, 20));
		assertEquals("é", text(body, 20, 22));
	}
}
