/*
 * Holds one order as a Serializable record. CurrentOrderBean, GetTaskBean, MapInfoBean,
 * MineOrdersBean, OneOrderBean and HttpResultMineOrder all use it. It mixes address and time
 * strings, numeric ids and states, money amounts as doubles, the driver's latest position and time
 * stamp, and cargo fields. Where the trailing comments show quoted sample values, such as "1" for
 * car_type, the field itself is an int or a double.
 */
package com.talrivel.WQTaxi.bean;

import java.io.Serializable;

public class OrderData implements Serializable {
	public  int did = 0;

	public int uid = 0;

	 public String head_pic;//"/image/timg.jpg"
	 
	 
	 public int car_type; //":"1",
	 
	 public int pro_type; //: "0"
	 
	  public String  action;//" : "1",
	  
	  public   String   addr_end;
	  
	  public   String   addr_start;
	  
	  public   String   add_time;
	  
	  public   String     car_code;
	  
	  public String content; //" : "已经开启安全模式",
	  
	  public   String    recivercode;//"" //":"1210",
	  
	  public   String    reach_time;
	  
	  public   String    recive_time;
	  
	  public   String    end_time;
	  
	  
	  public   String    start_time;
	  
	  
	  public  String     reciver;//"" //":"客人",
	  
	  public  String     subscribe_time;
	  
	 
	  public  String      voice;//"" //":"",
	  
	  public   String     user_name;
	  
	  
	  public  String     pay_name;//"" //":"结束服务欢迎下次光临！",
 
	 
	  
	  public  String   order_id;//" : "57988",
	  public  String   lonlat_start;
	  public  String   lonlat_end;
	  public  String   order_sn;//" : "16022314522332289",
	  /**
	   * Money values are doubles here, while OrderInfoBean keeps the same keys as strings.
	   */
	  public  double   order_amount;// 合计金额
	  public  double   totalprice;// 合计金额
	  
	  
	  
	  
	  public  String   nickname;
	  public  String   mobile;
	  
	  
	  
	  
	  public  double   distance;//":"18516",
	  public double  total_distance;
	  
	  public int  count;//": "100",
	  
	  public  int   status;
	  
	  public  int   pay_status;//":"0",
	  
	  public  double  order_amount_total;//":35,
	  
	  public  double   tip;//":0,
	  
	  
	  public  double dist;
	
	  /**
	   * Kept as a long, so values beyond the int limit of about 2.1 billion still fit.
	   */
	  public long driver_updatetime;//时间戳
	  
	  public double driver_lat; //司机的nowlng更新的坐标
	  public double driver_lon; //司机的nowlng更新的坐标
	  
	  
	  public String phone;
	  public String  driver_name;
	  public String driver_pic;
	  public double   grade;
	  public double gradevalue;
	  
	 
	   public  String     cartype;//--车辆类型             车辆类型（面包车，金杯，依维柯）
	   
	   public String 	huo_type;
	   public String	huo_weight;
	   public String 	huo_size;
	   public int		stoppiont;
	   
	   public int		subscribe;//0,即时单 ，1预约单
}
