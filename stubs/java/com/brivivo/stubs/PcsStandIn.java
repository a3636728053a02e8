/*
 * Serves one local folder over HTTPS: start builds the keystore when it is missing, binds the
 * server and returns its port, and a client that loads the same keystore through sslContext trusts
 * it.
 */
package com.brivivo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * STAND-IN, not the real service: a small HTTPS server on loopback in place of Baidu's PCS cloud
 * store, from which DownloadService/BaiduAPI fetch the NCE lessons. It answers
 * GET /rest/2.0/pcs/file?method=meta&path=... and method=download&path=... for the files of one
 * folder: the PCS path /apps/thumbenglish/X is the file X under that folder. meta gives size, times
 * and block_list (one block: the MD5 of the whole file, which BaiduAPI checks); a missing file
 * gives 404 with a PCS error body. The access token is not checked (there is no sign-in here).
 * The app reaches it through the setting "pcs_url" (SharedPreferences "baidu"), e.g.
 * https://127.0.0.1:PORT/rest/2.0/pcs, and trusts its certificate through sslContext().
 * Run alone: java com.brivivo.stubs.PcsStandIn FOLDER PORT KEYSTORE (the keystore is made if absent).
 */
public class PcsStandIn {
	private static final String APP_ROOT = "/apps/thumbenglish/";
	private static final char[] PASSWORD = "standin".toCharArray();

	private File mRoot;
	private File mKeyStore;
	private HttpsServer mServer;

	public PcsStandIn(File root, File keyStore) {
		mRoot = root;
		mKeyStore = keyStore;
	}

	/**
	 * 在127.0.0.1上启动，port为0时取空闲端口，返回实际端口
	 */
	public int start(int port) throws Exception {
		if (!mKeyStore.exists()) {
			createKeyStore(mKeyStore);
		}
		mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.setHttpsConfigurator(new HttpsConfigurator(sslContext(mKeyStore)));
		mServer.createContext("/rest/2.0/pcs/file", this::handleFile);
		mServer.start();
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	/**
	 * 自签名证书(SAN ip:127.0.0.1)，由JDK的keytool生成
	 */
	public static void createKeyStore(File keyStore) throws IOException, InterruptedException {
		String keytool = System.getProperty("java.home") + "/bin/keytool";
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "pcs", "-keyalg", "RSA",
				"-keysize", "2048", "-validity", "30", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
				"-storetype", "PKCS12", "-keystore", keyStore.getPath(),
				"-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
				.redirectErrorStream(true).start();
		p.getInputStream().readAllBytes();
		if (p.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
	}

	/**
	 * 服务端与客户端共用：持有该证书的密钥，并信任该证书
	 */
	public static SSLContext sslContext(File keyStore) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream is = new FileInputStream(keyStore);
		try {
			ks.load(is, PASSWORD);
		} finally {
			is.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return ctx;
	}

	private void handleFile(HttpExchange ex) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		String path = params.get("path");
		File file = (path != null && path.startsWith(APP_ROOT))
				? new File(mRoot, path.substring(APP_ROOT.length())) : null;
		if (file == null || !file.isFile()) {
			send(ex, 404, "{\"error_code\":31066,\"error_msg\":\"file does not exist\"}".getBytes("UTF-8"));
		} else if ("meta".equals(params.get("method"))) {
			long time = file.lastModified() / 1000;
			// fs_id comes from the hash code of the local file path rather than from an id
			// assigned by the real store, so it changes whenever the folder moves.
			String json = "{\"list\":[{\"fs_id\":" + Math.abs(file.getPath().hashCode())
					+ ",\"path\":\"" + path.replace("\\", "\\\\").replace("\"", "\\\"") + "\""
					+ ",\"ctime\":" + time + ",\"mtime\":" + time
					+ ",\"block_list\":\"[\\\"" + md5(file) + "\\\"]\""
					+ ",\"size\":" + file.length() + ",\"isdir\":0}]}";
			send(ex, 200, json.getBytes("UTF-8"));
		} else if ("download".equals(params.get("method"))) {
			send(ex, 200, Files.readAllBytes(file.toPath()));
		} else {
			send(ex, 400, "{\"error_code\":3,\"error_msg\":\"Unsupported method\"}".getBytes("UTF-8"));
		}
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static String md5(File file) throws IOException {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	public static void main(String[] args) throws Exception {
		PcsStandIn server = new PcsStandIn(new File(args[0]), new File(args[2]));
		System.out.println("PCS stand-in on https://127.0.0.1:" + server.start(Integer.parseInt(args[1]))
				+ "/rest/2.0/pcs");
	}
}
