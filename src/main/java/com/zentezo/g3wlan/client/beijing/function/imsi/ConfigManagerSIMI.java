/*
 * Persists account, balance, usage-counter and desktop-display values in the private
 * SharedPreferences file "richeninfo_simi", mostly through getter and setter pairs that share one
 * key string. Each setter writes one key with its own editor and commits synchronously. Each
 * getter returns a fixed default, such as null, "0", "--%", true, false, 0 or 24, when its key is
 * absent. settinglogout calls many setters in turn to wipe account and usage data and nulls fields
 * on the VGOP objects, while device and display settings are kept. getRefreshTime reads no
 * preferences and turns the current clock into an MMddHHmm integer.
 */
package com.zentezo.g3wlan.client.beijing.function.imsi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zentezo.g3wlan.client.beijing.function.xmlparse.VGOPFavorable;
import com.zentezo.g3wlan.client.beijing.function.xmlparse.VGOPGprs;
import com.zentezo.g3wlan.client.beijing.function.xmlparse.VGopWLAN;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 存储用户的配置参数
 *
 */

public class ConfigManagerSIMI {
    /**
     * Backs every accessor here. Instances built from any Context in the app open the same named
     * file, so a value written through one instance is read through another.
     */
    private SharedPreferences sharedPreferences; // 用于记录配置选项的文件对象

    public ConfigManagerSIMI(Context context) {
        // 初始化 sharedPreferences
        sharedPreferences = context.getSharedPreferences("richeninfo_simi", Context.MODE_PRIVATE);
    }
    
    /**
     * Each setter commits synchronously with its own editor, so the value has been written when
     * the call returns and two setters are two separate writes; the boolean commit returns is not
     * used.
     */
    public void SaveSIMI(String simi){
    	Editor editor = sharedPreferences.edit();
    	editor.putString("simi", simi);
    	editor.commit();
    }
    public String getSIMI(){
    	// Null both before the first save and after settinglogout, because putString with a null
    	// value removes the key.
    	return sharedPreferences.getString("simi", null);
    }
    
    public void SaveSIMIPhonenumber(String phonenumber){
    	Editor editor = sharedPreferences.edit();
    	editor.putString("simiphonenumber", phonenumber);
    	editor.commit();
    }
    public String getSIMIPhoenumber(){
    	return sharedPreferences.getString("simiphonenumber", null);
    }
    
    
    //Wlan的总时间
    public void Save_WLANTotal(String time){
    	Editor editor = sharedPreferences.edit();
    	editor.putString("wlancounttime", time);
    	editor.commit();
    }
    
    //获得Wlan的总时间
    public String Get_WLANTotal(){
    	return sharedPreferences.getString("wlancounttime", null);
    }
    
    //获得剩余时间
    public String Get_WLANBalance(){
    	// Balances and totals are kept as strings exactly as given; nothing here parses them or
    	// checks units, so formatting belongs to the callers.
    	return sharedPreferences.getString("wlansurplustime", null);
    }
    
    //保存 剩余时间
    public void Save_WLANBalance(String time){
    	Editor editor = sharedPreferences.edit();
    	editor.putString("wlansurplustime", time);
    	editor.commit();
    }
    
    //获得CMCC剩余流量 
    public String Get_CMCC_AutoBalance(){
    	return sharedPreferences.getString("wlansurplusflow", null);
    }
    
    //保存CMCC 剩余流量
    public void Save_CMCC_AutoBalance(String wlanflow){
    	Editor editor = sharedPreferences.edit();
    	editor.putString("wlansurplusflow", wlanflow);
    	editor.commit();
    }
    
    //保存CMCC流量百分比
    public void Save_Cmcc_AutoPercentage(String CmccAutoPercentage){
    	Editor editor = sharedPreferences.edit();
    	editor.putString("CmccAutoPercentage", CmccAutoPercentage);
    	editor.commit();
    }
    
