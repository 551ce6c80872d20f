package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's server (part of stubs/server): the wire format. Reads a request as the app's three paths send
 * it (loopj BaseHttpRequest: DES-hex JSON in multipart part "jsonstr"; HttpRequests: the same with the other key;
 * Retrofit ApiRequests: JSON or DES-hex body keyed by the user id, params in the query) and writes a reply as its parsers
 * read it: {"status":{"statuscode","message"},"data"}. A reply is DES-sealed with the key that opened the request body,
 * plain when the request had none (the app decrypts only replies without "status"). Request headers are kept too.
 */
final class Wire {
	static final Gson GSON = new Gson();

	private Wire() {
	}

	/** One request: path relative to its family base, and every parameter merged into one JSON object. */
	static final class Req {
		final String method;
		final String path;
		final Map<String, String> vars = new HashMap<>();
		final JsonObject params = new JsonObject();
		final Map<String, byte[]> files = new HashMap<>();
		/** Request headers (first value of each, names in lower case). */
		final Map<String, String> headers = new HashMap<>();
		/** The DES key that opened the body, or null when it came plain. */
		String key;

		Req(String method, String path) {
			this.method = method;
			this.path = path;
		}

		/** The first of the names that is present, as text (a path variable counts too). */
		String str(String... names) {
			for (String n : names) {
				if (vars.containsKey(n)) {
					return vars.get(n);
				}
				JsonElement e = params.get(n);
				if (e != null && !e.isJsonNull()) {
					return e.isJsonPrimitive() ? e.getAsString() : e.toString();
				}
			}
			return null;
		}

		long num(long def, String... names) {
			String s = str(names);
			if (s == null || s.isEmpty()) {
				return def;
			}
			try {
				return (long) Double.parseDouble(s.trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	static Req read(HttpExchange ex, String path, Collection<String> keys) throws java.io.IOException {
		Req r = new Req(ex.getRequestMethod(), path);
		for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
			r.headers.put(h.getKey().toLowerCase(java.util.Locale.ROOT), h.getValue().isEmpty() ? "" : h.getValue().get(0));
		}
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			putForm(r, query);
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (body.length == 0) {
			return r;
		}
		int eol = indexOf(body, new byte[] {'\r', '\n'}, 0);
		if (eol > 2 && body[0] == '-' && body[1] == '-') {
			// loopj sends its multipart entities under the content type the caller names ("application/text"),
			// so the boundary is read from the body's first line.
			String boundary = new String(body, 2, eol - 2, StandardCharsets.ISO_8859_1);
			for (Map.Entry<String, byte[]> part : multipart(body, boundary, r.files).entrySet()) {
				putValue(r, part.getKey(), new String(part.getValue(), StandardCharsets.UTF_8), keys);
			}
		} else if (type.startsWith("application/x-www-form-urlencoded") && body[0] != '{') { // JSON under this type (push registration): below
			putForm(r, new String(body, StandardCharsets.UTF_8));
			String jsonstr = r.str("jsonstr");
			if (jsonstr != null) {
				putValue(r, "jsonstr", jsonstr, keys);
			}
		} else if (type.startsWith("application/octet-stream") || type.startsWith("image/")) {
			r.files.put("body", body);
		} else {
			putValue(r, "jsonstr", new String(body, StandardCharsets.UTF_8).trim(), keys);
		}
		return r;
	}

	/**
	 * A "jsonstr" part or a raw body: JSON, or DES-hex JSON under one of the keys; {"data":{..}} is unwrapped. An upload's
	 * part "data" holds plain JSON of the params.
	 */
	private static void putValue(Req r, String name, String value, Collection<String> keys) {
		JsonElement json = parseJson(value);
		if (!name.equals("jsonstr") && !(name.equals("data") && json != null && json.isJsonObject())) {
			r.params.addProperty(name, value);
			return;
		}
		if (json == null && value.matches("(?i)[0-9a-f]+") && value.length() % 16 == 0) {
			for (String k : keys) {
				String plain = des(false, value, k);
				if (plain != null && (json = parseJson(plain)) != null) {
					r.key = k;
					break;
				}
			}
		}
		if (json == null || !json.isJsonObject()) {
			return;
		}
		JsonObject o = json.getAsJsonObject();
		if (o.has("data") && o.get("data").isJsonObject()) {
			JsonObject data = o.getAsJsonObject("data");
			o.remove("data");
			merge(r.params, o);
			o = data;
		}
		merge(r.params, o);
	}

	private static void merge(JsonObject into, JsonObject from) {
		for (Map.Entry<String, JsonElement> e : from.entrySet()) {
			into.add(e.getKey(), e.getValue());
		}
	}

	private static JsonElement parseJson(String s) {
		if (s == null || !(s.startsWith("{") || s.startsWith("["))) {
			return null;
		}
		try {
			return JsonParser.parseString(s);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static void putForm(Req r, String form) {
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq));
			String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
			r.params.add(k, new JsonPrimitive(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** Text parts by name; file parts (those with a filename) go to files. */
	private static Map<String, byte[]> multipart(byte[] body, String boundary, Map<String, byte[]> files) {
		Map<String, byte[]> parts = new LinkedHashMap<>();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			byte[] part = Arrays.copyOfRange(body, start, next);
			int headEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
			if (headEnd >= 0) {
				String head = new String(part, 0, headEnd, StandardCharsets.UTF_8);
				int end = part.length;
				if (end >= 2 && part[end - 2] == '\r' && part[end - 1] == '\n') {
					end -= 2;
				}
				byte[] content = Arrays.copyOfRange(part, headEnd + 4, Math.max(headEnd + 4, end));
				String name = headerValue(head, "name");
				if (name != null) {
					(headerValue(head, "filename") != null ? files : parts).put(name, content);
				}
			}
			pos = next;
		}
		return parts;
	}

	private static String headerValue(String head, String attr) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** The reply text: the status block, then data; sealed with the request's key when it had one. */
	static String reply(Req r, int code, String message, Object data) {
		Map<String, Object> status = new LinkedHashMap<>();
		status.put("statuscode", code);
		status.put("code", code);
		status.put("message", message == null ? "" : message);
		Map<String, Object> all = new LinkedHashMap<>();
		all.put("status", status);
		if (data != null) {
			all.put("data", data);
		}
		String text = GSON.toJson(all);
		// A body sealed with the empty key (a Retrofit call before login) is answered plain: the app opens it
		// with the user id, which it does not have yet.
		return r != null && r.key != null && !r.key.isEmpty() ? des(true, text, r.key) : text;
	}

	/**
	 * DES as app.crypto.DesCipher and app.crypto2.DesCipher do it: the key's first 8 bytes (zero padded),
	 * DES/ECB/PKCS5, lower-case hex. Returns null when the text does not open under the key.
	 */
	static String des(boolean encrypt, String text, String key) {
		try {
			byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DES"));
			if (encrypt) {
				StringBuilder sb = new StringBuilder();
				for (byte b : c.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
					sb.append(String.format("%02x", b & 0xff));
				}
				return sb.toString();
			}
			ByteArrayOutputStream in = new ByteArrayOutputStream();
			for (int i = 0; i + 1 < text.length(); i += 2) {
				in.write(Integer.parseInt(text.substring(i, i + 2), 16));
			}
			return new String(c.doFinal(in.toByteArray()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
