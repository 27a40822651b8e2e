/*
 * Stands in for the game's account server, which can't be had: accounts with passwords, the
 * daily device sign-in, the uploaded statistics, the five rankings computed from them, and the
 * phone codes of the mobile-data promotion (issued and checked). Plain JDK, kept in memory.
 * The app reaches it through its setting "ServerUrl" (ExcelSGS.SERVER_URL by default).
 *
 * Protocol: POST http://host:port/<request> with URL-encoded form parameters. The answer is
 * UTF-8 text: a status word on the first line ("ok" or the refusal), then key=value lines with
 * URL-encoded values.
 *   register name, password, device          ok | taken
 *   login    name, password, device          ok + the statistics + points | unknown | wrong
 *   signin   name, password, device, stats   ok or signed (already today) + points + the
 *                                            announcements (ANNOUNCED) | unknown | wrong
 *   sync     name, password, device, stats   ok | unknown | wrong
 *   reset    name, password, device          ok | unknown | device (last login was elsewhere)
 *   ranking                                  ok + score<list>.<row>, name<list>.<row>
 *   code     phone                           ok + wait (seconds) | wait + wait | used
 *   submit   phone, code, device             ok + points | wrong | used
 * "stats" are the statistics under their setting keys (STATS). There is no SMS gateway: a code
 * is printed on the console, which is where the phone's owner reads it here.
 *
 * The announcements are what the server was given when started: a UTF-8 file of key=value lines
 * (java.util.Properties) with the keys of ANNOUNCED, each missing key taking its default.
 *
 * Start: java -cp target/classes server.AccountServer [port [announcements file]]   (port 8864 by default)
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

public final class AccountServer
{
	/** The statistics kept per account, by the app's setting keys. */
	public static final String[] STATS = { "Total", "WinTotal", "ZhuWin", "ZhgWin", "FanWin", "NeiWin", "Hetang",
			"Jiangyou", "ManWin", "WomanWin", "Jingyan", "Wengong", "Wuxun", "Escape" };
	/** The five rankings: experience, lord, loyal, traitor and rebel wins. */
	static final String[] RANKINGS = { "Jingyan", "ZhuWin", "ZhgWin", "NeiWin", "FanWin" };
	/**
	 * What a sign-in announces, with the value when none is given: the news and its time, the main
	 * menu's notice, a hint shown once, the settings' version page (HTML), the points screen's
	 * more-games style (4: the phone-code panel, 9: one at random) and its promotion (on, mode 1:
	 * the panel at once, deadline).
	 */
	static final String[][] ANNOUNCED = { { "news", "" }, { "newsTime", "" }, { "notice", "" }, { "hint", "" },
			{ "noticeHtml", "" }, { "moreGameStyle", "0" }, { "promo", "false" }, { "promoMode", "0" },
			{ "promoDeadline", "" } };
	/** Seconds before a phone may ask for another code. */
	static final int CODE_WAIT = 60;

	static final class Account
	{
		String name;
		String password;
		String lastDevice;
		LocalDate signedIn;
		final Map<String, Integer> stats = new HashMap<String, Integer>();
	}

	static final class Phone
	{
		String code;
		long issuedAt;
		boolean used;
	}

	private final HttpServer http;
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, Phone> phones = new HashMap<String, Phone>();
	/** Points per device (the points and rights are bound to the device); nothing here awards any. */
	private final Map<String, Integer> points = new HashMap<String, Integer>();
	private final Random random = new Random();
	private final Properties announcements;

	private AccountServer(int port, Properties announcements) throws IOException
	{
		this.announcements = announcements;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
	}

	/** Starts a server on port (0: a free one) that announces nothing. */
	public static AccountServer start(int port) throws IOException
	{
		return start(port, new Properties());
	}

	/** Starts a server on port (0: a free one) with its announcements (keys of ANNOUNCED). */
	public static AccountServer start(int port, Properties announcements) throws IOException
	{
		AccountServer server = new AccountServer(port, announcements);
		server.http.start();
		return server;
	}

	public int port()
	{
		return http.getAddress().getPort();
	}

	public void stop()
	{
		http.stop(0);
	}

	/** The code last issued for a phone: what its SMS would carry. */
	public synchronized String code(String phone)
	{
		Phone entry = phones.get(phone);
		return entry == null ? null : entry.code;
	}

	public static void main(String[] args) throws IOException
	{
		Properties announcements = new Properties();
		if (args.length > 1)
			try (Reader file = Files.newBufferedReader(Paths.get(args[1]), StandardCharsets.UTF_8))
			{
				announcements.load(file);
			}
		AccountServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8864, announcements);
		System.out.println("account server at http://127.0.0.1:" + server.port());
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		Map<String, String> in = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null)
			in.putAll(parse(query));
		Map<String, String> out = new LinkedHashMap<String, String>();
		String status = answer(exchange.getRequestURI().getPath().substring(1), in, out);
		StringBuilder text = new StringBuilder(status).append('\n');
		for (Map.Entry<String, String> entry : out.entrySet())
			text.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8))
					.append('\n');
		byte[] body = text.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status.equals("missing") ? 404 : 200, body.length);
		try (OutputStream stream = exchange.getResponseBody())
		{
			stream.write(body);
		}
	}

	private static Map<String, String> parse(String form)
	{
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : form.split("&"))
		{
			int at = pair.indexOf('=');
			if (at > 0)
				values.put(URLDecoder.decode(pair.substring(0, at), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
		}
		return values;
	}

	private static String value(Map<String, String> in, String key)
	{
		String value = in.get(key);
		return value == null ? "" : value;
	}

	private synchronized String answer(String request, Map<String, String> in, Map<String, String> out)
	{
		String name = value(in, "name");
		String password = value(in, "password");
		String device = value(in, "device");
		Account account = accounts.get(name);
		switch (request)
		{
		case "register":
			if (account != null || name.isEmpty())
				return "taken";
			account = new Account();
			account.name = name;
			account.password = password;
			account.lastDevice = device;
			accounts.put(name, account);
			return "ok";
		case "login":
		case "signin":
		case "sync":
			if (account == null)
				return "unknown";
			if (!account.password.equals(password))
				return "wrong";
			if (request.equals("login"))
			{
				account.lastDevice = device;
				for (String key : STATS)
					out.put(key, String.valueOf(account.stats.getOrDefault(key, 0)));
				out.put("points", String.valueOf(points.getOrDefault(device, 0)));
				return "ok";
			}
			for (String key : STATS)
				if (in.containsKey(key))
					account.stats.put(key, Integer.parseInt(in.get(key)));
			if (request.equals("sync"))
				return "ok";
			out.put("points", String.valueOf(points.getOrDefault(device, 0)));
			for (String[] announced : ANNOUNCED)
				out.put(announced[0], announcements.getProperty(announced[0], announced[1]));
			if (LocalDate.now().equals(account.signedIn))
				return "signed";
			account.signedIn = LocalDate.now();
			return "ok";
		case "reset":
			if (account == null)
				return "unknown";
			if (!account.lastDevice.equals(device))
				return "device";
			account.password = password;
			return "ok";
		case "ranking":
			for (int list = 0; list < RANKINGS.length; list++)
			{
				final String key = RANKINGS[list];
				List<Account> order = new ArrayList<Account>(accounts.values());
				order.sort((a, b) -> a.stats.getOrDefault(key, 0).equals(b.stats.getOrDefault(key, 0))
						? a.name.compareTo(b.name) : b.stats.getOrDefault(key, 0) - a.stats.getOrDefault(key, 0));
				for (int row = 0; row < 10 && row < order.size(); row++)
				{
					out.put("score" + (list + 1) + "." + row, String.valueOf(order.get(row).stats.getOrDefault(key, 0)));
					out.put("name" + (list + 1) + "." + row, order.get(row).name);
				}
			}
			return "ok";
		case "code":
		{
			String phone = value(in, "phone");
			Phone entry = phones.get(phone);
			if (entry != null && entry.used)
				return "used";
			long now = System.currentTimeMillis();
			if (entry != null && now - entry.issuedAt < CODE_WAIT * 1000L)
			{
				out.put("wait", String.valueOf(CODE_WAIT - (now - entry.issuedAt) / 1000));
				return "wait";
			}
			if (entry == null)
				phones.put(phone, entry = new Phone());
			entry.code = String.valueOf(100000 + random.nextInt(900000));
			entry.issuedAt = now;
			System.out.println("code for " + phone + ": " + entry.code);
			out.put("wait", String.valueOf(CODE_WAIT));
			return "ok";
		}
		case "submit":
		{
			Phone entry = phones.get(value(in, "phone"));
			if (entry != null && entry.used)
				return "used";
			if (entry == null || !entry.code.equals(value(in, "code")))
				return "wrong";
			entry.used = true;
			out.put("points", String.valueOf(points.getOrDefault(device, 0)));
			return "ok";
		}
		default:
			return "missing";
		}
	}
}
