package com.zentezo.g3wlan.client.beijing.function.manager.bjhttp;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * 所有url通过这类获取
 *
 */
public class RequestUrl {
	
	
	public   String  getRootURL(){
		return _rootURL;
	}
	private  String _rootURL;
	private String _host;

	/**
	 * 重定向主机域名地址
	 */
	public String getHost() {
		return _host;
	}
	public void setHost(String host) {
		this._host = host;
		_rootURL = String.format("http://%s:%s/%s/", _host, _port, _appName);
	}
	
	private int _port;
	/**
	 * 主机端口号
	 */
	public int getPort() {
		return _port;
	}
	public void setPort(int port) {
		this._port = port;
		_rootURL = String.format("http://%s:%s/%s/", _host, _port, _appName);
	}
	
	private String _appName;
	/**
	 * Android客户端应用包名
	 */
	public String getAppName() {
		return _appName;
	}
	public void setAppName(String appName) {
		this._appName = appName;
	}
	/**
	 * 服务器地址
	 */
	public RequestUrl(String host, int port, String appName) {
		_host = host;
		_port = port;
		_appName = appName;
		_rootURL = String.format("http://%s:%s/%s/", _host, _port, _appName);
	}
	
	/**
	 * 鉴权登陆
	 * @param mdn 手机号码
	 * @return url
	 */
	public String makeAuthLoginUrl(String mdn, String versionNumber) {
 		String summary = String.format("mdn=%s&logintime=%s&curver=%s", mdn, UtilWrapper.dateFormatter(), "Android_2x.1.3.0.0_B8319");
		String subUrl = String.format("business/login.action?" + summary);
		String hashStr = UtilWrapper.md5(summary);
		return String.format(_rootURL + subUrl + "&summary=%s", hashStr);
	}

	/**
	 * 获取短信动态密码
	 * @param mdn 手机号码
	 * @return url
	 */
	public String makeDynamicPwdUrl(String mdn) {
		return String.format(_rootURL + "business/sendRandomPwd.action?mdn=%s", mdn);
	}

	/**
	 * 客户信息服务
	 * @param tokenId 授权标记
	 * @param option 查询选项 [QueryBilling账单查询/QueryPaymentHistory缴费记录查询/QueryAccountingDetailed账目清单查询]
	 * @param phonumber 手机号码
	 * @param ostype 手机操作系统类型 1表示IOS，2表示Android Phone，3表示Android Pad，4表示WinPhone
	 * @param osversion 手机操作版本
	 * @return url
	 */
	public String makeVgopUrl(String tokenId, String option, String phonumber, String ostype, String osversion) {
		return String.format(_rootURL + "business/customerService.action?tokenid=%s&option=%s"
                + "&phoneNum=%s&osType=%s&osVersion=%s", tokenId, option, phonumber, ostype, osversion);
	}

    /**
     * 查询流量监控状态
     *
     * @param tokenId 授权标记
     * @param phoneNumber 手机号码
     * @return url
     */
    public String makeQueryMarginUrl(String tokenId, String phoneNumber) {
        return String.format(_rootURL + "business/customerService.action?tokenid=%s&option=QueryFlowMonitor&mdn=%s", tokenId, phoneNumber);
    }

	/**
	 * 业务订购查询退订
	 * @param tokenId 授权标记
	 * @param bizCode 业务编码
	 * @param type 订购查询退订类型
	 * @param	cid 业务ID
	 * @param	phonenumber 订购手机号
	 * @param	cuspwd 客户订购密码
	 * @return url
	 */
	public String makeSubscribeServicesUrl(String tokenId, String bizCode, SubscribeType  type, String cid, String phonenumber, String cuspwd  ) {
		return String.format(_rootURL + "business/customerService.action?tokenid=%s&option=subscribeWLAN&bizcode=%s&actionID=1&cid=%s&cuspwd=%s&mdn=%s", tokenId, bizCode, cid, cuspwd, phonenumber); 
	}
	
