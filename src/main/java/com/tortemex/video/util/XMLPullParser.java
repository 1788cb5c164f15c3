package com.tortemex.video.util;

import android.util.Log;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads an XML stream with Android's pull parser and returns the named attribute of an "item"
 * element, logging each start tag it meets. The input is read as UTF-8.
 */
public class XMLPullParser {
	
	private static final String TAG = "xmlPullParser";
	
	
	/**
	 * 从xml输入流中获取item标签的属性值
	 * 
	 * @param in 要解析的xml输入流
	 * @param attributeName 要获取的属性名
	 * @return 属性值
	 */
	
	public static String getAttributeValueFromXML(InputStream in, String attributeName) {
		String resultValue = null;
		XmlPullParser pullParser = Xml.newPullParser();
		try {
			Log.e(TAG, "in getAttributeValueFromXML()");
			pullParser.setInput(in, "UTF-8");
			int eventType = pullParser.getEventType();
			Log.e(TAG, "in getAttributeValueFromXML() eventType is " + eventType);
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String tagTemp = pullParser.getName();
						Log.e(TAG, "----start tag is " + tagTemp + " and attributeName is " + attributeName);
						if (tagTemp.equalsIgnoreCase("item")) {
							// Returns null when the element has no such attribute, and that null
							// replaces any value found earlier.
							resultValue = pullParser.getAttributeValue(null, attributeName);
							Log.e(TAG, "fount target video share url: " + resultValue);
							// This break leaves only the switch, not the loop, so parsing
							// continues. When several item tags appear, the last one's attribute
							// wins.
							break;
						}
						Log.e(TAG, "----unequals! for " + tagTemp);
						break;
					default:
						break;
				}
				eventType = pullParser.next();
			}
			in.close();
		} catch (Exception e) {
			Log.e(TAG, "in getAttributeValueFromXML() catch exception " + e.getMessage());
			e.printStackTrace();
		} 
		// Null when no item tag was seen. If parsing throws, the value found so far is returned.
		return resultValue;
	}
}