    //获得CMCC流量百分比
    public String Get_Cmcc_AutoPercentage(){
    	// Percentage getters fall back to the placeholder "--%", and settinglogout writes that
    	// same text back, so the display reads the same on a fresh install and after logout.
    	return sharedPreferences.getString("CmccAutoPercentage", "--%");
    }
    
    
    //获得CMCC套餐流量总数
    public String Get_CMCC_AutoTotal(){
    	return sharedPreferences.getString("wlancountflow", null);
    }
    
    //保存CMCC套餐流量总数
    public void Save_CMCC_AutoTotal(String wlanflow){
    	Editor editor = sharedPreferences.edit();
    	editor.putString("wlancountflow", wlanflow);
    	editor.commit();
    }
    
    public String UpdateTime(){
    	return sharedPreferences.getString("updatetime", null);
    }
    public void saveUpdateTime(String time){
    	Editor editor = sharedPreferences.edit();
    	editor.putString("updatetime", time);
    	editor.commit();
    }
    /**
     * The GPRS total and balance pair uses the keys "gpscountflow" and "gpssurplusflow". A getter
     * and setter match only through identical key text, so changing one key string alone hides
     * values already saved.
     */
    public String get_GPRSTotal(){
    	
    	return sharedPreferences.getString("gpscountflow", null);
    }
    //保存上网总流量
    public void Save_GPRSTotal(String wlanflow){
    	Editor editor = sharedPreferences.edit();
    	editor.putString("gpscountflow", wlanflow);
    	editor.commit();
    }
    //获得上网剩余流量
    public String Get_GPRSBalance(){
    
    	return sharedPreferences.getString("gpssurplusflow", null);
    }
    //保存上网剩余流量
    public void Save_GPRSBalance(String wlanflow){
    	Editor editor = sharedPreferences.edit();
    	editor.putString("gpssurplusflow", wlanflow);
    	editor.commit();
    }
    //存储余量提示
    public String GetFlowMessge(){
    
    	// Stored under "flowmessage"; GetFlowMessge and saveFlowMessage differ in spelling but use
    	// the same key.
    	return sharedPreferences.getString("flowmessage", null);
    }
    public void saveFlowMessage(String messeage){
    	Editor editor = sharedPreferences.edit();
    	editor.putString("flowmessage", messeage);
    	editor.commit();
    }
    //isRegister
    public boolean isRegister(){
    	// Defaults to false, and settinglogout leaves it unchanged.
    	return sharedPreferences.getBoolean("isRegister", false);
    }
    public void saveRegister(boolean isRegister){
    	Editor editor = sharedPreferences.edit();
    	editor.putBoolean("isRegister", isRegister);
    	editor.commit();
    }
    //ismasking
    public boolean ismasking(){
    	return sharedPreferences.getBoolean("ismasking", false);
    }
    public void saveismasking(boolean isRegister){
    	Editor editor = sharedPreferences.edit();
    	editor.putBoolean("ismasking", isRegister);
    	editor.commit();
    }
    
    //updataClient
    public boolean updataClient(){
    	// Defaults to false; like isRegister and ismasking it survives settinglogout.
    	return sharedPreferences.getBoolean("updataClient", false);
    }
    public void saveupdataClient(boolean updata){
    	Editor editor = sharedPreferences.edit();
    	editor.putBoolean("updataClient", updata);
    	editor.commit();
    }
    
    //获取用于显示的 3g流量百分比
    public String Get_TDPercentage(){
    	return sharedPreferences.getString("TDPercentage", "--%");
    }
    //保存用于显示的 3g流量百分比
    public void Save_TDPercentage(String TDPercentage){
    	Editor editor = sharedPreferences.edit();
    	editor.putString("TDPercentage", TDPercentage);
    	editor.commit();
    }
    
    //获取用于显示的 Gprs流量百分比
    public String Get_GPRSPercentage(){
    	return sharedPreferences.getString("GPRSPercentage", "--%");
    }
    //保存用于显示的 Gprs流量百分比
    public void Save_GPRSPercentage(String GPRSPercentage){
    	Editor editor = sharedPreferences.edit();
    	editor.putString("GPRSPercentage", GPRSPercentage);
    	editor.commit();
    }
    
