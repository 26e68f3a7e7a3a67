/*
 * Loads go_config.json on first use from the assets of UnityPlayerNativeActivity.activityInstance
 * and serves its values as strings. Any read or parse error is logged and leaves configJson null,
 * after which getValue returns "" for every key.
 */
package com.go.SLGSanGuo;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class GoConfig {

	public JSONObject configJson = null;
	private static GoConfig instance = null;

	/**
	 * The instance is created on the first call, so activityInstance must be set by then.
	 */
	public static GoConfig getInstance(){
		if(instance == null)
			instance = new GoConfig();
		return instance;
	}
	
	private GoConfig(){
		AssetManager am = UnityPlayerNativeActivity.activityInstance.getAssets();
		try {
			InputStream is = am.open("go_config.json");
			BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			StringBuilder jsonBuf = new StringBuilder();
			String str = null;
			// Lines are joined without separators, which JSON tolerates because whitespace between
			// tokens carries no meaning.
			while((str = in.readLine())!=null){  
				jsonBuf.append(str);  
			} 
			in.close();
			JSONParser parse = new JSONParser();
			configJson = (JSONObject)parse.parse(jsonBuf.toString());
		} catch (Exception e) {
			Log.e("GoConfig", e.getMessage());
		}
	}
	
	/**
	 * Returns "" both for a missing key and for an absent config, so callers cannot tell either
	 * case from a stored empty string.
	 */
	public String getValue(String key){
		String value = "";
		if(configJson != null){
			if(configJson.containsKey(key))
				value = configJson.get(key).toString();
			else
				Log.e("GoConfig", "GoConfig.getValue : key does not exist");
		}else
			Log.e("GoConfig", "GoConfig.getValue : configJson is null");
		return value;
	}
}