	/**
	 * 查询内容标题列表
	 * @param tokenId 授权标记
	 * @param category 类目ID
	 * @return
	 */
	public String makeQueryContentListUrl(String tokenId, String category) {
		return String.format(_rootURL + "business/customerService.action?tokenid=%s&option=queryContentTitle"
				+ "&column=bizinfo&category=%s", tokenId, category);
	}
	
	/**
	 * 查询具体内容
	 * @param tokenId 授权标记
	 * @param cid 内容ID
	 * @return url
	 */
	public String makeQueryContentDetailUrl(String tokenId, String cid) {
		return String.format(_rootURL + "business/customerService.action?tokenid=%s&option=queryContent&column=bizinfo&cid=%s", tokenId, cid);
	}
	
	/**
	 * 热点列表更新
	 * @param tokenId 授权标记
	 * @return url
	 */

	
	public String makeHotSpotUpdateUrl(String tokenId) {
		return String.format(_rootURL + "business/customerService.action?tokenid=%s&option=queryContent&"
                + "column=wlan", tokenId);
	}
	/**
	 * 校园热点更新
	 * **/
	public String makeHotSpotEduUpdateUrl(String tokenId,String dataVersion,String sid,String pSize) {
		return String.format(_rootURL + "business/customerService.action?tokenid=%s&option=queryContent&"
				+ "column=wlanxy&dataver=%s&sid=%s&psize=%s", tokenId,dataVersion,sid,pSize);
	}
	
	public final static int UPDATETYPE_AUTO = 1;
	public final static int UPDATETYPE_Manual = 2;
	/**
	 * 客户端自动更新
	 * @param tokenId 授权标记
	 * @param currentVer 当前版本
	 * @param updateType 更新类型
	 * @return url
	 */
	public String makeUpdateUrl(String tokenId, String currentVer, int updateType) {
		return String.format(_rootURL + "business/upgrade.acton?tokenid=%s&curver=%s&mode=%s", tokenId, currentVer, updateType);
	}
	public final static int FEEDBACKTYPE_CLIENT = 1;
	public final static int FEEDBACKTYPE_MOBILE = 2;
	/**
	 * 提交用户反馈
	 * @param tokenId 授权标记
	 * @param feedbackType 反馈类型
	 * @param feedBackMsg 反馈内容
	 * @return url
	 */
	public String makeFeedbackUrl(String tokenId, int feedbackType, String feedBackMsg) {
		String formatFeedback = feedBackMsg.replace(" ", "%20").replace("+", "%2B");
		return String.format(_rootURL + "business/customerService.action?tokenid=%s&option=submit_feedback"
                + "&feedback=%s&fbtype=%s", tokenId, formatFeedback, feedbackType);
	}
	
	/**
	 * 获取使用帮助
	 * @param tokenId 授权标记
	 * @return url
	 */
	public String makeHelpResourceUrl(String tokenId) {
		return String.format(_rootURL + "business/customerService.action?tokenid=%s&option=queryContent&column=help", tokenId);
	}
	
	/**
	 * 获取第三方调用
	 * @param tokenId 授权标记
	 * @return url
	 */
	public String makeThirdPartyInvokeUrl(String tokenId) {
		return String.format(_rootURL + "business/customerService.action?tokenid=%s&option=queryContent&column=softlist", tokenId);
	}
	
	/**
	 * 用户操作记录收集
	 * @param tokenId 授权标记
	 * @return url
	 */
	public String makePostLogUrl(String tokenId, String opType, String cId, String desc) {
		return String.format(_rootURL + "business/optLog.action?tokenid=%s&opttype=%s&cid=%s&optdesc=%s", tokenId, opType, cId, desc);
	}
	
	
	
	/**
	 * 获取第用户退出操作
	 * 
	 * @param tokenId
	 *            授权标记
	 * @return url
	 */
	public String makeExitUrl(String tokenId) {
		return String.format(_rootURL + "business/logout.action?tokenid=%s",
				tokenId);
	}
	
