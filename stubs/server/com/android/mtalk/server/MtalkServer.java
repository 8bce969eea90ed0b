/*
 * Stand-in for the app's server (not the real one): a plain HTTP server on 127.0.0.1:18080 that
 * reads the app's binary requests (the 184-byte header, then the body), dispatches on the request
 * identity, works on an in-memory store and answers JSON whose fields are those of the app's
 * response entities. Every answer is computed from the request and the store. Each area's
 * handlers live in an area class beside this one; a test starts it in process and may seed it.
 */
package com.android.mtalk.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tcd.commons.DateFormats;
import com.tcd.commons.util.DigestUtils;

public class MtalkServer {

	public static final int PORT = 18080;
	public static final String BASE_URL = "http://127.0.0.1:" + PORT;

	private static HttpServer http;
	private static volatile MtalkServer current;

	/** Answers one protocol request; the returned object goes out as JSON. */
	public interface Handler {
		Object handle(Request request);
	}

	/** Answers a plain HTTP request on a path: its query and body in, the reply body out. */
	public interface RawHandler {
		byte[] handle(String query, byte[] body);
	}

	/** One account of the store, as a test's own call or a request leaves it. */
	public static class Account {
		public final String id;
		public String passwordDigest;
		public boolean sales;
		public int vip;
		/** Not 0 when the account has the cloud-number service. */
		public int contactMode;
		public int prestNum;
		public int baseNum;
		public String signature = "";
		public String privacyPwd = "";
		public String phone;
		public String headPhotoUrl = "";
		public String backgroundPhotoURL = "";

		Account(String id, String password) {
			this.id = id;
			this.phone = id;
			this.passwordDigest = DigestUtils.digest(password.getBytes());
		}
	}

	/** A request as the app sends it: the header fields the server uses, then the body. */
	public static class Request {
		public final MtalkRequestIndentity identity;
		/** The account id of the header, "" for an anonymous account. */
		public final String account;
		private final ByteBuffer body;

		Request(byte[] bytes) {
			ByteBuffer in = ByteBuffer.wrap(bytes);
			in.position(2);
			identity = MtalkRequestIndentity.values()[in.getInt() - 1];
			in.position(52);
			account = text(in, 15);
			in.position(184);
			body = in.slice();
		}

		/** The next n-byte big-endian int of the body. */
		public int readInt(int n) {
			int value = 0;
			for (int i = 0; i < n; i++) {
				value = (value << 8) | (body.get() & 0xFF);
			}
			return value;
		}

		/** The next n-byte text field of the body, without its zero padding. */
		public String readString(int n) {
			return text(body, n);
		}

		private static String text(ByteBuffer in, int n) {
			byte[] field = new byte[n];
			in.get(field);
			int end = n;
			while (end > 0 && field[end - 1] == 0) {
				end--;
			}
			return new String(field, 0, end, StandardCharsets.UTF_8);
		}
	}

	public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	/** Files stored by uploads and by the store, served under /files/. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** What the file uploaded under each granted stream id becomes (a crowd's icon, an account's photo). */
	private final Map<Integer, Consumer<String>> streams = new HashMap<Integer, Consumer<String>>();
	private int nextStream = 1;
	/** Counts uploads over the whole run, so a URL never names two files (clients cache by URL). */
	private static int uploads;
	private final Map<MtalkRequestIndentity, Handler> handlers = new EnumMap<MtalkRequestIndentity, Handler>(
			MtalkRequestIndentity.class);
	private final Map<String, RawHandler> paths = new LinkedHashMap<String, RawHandler>();
	/** Every protocol request received, in order. */
	public final List<Request> received = new ArrayList<Request>();

	public final LoginArea login = new LoginArea(this);
	public final ContactsArea contacts = new ContactsArea(this);
	public final GroupsArea groups = new GroupsArea(this);
	public final ServiceArea service = new ServiceArea(this);
	public final SendArea send = new SendArea(this);
	public final MenuArea menu = new MenuArea(this);
	public final FriendsArea friends = new FriendsArea(this);

	private MtalkServer() {
		onPath("/upload", this::upload);
	}

