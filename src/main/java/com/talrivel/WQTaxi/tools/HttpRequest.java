/*
 * Base for request objects, itself an AjaxParams, so an instance can be posted directly. Callers
 * set fields, call genParams to copy them into the parameters, then post to getFuncName, which is
 * basePath plus the subclass's funcName.
 */
package com.talrivel.WQTaxi.tools;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.tsz.afinal.http.AjaxParams;

public class HttpRequest extends AjaxParams {

	public static String basePath = "http://localhost:8080/";// 服务器地址
	public static String picPath = "http://localhost:8080/";// 图片地址
	public static String downloadPath = "http://localhost:8080/download/";// 安装包下载地址

	protected String funcName;

	public String getFuncName() {
		return basePath + funcName;
	}

	// 生成请求参数：请求类自己声明的非空字段，以字段名为参数名
	public void genParams() {
		// Only the runtime class's own fields are read, so funcName, declared here, is not sent by
		// subclasses.
		for (Field field : getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
				continue;
			}
			try {
				field.setAccessible(true);
				Object value = field.get(this);
				// Null fields are skipped, while primitive fields are always sent.
				if (value != null) {
					put(field.getName(), String.valueOf(value));
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