	/**
	 * 获取第用户返回操作
	 * 
	 * @param tokenid
	 *            授权标记
	 * @param opttype
	 *            操作类型
	 * @param cid
	 *            操作ID
	 * @param optdesc
	 *            描述
	 * @return url
	 */
	public String makePostLogUrl1(String tokenid, String opttype, String cid,
			String optdesc) {
		return String
				.format(_rootURL
						+ "business/optLog.action?tokenid=%s&opttype=%s&cid=%s&optdesc=%s",
						tokenid, opttype, cid, optdesc);
	}

	/**
	 * 发送手机纬度和经度
	 * @param tokenid 授权标记
	 * @param address 坐标位置
	 * @param phonumber 手机号码
	 * @return
	 */
	public String make_post_address(String tokenid,String address,String phonumber){
		return String.format(_rootURL + "business/customerService.action?tokenid=%s&option=sendWlanGps&address=%s&phonumber=%s",tokenid,address,phonumber);
	}
		
	/**
	 * 发送手机频段
	 * @param tokenid 授权标记
	 * @param phonumber 手机号码
	 * @param phonumber_imsi 手机IMSI号
	 * @param Ip_address 手机当前IP地址
	 * @param channel 信道频段
	 * @param version 版本
	 * @return
	 */
	public String make_pots_channel(String tokenid,String phonumber,String phonumber_imsi,String Ip_address,String channel,String version){
		return String.format(_rootURL + "business/customerService.action?tokenid=%s&option=sendWlanChannel&phonumber=%s&phonumber_ims=%s&ip_address=%s&channel=%s&ver_num=%s",tokenid,phonumber,phonumber_imsi,Ip_address,channel,version);
	}
	
	
	
	/**
	 * 设备最新资讯
	 * @param tokenid 授权标记
	 * @param phonumber 手机号码
	 * @param tab 版本
	 * @return
	 */
	public String make_post_news(String tokenid,String phonumber,String tab){
		return String.format(_rootURL + "business/customerService.action?"+
	                         "tokenid=%s&option=queryUserTogetherUrl&phoneNum=%s&osType=2&tab=%s",tokenid,phonumber,tab);
	}
	
	
	/**
	 * 应用推荐
	 * @param tokenid 授权标记
	 * @param phonenumber 手机号码
	 * @return
	 */
	public String make_post_apprecommend(String tokenid,String phonenumber){
		return String.format(_rootURL + "business/customerService.action?tokenid=%s&option=queryCustomRecommend&phoneNum=%s&t=2&d=2&c=7&o=2",tokenid,phonenumber);
	}
	
	
	
	/**
	 * GPRS降档优惠推荐
	 * @param tokenid 授权标记
	 * @param phonumber 手机号码
	 * @param version 版本
	 * @return
	 */
	public String make_pots_favorable(String tokenid,String phonumber,String version){
		return String.format(_rootURL + "business/customerService.action?tokenid=%s&option=queryGprsXsRecommend&phoneNum=%s&osType=2&osVersion=%s",tokenid,phonumber,version);
	}
	

	/**
	 * Useful Wrapper of Utilization
	 *
	 */
	private static class UtilWrapper
	{
		private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5','6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
		private static String toHexString(byte[] b) { // byte to hex string
	        StringBuilder sb = new StringBuilder(b.length * 2);   
	        for (int i = 0; i < b.length; i++) {   
	            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);     
	            sb.append(HEX_DIGITS[b[i] & 0x0f]);   
	        }   
	        return sb.toString();   
	    }  
		public static String md5(String s) {
	        String str = "";
	        try {
	        	MessageDigest md = MessageDigest.getInstance("MD5");
	        	md.update(s.getBytes());   
	            byte[] messageDigest = md.digest();   
	            str = toHexString(messageDigest);
	        }
	        catch (NoSuchAlgorithmException e) {
	        	e.printStackTrace();
	        	str = "";
	        }
	        return str;
	    }
		
		public static String dateFormatter() {
	        long dateTime = System.currentTimeMillis();
	        Date date = new Date(dateTime);
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			return sdf.format(date);
		}
	}
	
	/**
	 * 
	 *订购查询退订
	 */
	public enum SubscribeType {
		Sub,
		Unsub,
		Query;
	}
	
	
}
