/*
 * Holds one configuration entry as id, name, title, value and group strings.
 */
package com.talrivel.WQTaxi.bean;

public class ConfigDataBean {
	public String id;
	public String name;
	public String title;
	public String value;
	public String group;
}