    //保存用于显示的 Wlan流量百分比
    public void Save_WLANPercentage(String WLANPercentage){
    	Editor editor = sharedPreferences.edit();
    	editor.putString("WLANPercentage", WLANPercentage);
    	editor.commit();
    }
    public String Get_WLANPercentage(){
    	return sharedPreferences.getString("WLANPercentage", "--%");
    }
    
    
    /**
     * The TD total and balance default to null, unlike the TD percentage, which defaults to "--%".
     */
    public String Get_TDTotal(){
    	return sharedPreferences.getString("TDTotal", null);
    }
    public void Save_TDTotal(String TDTotal){
    	Editor editor = sharedPreferences.edit();
    	editor.putString("TDTotal", TDTotal);
    	editor.commit();
    }
    public String Get_TDBalance(){
    	return sharedPreferences.getString("TDBalance", null);
    }
    public void Save_TDBalance(String TDBalance){
    	Editor editor = sharedPreferences.edit();
    	editor.putString("TDBalance", TDBalance);
    	editor.commit();
    }
    
    /**
     * The idle-hours balance, total and percentage are reset together by settinglogout, the
     * percentage back to "--%" and the others removed.
     */
    public void save_IdleHoursBalance(String Balance){
    	Editor editor = sharedPreferences.edit();
    	editor.putString("IdleHoursBalance", Balance);
    	editor.commit();
    }
    public String get_IdleHoursBalance(){
    	return sharedPreferences.getString("IdleHoursBalance", null);
    }
    
    /**
     * Written under "IdleHourstotal" with a lower-case t, which get_IdleHoursTotoal reads back;
     * the method spelling never reaches the stored key.
     */
    public void save_IdleHoursTotoal(String total){
    	Editor editor = sharedPreferences.edit();
    	editor.putString("IdleHourstotal", total);
    	editor.commit();
    	}
    public String get_IdleHoursTotoal(){
    	return sharedPreferences.getString("IdleHourstotal", null);
    }
    public void save_IdleHoursPercentage(String total){
    	Editor editor = sharedPreferences.edit();
    	editor.putString("IdleHoursPercentage", total);
    	editor.commit();
    	}
    public String get_IdleHoursPercentage(){
    	return sharedPreferences.getString("IdleHoursPercentage", "--%");
    }
    
    
    /**
     * The vgop_* strings are cleared by settinglogout together with the matching in-memory fields
     * on the VGOP objects.
     */
    public  String getVgopGPRS(){
    	return sharedPreferences.getString("vgop_gprs", null);
    	}
    public void saveVgopGprs(String gprs){
    	Editor editor = sharedPreferences.edit();
    	editor.putString("vgop_gprs", gprs);
    	editor.commit();
    	}
    
    public  String getVgopWLAN(){
    	return sharedPreferences.getString("vgop_wlan", null);
    	}
    public void saveVgopWLAN(String wlan){
    	Editor editor = sharedPreferences.edit();
    	editor.putString("vgop_wlan", wlan);
    	editor.commit();
    	}
    
    public  String getVgopTD(){
    	return sharedPreferences.getString("vgop_td", null);
    	}
    public void saveVgopTD(String td){
    	Editor editor = sharedPreferences.edit();
    	editor.putString("vgop_td", td);
    	editor.commit();
    	}
    
