/*
 * Holds one record of traffic and time figures, each float value paired with an int type code,
 * plus an id and a date used as lookup keys. All fields are public and are set either directly,
 * through the seven-argument constructor or through the full twelve-argument one.
 */
package com.zentezo.g3wlan.client.beijing.domain;

/**  
 * 用于存储流量相关配置参数
 */
public class Energy
{
	public int id;// 检索项－数据库id
	public String date;// 检索项
	public int valueType;// 本月已用数据流量值类型
	public float value;// 本月已用数据流量

	public int timeType;// 本月已用时长值类型
	public float time;// 本月已用时长

	public int gprsType;// 剩余流量值类型
	public float gprs;// 剩余流量

	public int tdType;// 总流量值类型
	public float td;// 总流量
	
	public int idletimeType;// 空闲时长值类型
	public float idletime;// 空闲时长

	public Energy()
	{

	}

	/**
	 * Sets only the values; every type code stays at its int default of 0.
	 */
	public Energy(int id, String date, float value, float time, float gprs,
			float td, float idletime)
	{
		super();
		this.id = id;
		this.date = date;
		this.value = value;
		this.time = time;
		this.gprs = gprs;
		this.td = td;
		this.idletime = idletime;
	}
	public Energy(int id, String date, int valueType, float value, int timeType,
			float time, int gprsType, float gprs, int tdType, float td,int idletimeType,float idletime)
	{
		super();
		this.id = id;
		this.date = date;
		this.valueType = valueType;
		this.value = value;
		this.timeType = timeType;
		this.time = time;
		this.gprsType = gprsType;
		this.gprs = gprs;
		this.tdType = tdType;
		this.td = td;
		this.idletimeType = idletimeType;
		this.idletime = idletime;
		
	}

	@Override
	public String toString()
	{
		// Prints id, date and the four type/value pairs for used traffic, used time, gprs and td;
		// idletime and idletimeType are not included in the text.
		return "id=" + this.id + " date=" + this.date + " valuetype="
				+ this.valueType + " value=" + this.value + " timeType="
				+ this.timeType + " time=" + this.time + " gprstype="
				+ this.gprsType + " gprs=" + this.gprs + " tdtype="
				+ this.tdType + " td=" + this.td;
	}
}
