/*
 * Reads typed values from a wrapped JSONObject, returning an empty string or zero when a key is
 * absent or JSON null, instead of throwing.
 */
package com.garsavik.tools;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonConvert {
	JSONObject obj = new JSONObject();
	public CommonConvert(JSONObject obj)
	{
		this.obj = obj;
	}
	public boolean  haskey(String key)
	{
		return obj.has(key);
	}
	public String getString(String key) throws JSONException{
		if (obj.isNull(key)) {
			return "";
		}else{
			// The literal text "null" is also treated as empty; other strings pass through
			// UtilTools.unescape.
			if (obj.getString(key)!=null&&!"null".equals(obj.getString(key))) {
				String strestatus =obj.getString(key);
				strestatus = UtilTools.unescape(strestatus);
				return strestatus;
			}else{
				return "";
			}
		}

	}
	public int getInt(String key) throws JSONException {
		if (obj.isNull(key)) {
			return 0;
		}else{
			// A present value of an unconvertible type still throws JSONException.
			return obj.getInt(key);
		}
	}

	public long getLong(String key) throws JSONException {
		if (obj.isNull(key)) {
			return 0;
		}else{
			return obj.getLong(key);
		}
	}
	public double getDouble(String key) throws JSONException {
		if (obj.isNull(key)) {
			return 0;
		}else{
			return obj.getDouble(key);
		}
	}

}