    /**
    *注销账号时调用函数
    */
    public void settinglogout(){
   	 // Null string values remove their keys, so afterwards these getters return their declared
   	 // defaults: null for balances and totals, and "0" for the today and cumulative counters. Keys
   	 // not written here survive logout, among them isRegister, the desktop and refresh settings,
   	 // screen sizes, gprstype, desktop_datatime and saveTodayTime.
   	 SaveSIMI(null);
   	 saveFlowMessage(null);
   	 SaveSIMIPhonenumber(null);
   	 saveUpdateTime(null);
   	 Save_CMCC_AutoTotal(null);
   	 Save_CMCC_AutoBalance(null);
   	 Save_WLANTotal(null);
   	 Save_WLANBalance(null);
   	 Save_GPRSTotal(null);
   	 Save_GPRSBalance(null);
   	 Save_TDPercentage("--%");
   	 Save_GPRSPercentage("--%");
   	 Save_WLANPercentage("--%");
   	 Save_Cmcc_AutoPercentage("--%");
   	 Save_TDBalance(null);
   	 Save_TDTotal(null);
   	 SaveRefreshData(null);
   	 SaveToday2G(null);
   	 SaveToday3G(null);
   	 SaveTodayWlanFlow(null);
   	 SaveTodayWlanTime(null);
   	 SaveAll2G(null);
   	 SaveAll3G(null);
   	 SaveAllWlanFlow(null);
   	 SaveAllWlanTime(null);
   	 SaveWlanType(null);
     save_IdleHoursBalance(null);
     save_IdleHoursTotoal(null);
     save_IdleHoursPercentage("--%");
     SaveTodayIdleTime(null);
     saveAllIdleTime(null);
     //清楚多网融合数据
     VGOPGprs.getVGOPGprs().gprsICommInfo = null;
     VGOPGprs.getVGOPGprs().gprsUserServiceSolutionCode = null;
     VGOPFavorable.getVGOPFavorable().gprsXsICommInfo = null ;
     VGOPFavorable.getVGOPFavorable().xsUserServiceSolutionCode = null;
     VGopWLAN.getVGopWLAN().wlanICommInfo = null;
     VGopWLAN.getVGopWLAN().wlanUserServiceSolutionCode = null;
     saveVgopGprs(null);
     saveVgopTD(null);
     saveVgopWLAN(null);
     // Stores 0, which is below every value getRefreshTime can return; the smallest, for the first
     // minute of a year, is 1010000.
     SaveLastDesktopRefresh(0);
    }
    
    
    //桌面部分
    /**
     * 
     * @return true 打开, false 关闭
     */
     public boolean getdesktop(){
     	// Defaults to true, so the desktop feature counts as open until savedesktop(false) is
     	// stored.
     	return sharedPreferences.getBoolean("desktop_open", true);
     }
     public void savedesktop(boolean desktop){
     	Editor editor = sharedPreferences.edit();
     	editor.putBoolean("desktop_open", desktop);
     	editor.commit();
     }
     
     public int getdesktop_type(){
      	return sharedPreferences.getInt("desktop_type", 0);
     }
      
     /**
      * Stored as an int; getdesktop_type returns 0 when nothing has been stored.
      */
     public void savedesktop_type(int type){
      	Editor editor = sharedPreferences.edit();
      	editor.putInt("desktop_type", type);
      	editor.commit();
      }
      
    //流量更新时间
      public int GetUpdateTimeFlow(){
    	  // Returns 24 until SaveUpdateTimeFlow stores another value.
    	  return sharedPreferences.getInt("updatetimeflow", 24);
      }
      public void SaveUpdateTimeFlow(int time){
      	Editor editor = sharedPreferences.edit();
      	editor.putInt("updatetimeflow", time);
      	editor.commit();
      }
      
      //设置中桌面提醒相关
    public boolean GetDesktopPastRemind(){
    	// Reads the same "DesktopPastRemind" key that SaveDesktopPastRemid writes, with a default
    	// of true.
    	return sharedPreferences.getBoolean("DesktopPastRemind", true);
    }
      
    public void SaveDesktopPastRemid(boolean remid){
     Editor editor = sharedPreferences.edit();
     editor.putBoolean("DesktopPastRemind", remid);
     editor.commit();
    }
    
    //获取是否自动刷新
    public boolean GetAutorefresh(){
     // Also defaults to true when never saved.
     return sharedPreferences.getBoolean("Autorefresh", true);
    }
    
    //保存是否自动刷新
    public void SaveAutorefresh(boolean Autorefresh){
	 Editor editor = sharedPreferences.edit();
	 editor.putBoolean("Autorefresh", Autorefresh);
	 editor.commit();
    }
    
