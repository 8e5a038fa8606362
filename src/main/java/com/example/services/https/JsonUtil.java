package com.example.services.https;

import com.google.gson.Gson;

/**
 * json数据与类转换的Util
 */
public class JsonUtil
{

	/**
	 * json低版本转换成bean
	 * @param jsonStr json字符串
	 * @return 转换后的对象
	 */
	public static Object convertJsonToObject(String jsonStr)
	{
		Object object=new Object();
		Gson gson = new Gson();
		object=gson.fromJson(jsonStr,Object.class);
		return object;
	}

	/**
	 * bean转换成json
	 * @param data 要转换的对象
	 * @return json字符串
	 */
	public static String convertObjectToJson(Object data)
	{
		Gson gson = new Gson();
		return gson.toJson(data);
	}
}
