/* Replacement for the weather service that MainActivity.BASE_URL names, which can't be had here:
 * a JDK HttpServer on this machine's loopback that answers forecast.php and city.php from
 * stubs/server/cities.txt. A line there is woeid;name;code;text;temp;humidity;pressure;
 * visibility;wind speed;wind direction;sunrise;sunset, then five forecasts code,text,low,high.
 * Temperatures are kept in °C and given in the unit asked for. */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherServer {

	/** Starts the server once in this JVM, on a free port, and points weather.server at it. */
	public static synchronized void start() throws IOException {
		// The weather.server property doubles as the started flag, so every call after the first
		// returns here and reuses the first server; synchronized keeps two threads from both
		// starting one.
		if (System.getProperty("weather.server") != null) {
			return;
		}
		List<String[]> cities = new ArrayList<>();
		// Each line must carry at least the twelve fields that forecast reads, and every field
		// from the thirteenth on is taken as a forecast.
		for (String line : Files.readAllLines(Paths.get("stubs/server/cities.txt"))) {
			cities.add(line.split(";"));
		}
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/weather/forecast.php", ex -> {
			Map<String, String> q = query(ex);
			// The w value is matched against the woeid field; the unit is Fahrenheit only when u
			// is exactly "f", and any other or missing u gives Celsius.
			String[] city = find(cities, 0, q.get("w"));
			answer(ex, city == null ? null : forecast(city, "f".equals(q.get("u"))));
		});
		server.createContext("/weather/city.php", ex -> {
			// A missing q gives null, which equalsIgnoreCase never matches, so the answer is 404;
			// a match answers name|woeid.
			String[] city = find(cities, 1, query(ex).get("q"));
			answer(ex, city == null ? null : city[1] + "|" + city[0]);
		});
		server.start();
		InetSocketAddress address = server.getAddress();
		System.setProperty("weather.server",
				"http://" + address.getHostString() + ":" + address.getPort());
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		// With no query the map stays empty; only values are URL-decoded, a pair without '=' maps
		// to "", and a repeated key keeps its last value.
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return q;
	}

	private static String[] find(List<String[]> cities, int field, String value) {
		// Matching ignores case, and when the file holds duplicates the first line wins.
		for (String[] city : cities) {
			if (city[field].equalsIgnoreCase(value)) {
				return city;
			}
		}
		return null;
	}

	private static String temp(String celsius, boolean fahrenheit) {
		int c = Integer.parseInt(celsius);
		// c * 9 is integer arithmetic before the division by 5.0, so 22 gives 198 / 5.0 + 32 =
		// 71.6, which rounds to 72.
		return String.valueOf(fahrenheit ? Math.round(c * 9 / 5.0 + 32) : c);
	}

	/** One element a line, as the app's parser reads it; forecasts run from today. */
	private static String forecast(String[] c, boolean f) {
		// The same Calendar stamps pubDate with the current time and then dates the first forecast
		// today, moving one day per forecast.
		Calendar day = Calendar.getInstance();
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss>\n");
		xml.append("<location city=\"").append(c[1]).append("\"/>\n");
		xml.append("<pubDate>").append(format("EEE, d MMM yyyy h:mm a", day)).append("</pubDate>\n");
		xml.append("<astronomy sunrise=\"").append(c[10]).append("\" sunset=\"").append(c[11]).append("\"/>\n");
		xml.append("<atmosphere humidity=\"").append(c[5]).append("\" pressure=\"").append(c[6])
				.append("\" visibility=\"").append(c[7]).append("\"/>\n");
		xml.append("<wind speed=\"").append(c[8]).append("\" direction=\"").append(c[9]).append("\"/>\n");
		xml.append("<condition text=\"").append(c[3]).append("\" code=\"").append(c[2])
				.append("\" temp=\"").append(temp(c[4], f)).append("\"/>\n");
		for (int i = 12; i < c.length; i++) {
			// The forecast parts are code, text, low and high, so a forecast's text cannot hold a
			// comma.
			String[] fc = c[i].split(",");
			xml.append("<forecast day=\"").append(format("EEE", day)).append("\" date=\"")
					.append(format("d MMM yyyy", day)).append("\" low=\"").append(temp(fc[2], f))
					.append("\" high=\"").append(temp(fc[3], f)).append("\" code=\"").append(fc[0])
					.append("\" text=\"").append(fc[1]).append("\"/>\n");
			day.add(Calendar.DATE, 1);
		}
		return xml.append("</rss>\n").toString();
	}

	private static String format(String pattern, Calendar day) {
		return new SimpleDateFormat(pattern, Locale.US).format(day.getTime());
	}

	private static void answer(HttpExchange ex, String body) throws IOException {
		if (body == null) {
			// A length of -1 sends the 404 with no body.
			ex.sendResponseHeaders(404, -1);
		} else {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		}
		// Closing is needed on both paths, including the 404, where no response body was opened.
		ex.close();
	}
}
