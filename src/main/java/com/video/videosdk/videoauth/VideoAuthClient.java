/*
 * Builds an authenticated request URL by appending a fixed series of query parameters taken from
 * an AuthParam, including a sign value that is the MD5 hex of a subset of those parameters
 * followed by a constant salt. getAuthParamString is the entry point and calls getAuthSignString
 * in the middle of its chain, so the sign always covers the same gid, pver, sver, tm, uid and vid
 * values written into the URL. Apart from se, values are appended without URL encoding.
 */
package com.video.videosdk.videoauth;

import android.os.Build;

import com.video.videosdk.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class VideoAuthClient {
	protected static final String StringGIDKey = "gid";
	protected static final String StringPVerKey = "pver";
	protected static final String StringSVerKey = "sver";
	protected static final String StringTmKey = "tm";

	protected static final String StringUIDKey = "uid";
	protected static final String StringVIDKey = "vid";

	protected static final String StringSignKey = "sign";
	protected static final String StringLoginIDKey = "loginid";

	protected static final String StringSeKey = "se";
	protected static final String StringPlantformKey = "platform";
	protected static final String StringPTypeKey = "ptype";
	protected static final String StringFromKey = "from";
	protected static final String StringCatKey = "cat";

	protected static final String StringDtKey = "dt";
	protected static final String StringMosKey = "mos";

	protected static final String StringExtKey = "ext";

	// 固定签名盐值
	protected static final String StringIfengKey = "<SIGN_SALT>";

	protected static final String StringSourceTypeKey = "sourceType";
	protected static final String StringPublishIDKey = "publishID";
	protected static final String StringTypeKey = "type";
	protected static final String StringDurationKey = "duration";

	public static String getAuthParamString(AuthParam param) {
		StringBuilder sb = new StringBuilder();
		try {

			// Starts the query with '?' when url has none yet, otherwise with '&', so "a?x=1"
			// becomes "a?x=1&gid=...".
			sb.append(param.url).append(param.url.indexOf('?') == -1 ? '?' : '&').append(StringGIDKey).append("=")
					.append(param.gid).append("&")

					.append(StringPVerKey).append("=").append(param.pver).append("&")

					.append(StringSVerKey).append("=").append(param.sver).append("&")

					.append(StringTmKey).append("=").append(param.tm).append("&")

					.append(StringUIDKey).append("=").append(param.uid).append("&")

					.append(StringVIDKey).append("=").append(param.vid).append("&")

					.append(StringSeKey).append("=").append(URLEncoder.encode(param.se, "UTF-8")).append("&")

					.append(StringCatKey).append("=").append(param.cat).append("&")

					.append(StringPTypeKey).append("=").append(param.ptype).append("&")

					.append(StringFromKey).append("=").append(param.from).append("&")

					.append(StringPlantformKey).append("=").append(param.plantform).append("&")

					.append(StringSourceTypeKey).append("=").append(param.sourceType).append("&")

					.append(StringDtKey).append("=").append(param.dt).append("&")

					.append(StringLoginIDKey).append("=").append(param.loginid).append("&")

					.append(StringSignKey).append("=").append(getAuthSignString(param)).append("&")
					.append(StringPublishIDKey).append("=").append(param.publishID).append("&")
					.append(StringMosKey).append("=").append("android_" + Build.VERSION.RELEASE)
					.append("&").append(StringExtKey).append("=").append(param.ext).append("&")
					.append(StringTypeKey).append("=").append(param.type).append("&")
					.append(StringDurationKey).append("=").append(param.duration > 0 ? param.duration : "");

		} catch (UnsupportedEncodingException e) {
			// If UTF-8 encoding of se fails, the builder keeps everything appended up to "se=", so
			// a partial URL is returned rather than null.
			e.printStackTrace();
		}

		// The result always ends with the duration key; when param.duration is zero or negative it
		// is left as "duration=" with an empty value.
		return sb.toString();
	}

	private static String getAuthSignString(AuthParam param) {
		StringBuilder sbSign = new StringBuilder();
		// The signing input reads gid=G&pver=P&sver=S&tm=T&uid=U&vid=V followed at once by the
		// salt; changing the fields or their order here changes every signature.
		sbSign.append(StringGIDKey).append("=").append(param.gid).append("&")

				.append(StringPVerKey).append("=").append(param.pver).append("&")

				.append(StringSVerKey).append("=").append(param.sver).append("&")

				.append(StringTmKey).append("=").append(param.tm).append("&")

				.append(StringUIDKey).append("=").append(param.uid).append("&")

				.append(StringVIDKey).append("=").append(param.vid).append(StringIfengKey);

		// getBytes uses the platform default charset, so non-ASCII field values are hashed in that
		// charset.
		return Utils.getMD5Value(sbSign.toString().getBytes());

	}
}
