// Stand-in for the qiniu cloud store: its upload tokens and its upload host (form and chunked uploads), keeping the files in memory.
package backend;

import static backend.WarmServer.gson;
import static backend.WarmServer.hex;
import static backend.WarmServer.of;
import static backend.WarmServer.send;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Tokens are real qiniu-format upload tokens (access key, HMAC-SHA1 sign, policy with deadline), checked on upload. */
class QiniuUpload {
	static final long TOKEN_SECONDS = 7 * 86400L;
	final byte[] secret = new byte[20];
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, byte[]> chunks = new HashMap<>(); // chunked upload: ctx -> the block so far

	QiniuUpload() {
		WarmServer.random.nextBytes(secret);
	}

	synchronized byte[] file(String key) {
		return files.get(key);
	}

	/** what /api/qiniu/create_token answers: a token and its start and end time in seconds */
	synchronized Map<String, Object> token() {
		long ctime = System.currentTimeMillis() / 1000, etime = ctime + TOKEN_SECONDS;
		String policy = b64(gson.toJson(of("scope", "moodwall", "deadline", etime)).getBytes(StandardCharsets.UTF_8));
		return of("qiniu_token", "warm:" + sign(policy) + ":" + policy, "qiniu_token_ctime", String.valueOf(ctime),
				"qiniu_token_etime", String.valueOf(etime));
	}

	static String b64(byte[] b) {
		return Base64.getUrlEncoder().encodeToString(b);
	}

	String sign(String policy) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secret, "HmacSHA1"));
			return b64(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** qiniu's file hash: url-safe base64 of 0x16 + sha1 (one 4 MiB block) or 0x96 + sha1 of the blocks' sha1s */
	static String etag(byte[] data) {
		try {
			int block = 4 << 20;
			byte[] sha;
			byte prefix = 0x16;
			if (data.length <= block) {
				sha = MessageDigest.getInstance("SHA-1").digest(data);
			} else {
				MessageDigest all = MessageDigest.getInstance("SHA-1");
				for (int i = 0; i < data.length; i += block) {
					all.update(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(data, i, Math.min(data.length, i + block))));
				}
				sha = all.digest();
				prefix = (byte) 0x96;
			}
			byte[] out = new byte[sha.length + 1];
			out[0] = prefix;
			System.arraycopy(sha, 0, out, 1, sha.length);
			return b64(out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** null when the upload token is one create_token made and still valid, else the error */
	String tokenError(String token) {
		String[] t = token.split(":");
		if (t.length != 3 || !sign(t[2]).equals(t[1])) {
			return "bad token";
		}
		JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject();
		return policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000 ? "expired token" : null;
	}

	/**
	 * The qiniu upload host. The SDK posts a file up to 512 KiB as one form (multipart token, key
	 * if any, crc32, file) to the root; a larger one in chunks: /mkblk/<block size> and
	 * /bput/<ctx>/<offset> (each answers the block's ctx so far and the chunk's crc32), then
	 * /mkfile/<size>[/key/<base64 key>] with the blocks' last ctxs. The file is kept under its key
	 * (its hash when no key is given); the answer is {"key","hash"}, with the header X-Reqid.
	 */
	void upload(HttpExchange ex, String path, byte[] body) throws IOException {
		String[] seg = path.substring(1).split("/");
		Map<String, byte[]> parts = seg[0].isEmpty() ? multipart(body, String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"))) : new HashMap<>();
		String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
		int code = 200;
		Map<String, Object> answer;
		synchronized (this) {
			String error = tokenError(seg[0].isEmpty() ? text(parts.get("token")) : auth.startsWith("UpToken ") ? auth.substring(8) : "");
			byte[] file = seg[0].isEmpty() ? parts.get("file") : body;
			String key = seg[0].isEmpty() && parts.containsKey("key") ? text(parts.get("key")) : null;
			CRC32 crc = new CRC32();
			crc.update(file == null ? new byte[0] : file);
			boolean known = !seg[0].equals("bput") || seg.length > 1 && chunks.containsKey(seg[1]);
			if (seg[0].equals("mkfile") && error == null) {
				ByteArrayOutputStream all = new ByteArrayOutputStream();
				for (String ctx : text(body).split(",")) {
					known &= chunks.containsKey(ctx);
					all.write(known ? chunks.remove(ctx) : new byte[0]);
				}
				file = all.toByteArray();
				int k = Arrays.asList(seg).indexOf("key");
				key = k > 0 && k + 1 < seg.length ? text(Base64.getUrlDecoder().decode(seg[k + 1])) : null;
			}
			if (error != null) {
				code = 401;
				answer = of("error", error);
			} else if (file == null || !known) {
				code = 400;
				answer = of("error", file == null ? "file is empty" : "invalid ctx");
			} else if (parts.containsKey("crc32") && !text(parts.get("crc32")).equals(String.valueOf(crc.getValue()))) {
				code = 406;
				answer = of("error", "crc32 not match");
			} else if (seg[0].equals("mkblk") || seg[0].equals("bput")) {
				byte[] before = seg[0].equals("bput") ? chunks.remove(seg[1]) : new byte[0];
				byte[] block = Arrays.copyOf(before, before.length + file.length);
				System.arraycopy(file, 0, block, before.length, file.length);
				String ctx = hex(12);
				chunks.put(ctx, block);
				answer = of("ctx", ctx, "checksum", etag(block), "crc32", crc.getValue(), "offset", block.length, "host", "");
			} else {
				String hash = etag(file);
				key = key == null ? hash : key;
				files.put(key, file);
				answer = of("key", key, "hash", hash);
			}
		}
		send(ex, code, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8), "X-Reqid", hex(8));
	}

	static String text(byte[] b) {
		return b == null ? "" : new String(b, StandardCharsets.UTF_8);
	}

	static Map<String, byte[]> multipart(byte[] body, String contentType) {
		Map<String, byte[]> parts = new HashMap<>();
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
		if (!b.find()) {
			return parts;
		}
		byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		Pattern name = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int head = at + delim.length + 2; // past the delimiter and its CRLF
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
			int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
			if (next < 0) {
				break;
			}
			Matcher n = name.matcher(new String(body, head, headEnd - head, StandardCharsets.UTF_8));
			if (n.find()) {
				parts.put(n.group(1), Arrays.copyOfRange(body, headEnd + 4, next - 2));
			}
			at = next;
		}
		return parts;
	}

	static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
