/*
 * Holds a server reply: a status and the data payload as a raw JSON string that each helper parses
 * anew on every call. parse maps the payload to a class with Gson; getBoolean and getString read
 * one top-level field, giving false or an empty string on failure.
 */
package app.http.response;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;

public class PkResponseData implements Serializable {

	public ResponseStatus status;
	public String data;
	public String errorMessage;


	public <T> T parse(Class<T> classType) {
		Gson gson = new Gson();
		try {
			return gson.fromJson(data, (Type) classType);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean getBoolean(String name) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			return jsonObject.optBoolean(name);
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
	}

	public String getString(String name) {
		return getJsonObjectString(name,data);
	}

	/**
	 * Reads the field as an object first and, if that throws, as an array; a field that is
	 * neither, such as a number, throws again and yields an empty string.
	 */
	public String getJsonObjectString(String name, String data) {
		try {
			JSONObject dataObject = new JSONObject(data);
			if (dataObject.has(name)) {
				try {
					JSONObject fieldObject = dataObject.getJSONObject(name);
					if (null != fieldObject) {
						return fieldObject.toString();
					}
				} catch (Exception e) {
					JSONArray fieldArray = dataObject.getJSONArray(name);
					if (null != fieldArray) {
						return fieldArray.toString();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public void setStatus(ResponseStatus status) {
		this.status = status;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "BaseRep{" +
				", statuscode='" + status.getCode() + '\'' +
				", message='" + status.getMessage() + '\'' +
				", data=" + data +
				'}';
	}
}
