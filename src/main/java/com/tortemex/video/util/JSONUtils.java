/*
 * Builds a list of V6Program objects from a JSON array, one per element and in array order.
 */
package com.tortemex.video.util;

import com.tortemex.framework.exception.DataErrorException;
import com.tortemex.framework.util.Util;
import com.tortemex.video.entity.V6Program;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

	public static List<V6Program> jsonArrayToV6ProgramList(JSONArray jsonArray) throws JSONException {
		int len = jsonArray.length();
		List<V6Program> array = new ArrayList<V6Program>(len);
		List<JSONObject> jsonList = Util.changeJSONArray2List(jsonArray);
		for (JSONObject json : jsonList) {
			try {
				// An element whose constructor throws DataErrorException is skipped after its
				// stack trace prints, so the list can be shorter than the array.
				array.add(new V6Program(json));
			} catch (DataErrorException e) {
				e.printStackTrace();
			}
		}
		return array;
	}
}