	/**
	 * Starts the server on 127.0.0.1:18080 once per process and returns a fresh, empty store
	 * answering there from now on.
	 */
	public static synchronized MtalkServer start() throws IOException {
		if (http == null) {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			http.createContext("/", MtalkServer::serve);
			// A thread a request, so that a push listener's long poll holds up no other request.
			http.setExecutor(Executors.newCachedThreadPool());
			http.start();
		}
		current = new MtalkServer();
		return current;
	}

	public void on(MtalkRequestIndentity identity, Handler handler) {
		handlers.put(identity, handler);
	}

	public void onPath(String path, RawHandler handler) {
		paths.put(path, handler);
	}

	/** Seeds an account: not sold, not VIP, no balance, until the test sets them. */
	public Account addAccount(String id, String password) {
		Account account = new Account(id, password);
		accounts.put(id, account);
		return account;
	}

	/** Stores data as a file and returns the URL it is served at. */
	public String storeFile(String name, byte[] data) {
		files.put(name, data);
		return fileUrl(name);
	}

	/** The URL the file of this name is served at. */
	public static String fileUrl(String name) {
		return BASE_URL + "/files/" + name;
	}

	/** Grants an upload stream id; the URL of the file uploaded under it goes to target. */
	public int grant(Consumer<String> target) {
		synchronized (streams) {
			streams.put(nextStream, target);
			return nextStream++;
		}
	}

	/**
	 * /upload: with ?msgId= the content of the message sent on that channel (SendArea.keepContent),
	 * else a file for the stream ?streamId=, whose URL goes to the stream's target.
	 */
	private byte[] upload(String query, byte[] body) {
		Map<String, String> params = params(query);
		Map<String, Object> reply;
		if (params.containsKey("msgId")) {
			reply = send.keepContent(params.get("msgId"), body);
		} else {
			synchronized (streams) {
				String url = storeFile("upload" + (++uploads), body);
				Consumer<String> target = streams.remove(Integer.valueOf(params.get("streamId")));
				if (target != null) {
					target.accept(url);
				}
				reply = reply(1);
				reply.put("photoURL", url);
			}
		}
		return json(reply);
	}

	/** The reply every answer starts from: its state and the server's time. */
	public static Map<String, Object> reply(int state) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("state", state);
		reply.put("serverTime", now());
		return reply;
	}

	/** Not logged in (-16) without an account, an illegal user (-17) with one the store lacks. */
	static Map<String, Object> refuse(Request request) {
		return reply(request.account.isEmpty() ? -16 : -17);
	}

	/** The server's time as the app's replies carry it. */
	static String now() {
		synchronized (DateFormats.DEFAULT_FORMAT) {
			return DateFormats.DEFAULT_FORMAT.format(new Date());
		}
	}

	/** The object as a JSON text in UTF-8. */
	static byte[] json(Object object) {
		return new Gson().toJson(object).getBytes(StandardCharsets.UTF_8);
	}

	/** The name=value pairs of a raw query (null for none), values as they are sent. */
	static Map<String, String> params(String query) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : (query == null ? "" : query).split("&")) {
			int at = pair.indexOf('=');
			if (at > 0) {
				params.put(pair.substring(0, at), pair.substring(at + 1));
			}
		}
		return params;
	}

	private static void serve(HttpExchange exchange) throws IOException {
		MtalkServer server = current;
		byte[] body = exchange.getRequestBody().readAllBytes();
		String path = exchange.getRequestURI().getPath();
		byte[] answer = null;
		if (path.startsWith("/files/")) {
			answer = server.files.get(path.substring("/files/".length()));
		} else if (server.paths.containsKey(path)) {
			answer = server.paths.get(path).handle(exchange.getRequestURI().getRawQuery(), body);
		} else if (body.length >= 184) {
			answer = server.dispatch(new Request(body));
		}
		exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (answer != null) {
				out.write(answer);
			}
		}
	}

	private byte[] dispatch(Request request) {
		synchronized (received) {
			received.add(request);
		}
		Handler handler = handlers.get(request.identity);
		return handler == null ? null : json(handler.handle(request));
	}
}
