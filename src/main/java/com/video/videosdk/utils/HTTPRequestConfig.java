/*
 * Wraps small networking helpers: a blocking GET that returns the whole response body as one
 * string, a prefix test for http-looking strings, and a UDP reporter that wraps a message in
 * marker text and sends it as datagrams of up to 1000 characters each. The request and UDP helpers
 * catch their own failures and return null or simply stop, so callers never see exceptions from
 * them.
 */
package com.video.videosdk.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

public class HTTPRequestConfig {

	private static String regEx = "http(s)?://";
	private static Pattern pattern;

	static {
		pattern = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
	}

	public static String sendRequest(String urlStr) {
		String res = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(1000);
			// A 204 yields an empty string rather than null, so callers can tell "no content" from
			// failure; any other non-200 status is thrown and turned into null by the catch below.
			if (conn.getResponseCode() == 204) {
				// 204没有返回item
				res = "";
				conn.disconnect();
				return res;
			}else if (conn.getResponseCode() != 200) {
				throw new RuntimeException("请求url失败");
			}
			InputStream is = conn.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String s;
			res = "";
			// readLine strips line terminators, so a multi-line body comes back joined with no
			// separators.
			while ((s = br.readLine()) != null) {
				res += s;
			}
			is.close();
			br.close();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			res = null;
		}
		return res;
	}

	public static boolean isUrl(String url) {
		return url.startsWith("http");

	}

	public static void sendUDPDataToIPAPort(String playItem, String ip, int port) {
		DatagramSocket ds;
		try {
			ds = new DatagramSocket(0);
		} catch (SocketException e2) {
			e2.printStackTrace();
			return;
		}
		InetAddress destination;
		try {
			destination = InetAddress.getByName(ip);
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			ds.close();
			return;
		}

		String sendString = "ExampleLoadLibraryFailed--" + playItem + "--ExampleLoadLibraryFailed";
		int totalLength = sendString.length();
		int sendLength = 0;
		int perLength = 1000;// 1000个字符
		do {
			// Chunks are cut by character count: with totalLength 2500 the slices are [0,1000),
			// [1000,2000) and [2000,2500), each sent as one datagram, whose byte length may exceed
			// 1000 after encoding.
			int tmpLength = Math.min(totalLength, sendLength + perLength);

			byte[] buf = sendString.substring(sendLength, tmpLength).getBytes();
			DatagramPacket dp = new DatagramPacket(buf, buf.length, destination, port);
			try {
				ds.send(dp);
			} catch (Exception e) {
				// A failed send abandons the remaining chunks; the socket is still closed below.
				break;
			}
			sendLength = tmpLength;
		} while (sendLength < totalLength);
		ds.close();
	}

	public static void sendUDPData(String playItem) {
	}
	
	public static void sendUDPData2(String playItem) {
		 // The host comes from the system property videosdk.report.host when it is set, otherwise
		 // from the built-in default; the port is fixed at 6699.
		 sendUDPDataToIPAPort(playItem, System.getProperty("videosdk.report.host", "203.0.113.23"), 6699);
	}
	  
}