    //获取刷新数据包
    public String GetRefreshData(){
     // Null when absent; settinglogout removes it.
     return sharedPreferences.getString("RefreshData", null);
    }
    
    //保存刷新数据包
    public void SaveRefreshData(String data){
     Editor editor = sharedPreferences.edit();
     editor.putString("RefreshData", data);
     editor.commit();
    }
    
    //桌面刷新时间
    public void SaveStatrtime(int time){
    	Editor editor = sharedPreferences.edit();
    	// Stored under "statrtime", and GetStartTime reads that exact key, so both strings must
    	// change together.
    	editor.putInt("statrtime", time);
    	editor.commit();
    }
    public int GetStartTime(){
    	return sharedPreferences.getInt("statrtime", 0);
    }
    //保存刷新刷新结束时间
    public void SaveRefurbishEndTime(int time){
    	// Uses the key "endtime" with a default of 0 and is kept apart from the "statrtime" start
    	// value above.
    	Editor editor = sharedPreferences.edit();
    	editor.putInt("endtime", time);
    	editor.commit();
    }
    public int GetRefurbishEndTime(){
    	return sharedPreferences.getInt("endtime", 0);
    }
   
    
    /**
     * 数据时间  3G 2G等数据的更新时间
     */
    public  String GetStringDateTime(){
    	return sharedPreferences.getString("desktop_datatime", null);
    	}
    /**
     * Not cleared by settinglogout, so a previous account's data-time string stays until it is
     * overwritten.
     */
    public void SaveStringDateTime(String time){
    	Editor editor = sharedPreferences.edit();
    	editor.putString("desktop_datatime", time);
    	editor.commit();
    	}
    
    public void SaveTodayIdleTime(String idletime){
    	Editor editor = sharedPreferences.edit();
    	editor.putString("todayidletime", idletime);
    	editor.commit();
        }
        /**
         * The today and cumulative counters default to "0" rather than null, so after logout
         * removes these keys, callers read "0".
         */
        public String GetTodayIdleTime(){
        	return sharedPreferences.getString("todayidletime", "0"); 
        	}
    
    //2G流量
    public String GetToday2G(){
    	return sharedPreferences.getString("today2g", "0");
   	 }
   	 public void SaveToday2G(String data){
   		Editor editor = sharedPreferences.edit();
     	editor.putString("today2g", data);
     	editor.commit();
    }
   	 
    public String GetToday3G(){
   	 return sharedPreferences.getString("today3g", "0");
   	 }
   	 public void SaveToday3G(String data){
   		Editor editor = sharedPreferences.edit();
     	editor.putString("today3g", data);
     	editor.commit();
    }
   	 
   
   	 public String GetTodayWlanTime(){
   		 return sharedPreferences.getString("todaywlantime", "0");
    	 }
   	public void SaveTodayWlanTime(String data){
       		Editor editor = sharedPreferences.edit();
         	editor.putString("todaywlantime", data);
         	editor.commit();
        }
   	 
   	 public String GetTodayWlanFlow(){
   		 return sharedPreferences.getString("todaywlanflow", "0");
    	 }
   	public void SaveTodayWlanFlow(String data){
       		Editor editor = sharedPreferences.edit();
         	editor.putString("todaywlanflow", data);
         	editor.commit();
        }
   	 
   	 public String GetAll2G(){
   		 return sharedPreferences.getString("all2g", "0");
    	 }
   	 public void SaveAll2G(String data){
       		Editor editor = sharedPreferences.edit();
         	editor.putString("all2g", data);
         	editor.commit();
        }
    	 //周期内 未使用天数
   	 public  String getAllIdleTime(){
    	// Cumulative idle time lives under "idletime", separate from the daily "todayidletime" key
    	// above.
    	return sharedPreferences.getString("idletime", "0");
    	}
     public void saveAllIdleTime(String idletime){
    		Editor editor = sharedPreferences.edit();
        	editor.putString("idletime", idletime);
        	editor.commit();
        }
    	 
