/*
 * A bare holder of public fields with no methods, so callers set and read each value directly.
 */
package com.video.videosdk.videoauth;

/** The values VideoAuthClient puts into a signed play URL; unset ones stay null (0 for duration). */
public class AuthParam {
	public String url;
	public String gid;
	public String pver;
	public String sver;
	public String tm;
	public String uid;
	public String vid;
	public String se;
	public String cat;
	public String ptype;
	public String from;
	public String plantform;
	public String sourceType;
	public String dt;
	public String loginid;
	public String publishID;
	public String ext;
	public String type;
	public long duration;
}