   	 public String GetAll3G(){
       		return sharedPreferences.getString("all3g", "0");
    	 }
   	 public void SaveAll3G(String data){
       		Editor editor = sharedPreferences.edit();
         	editor.putString("all3g", data);
         	editor.commit();
        }
    	 
   	 public String GetAllWlanTime(){
     		return sharedPreferences.getString("allwlantime", "0");
    	 }
   	 public void SaveAllWlanTime(String data){
       		Editor editor = sharedPreferences.edit();
         	editor.putString("allwlantime", data);
         	editor.commit();
        }
    	 
   	 public String GetAllWlanFlow(){
     		return sharedPreferences.getString("allwlanflow", "0");
    	 }
   	 public void SaveAllWlanFlow(String data){
       		Editor editor = sharedPreferences.edit();
         	editor.putString("allwlanflow", data);
         	editor.commit();
        }
    	 
    	 /**
    	  * 套餐类型
    	  */
   	 public String GetWlanType(){
     		return sharedPreferences.getString("wlantype", null);
    	 }
   	 /**
   	  * wlantype is cleared on logout, but gprstype below is not.
   	  */
   	 public void SaveWlanType(String data){
       		Editor editor = sharedPreferences.edit();
         	editor.putString("wlantype", data);
         	editor.commit();
        }
   	 public String GetGprsType(){
    		return sharedPreferences.getString("gprstype", null);
   	 }
  	 public void SaveGprsType(String data){
      		Editor editor = sharedPreferences.edit();
        	editor.putString("gprstype", data);
        	editor.commit();
       }
   	/**
   	 * Stored with putLong, so it must be read with getLong as getTodayTime does; reading the key
   	 * as an int throws ClassCastException. Defaults to 0.
   	 */
   	public void saveTodayTime(long time){
       		Editor editor = sharedPreferences.edit();
         	editor.putLong("saveTodayTime", time);
         	editor.commit();
         }
    	public long getTodayTime(){
         	return sharedPreferences.getLong("saveTodayTime", 0);
    	}
    	  //获取屏幕的像素 宽度
    	public int GetWidthScreen(){
    		return sharedPreferences.getInt("WidthScreen", 0);
    	}
    	/**
    	 * Width and height are stored as ints and default to 0 until saved; logout keeps them.
    	 */
    	public void SaveWidthScreen(int width){
    		Editor editor = sharedPreferences.edit();
         	editor.putInt("WidthScreen", width);
         	editor.commit();
        }
    		//获取屏幕的像素 高度
    	public int GetHeigthScreen(){
        		// The key is "HeightScreen" whatever the method spelling.
        		return sharedPreferences.getInt("HeightScreen", 0);
    	}
    	public void SaveHeigthScreen(int height){
        		Editor editor = sharedPreferences.edit();
             	editor.putInt("HeightScreen", height);
             	editor.commit();
        }
    	//上次桌面刷新时间
    	public  void SaveLastDesktopRefresh(int time){
    		Editor editor = sharedPreferences.edit();
         	editor.putInt("LastDesktopRefresh", time);
         	editor.commit();
    	}
    	public int GetLastDesktopRefresh(){
    		// Returns 0 after logout, which stores 0 here instead of removing the key.
    		return sharedPreferences.getInt("LastDesktopRefresh", 0);
    	}
    	
    	
    	 /**
    	  * Formats the current time in the default time zone as MMddHHmm and parses it as an int,
    	  * dropping a leading zero: month 02, day 03 at 14:07 gives "02031407" and then 2031407.
    	  * The largest value, 12312359, fits an int. Values rise within a year, but the last
    	  * minute of one year (12312359) is larger than the first minute of the next (1010000).
    	  */
    	 public int getRefreshTime(){
			 SimpleDateFormat formatter = new   SimpleDateFormat   ("MMddHHmm"); 
		     Date   curDate =   new   Date(System.currentTimeMillis());//获取当前时间     
		     String   strTime   =   formatter.format(curDate);
		     return Integer.valueOf(strTime);
		 }
	
}
