/*
 * Logs a device in and out of a captive Wi-Fi portal over HTTP, with mode CMCC taking one flow and
 * every other mode taking the EDU flow. A probe GET sorts the network into three cases: already
 * online, a gate page that auto-submits a form, or a login page. Parsers copy the form action and
 * hidden fields into the static Bean_CMCC domain, and later POSTs read them back through anonymous
 * ParamInterface objects whose setParam runs inside postMethod. loginAct runs loginother on a
 * worker thread and polls until it finishes or loginCancel sets isCancel; login runs the same
 * stages on the caller's thread while a second thread animates the progress dialog toward the
 * shared max value. Results are int codes from the constants below, with 0 meaning success; a
 * successful login saves domain through ConfigManager, and offline posts a logout and clears the
 * saved copy.
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.util.Log;

import com.zentezo.g3wlan.client.beijing.domain.Bean_CMCC;
import com.zentezo.g3wlan.client.beijing.function.device.HtmlParser;
import com.zentezo.g3wlan.client.beijing.function.device.HttpMethod;
import com.zentezo.g3wlan.client.beijing.interfaces.MyAsyncTask;
import com.zentezo.g3wlan.client.beijing.interfaces.ParamInterface;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;

public class HttpManager_bj {

	/**
	 * Replaced by a fresh HttpMethod on every getMethod and postMethod call, so it only ever holds
	 * the most recent non-EDU request.
	 */
	private HttpMethod http;
	/**
	 * Same role as http for the connection-based EDU requests made by GetMethod_Edu and
	 * postMethod_edu.
	 */
	private HttpMethod httpEdu;
	/**
	 * Holds the ParamInterface built by the latest gate, login or logout step; the POST helpers
	 * use their own argument, so this field only keeps the last one.
	 */
	private ParamInterface param;
	/**
	 * Static, so every instance shares one portal session. It is created lazily in login and
	 * loginother and replaced by checkHttpState and getBufferParam. Every parser and POST builder
	 * dereferences it, so it must be non-null before any of them runs.
	 */
	private static Bean_CMCC domain;
	private static final String INDEXURL = "http://www.baidu.com";
	/**
	 * Retry counter shared by postMethod and postMethod_edu; it allows exactly one retry after an
	 * empty body and is reset to 0 on success or after the retry also fails.
	 */
	int tryAgain_postMethod = 0;
	/**
	 * Written by loginCancel from another thread and read by the polling loop in loginAct and by
	 * the worker; volatile makes the change visible across those threads.
	 */
	private volatile boolean isCancel = false;// 是否为取消登陆
	/**
	 * Stage marker written during login and loginother. loginAct reads it after a cancel to decide
	 * whether the credential POST may already have started.
	 */
	private volatile int loginState = -1;// 取消按钮状态

	private ConfigManager config;
	private MyWifiManager wifi;
	private ProgressDialog pd;
	private Context context;
	private MyAsyncTask task;
	/**
	 * -1 means the worker started by loginAct has not produced a result yet; the worker thread
	 * writes its return code here.
	 */
	private volatile int loginactDoresult = -1;
	/**
	 * False while a worker started by loginAct has not been reported. A call made while it is
	 * false starts no new thread and just waits on the existing worker.
	 */
	private boolean isloginActDone = true;

	/**
	 * Target percentage for the progress thread. -1 tells that thread to jump to 100 and stop, and
	 * 100 makes it run to the end quickly.
	 */
	private volatile int max = 0;
	/**
	 * Percentage most recently drawn by the progress thread; -1 until that thread starts. login
	 * waits on it reaching 100 before showing the success text.
	 */
	private volatile int iProgress = -1;

	/**
	 * 返回码
	 */
	public static final int LOGINSTATE_PREPARELOGIN = 2000;// 准备登陆
	/**
	 * Values written to loginState to mark where the login has reached.
	 */
	public static final int LOGINSTATE_PHARESERGATE = 2002;// 解析网关过程
	public static final int LOGINSTATE_LOGINING = 2001;// 正在登陆
	public static final int LOGINSTATE_LOGININGDONE = 2011;// 登陆方法结束
	public static final int LOGINSTATE_PREPARELOGINDONE = 2010;// 准备登陆
	public static final int LOGINSTATE_PHARESERGATEDONE = 2012;// 解析网关结束

	/**
	 * Codes returned by checkHttpState.
	 */
	public static final int CHECKSTATE_OK = 0;// 在线
	public static final int CHECKSTATE_ERROR = 7408;// 未知异常
	public static final int CHECKSTATE_ELSPOT = 7409;// 不在CMCC
	public static final int CHECKSTATE_NORMALOFFLINE = 7410;// 不在线
	public static final int CHECKSTATE_NOCACHE = 7411;// 在线但是没有缓存文件
	

	/**
	 * Codes returned by the login, gate and logout steps; success is 0, not one of these
	 * constants.
	 */
	public static final int HTTPEXCEPTION_WEBERROR = 7500;// 服务器内部错误
	public static final int HTTPEXCEPTION_PAGEERROR = 7501;// 打开失败
	public static final int HTTPEXCEPTION_LOGOUTERROR = 7502;// 下线错误
	public static final int HTTPEXCEPTION_NORMALONLINE = 7503;// 在线
	public static final int HTTPEXCEPTION_ALERT = 7504;// 弹出提示用户
	public static final int HTTPEXCEPTION_PARAMEXCEPTION = 7505;// 缓存获取异常
	public static final int HTTPEXCEPTION_LOGINAGAIN = 7506;// 再次尝试登陆
	public static final int HTTPEXCEPTION_HASGATE = 7507;// 经过网关
	public static final int HTTPEXCEPTION_NONESPOT = 7508;// 未连接到热点
	public static final int HTTPEXCEPTION_RESPONSEERROR = 7510;// 获取登录界面失败

	/**
	 * loginAct returns HTTPSTATE_CANCELSUCESS or HTTPSTATE_CANCELFAILED when a login is cancelled.
	 */
	public static final int HTTPSTATE_HASGATE = 7000;// 经过网关
	public static final int HTTPSTATE_LOGINPAGE = 7001;// 穫取登陆页面
	public static final int HTTPSTATE_LOGINAGAIN = 7002;// 登陆重试
	public static final int HTTPSTATE_USERSTATE = 7003;// 用户登陆状态
	public static final int HTTPSTATE_OFFLINE = 7004;// 下线
	public static final int HTTPSTATE_TEST = 7005;// 测试
	public static final int HTTPSTATE_CANCELSUCESS = 7008;// 取消登陆
	public static final int HTTPSTATE_CANCELFAILED = 7009;// 取消登陆失败


	
	//域
	public static final int CMCC = 10;
	/**
	 * Mode values for login, loginother and offline. Only CMCC is compared directly, so both of
	 * these, like any value other than CMCC, select the EDU branch.
	 */
	public static final int CMCC_EDU_ZJ = 11;
	public static final int CMCC_EDU_SH = 12;
	/**
	 * 构造方法
	 */
	public HttpManager_bj(Context context) {
		// The context is kept for building ConfigManager and MyWifiManager on demand.
		this.context = context;
	}

	/**
	 * Probes the page at system property probe.url, defaulting to INDEXURL, and returns -1 when
	 * the GET yields no content, 0 when is_NORMALONLINE finds its marker, and 1 otherwise. The
	 * logout paths treat any nonzero result as proof the user is offline.
	 */
	private int pingbaidu() {
		String content;
		int exception;
		content = getMethod(System.getProperty("probe.url", INDEXURL));
		
		if (content == null) { 
			exception = -1;
		} else if (is_NORMALONLINE(content)) { 
			// 判断是否在线
			exception = 0;
		} else {
			// 打开首页失败
			exception = 1;
		}
		return exception;
	}

	/**
	 * GETs through HttpMethod's connection API and decodes the body as UTF-8. A non-200 code or a
	 * failed read returns null.
	 */
	public String GetMethod_Edu(String url) {
		String content;
		httpEdu = new HttpMethod();
		int recode = httpEdu.formGetMethodEDU(url);
		if (recode == HttpURLConnection.HTTP_OK) {
			byte[] data = null;
			try {
				data = httpEdu.getData(httpEdu.getResponseConnection().getInputStream());
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (data == null) {
				content = null;
			} else {
				// Pre-set to empty, so if the charset is unsupported the method returns "" rather
				// than null.
				content = "";
				try {
					content = new String(data, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		} else if (recode == -2) {
			content = null;
		} else { // 其它异常
			content = null;
		}
		return content;
	}

	/**
	 * GETs with the shared headers and decodes the response entity as UTF-8, logging the whole
	 * body. Any non-200 code, a read exception or a null body yields null, which callers map to
	 * HTTPEXCEPTION_WEBERROR.
	 */
	private String getMethod(String url) {
		String content;
		http = new HttpMethod();
		// Headers must be set before formGetMethod sends the request.
		setHeader(http);
		int responseCode = http.formGetMethod(url);
		if (responseCode == HttpURLConnection.HTTP_OK) {
			byte[] data = null;
			try {
				data = http.getData(http.getResponse().getEntity().getContent());
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (data == null) {
				content = null;
			} else {
				content = "";
				try {
					content = new String(data, "utf-8");
					Log.v("wifi",
							"=================================================");
					Log.v("wifi", "getContent = " + content);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		} else if (responseCode == -2) {
			content = null;
		} else { // 其它异常
			content = null;
		}
		return content;
	}

	/**
	 * Sets the same five request headers for every GET and POST made here; it has to run before
	 * the form*Method call that sends.
	 */
	private void setHeader(HttpMethod http) {
		http.setHeader("User-Agent", "G3WLAN");
		http.setHeader(
				"Accept",
				"text/html, application/xml;q=0.9, application/xhtml+xml, image/png, image/jpeg, image/gif, image/x-xbitmap, */*;q=0.1");
		http.setHeader("Accept-Language", "zh-CN,zh;q=0.9,en;q=0.8");
		http.setHeader("Accept-Charset", "iso-8859-1, utf-8, utf-16, *;q=0.1");
		http.setHeader("Connection", "Keep-Alive, TE");
	}

	/**
	 * POSTs through the connection-based API and decodes the reply as gb2312, unlike the UTF-8
	 * GETs. setParam has to fill the post fields before formPostMethodEDU sends them.
	 */
	private String postMethod_edu(String url, ParamInterface param) {
		String content;

		httpEdu = new HttpMethod();
		setHeader(httpEdu);
		param.setParam(httpEdu);
		int responseCode = httpEdu.formPostMethodEDU(url);

		if (responseCode == HttpURLConnection.HTTP_OK) {
			byte[] data = null;
			try {
				data = httpEdu.getData(httpEdu.getResponseConnection().getInputStream());
				// An empty body gets one retry after 3 s. Example: the first call reads null, so
				// the counter goes 0→1, it sleeps and recurses; a second null finds the counter at
				// 1, resets it to 0 and returns null.
				if (data == null) {
					// 未读取到数据
					if (tryAgain_postMethod < 1) {
						tryAgain_postMethod++;
						// 等待3秒
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// 再次请求网页
						return postMethod_edu(url, param);
					} else {
						tryAgain_postMethod = 0;
						return null;
					}
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (data == null) {
				content = null;
			} else {
				try {
					content = new String(data, "gb2312");
					// Resets the counter after success so the next request gets its own retry.
					tryAgain_postMethod = 0;
				} catch (UnsupportedEncodingException e) {
					content = null;
				}
			}
		} else {
			content = null;
		}
		return content;
	}
	
	/**
	 * Same flow as postMethod_edu but reads the reply from the response entity. Its empty-body
	 * retry uses the same shared counter, so it too re-sends at most once. Callers pass a fresh
	 * ParamInterface whose setParam reads domain at send time.
	 */
	private String postMethod(String url, ParamInterface param) {
		String content;

		http = new HttpMethod();
		setHeader(http);
		param.setParam(http);
		int responseCode = http.formPostMethod(url);
		// The response code is logged before it is checked, so a failed POST still leaves a trace.
		Log.v("wifi", "responseCode=" + responseCode);
		if (responseCode == HttpURLConnection.HTTP_OK) {
			byte[] data = null;
			try {
				data = http.getData(http.getResponse().getEntity().getContent());
				if (data == null) {
					// 未读取到数据
					if (tryAgain_postMethod < 1) {
						tryAgain_postMethod++;
						// 等待3秒
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// 再次请求网页
						return postMethod(url, param);
					} else {
						tryAgain_postMethod = 0;
						return null;
					}
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (data == null) {
				content = null;
			} else {
				try {
					content = new String(data, "gb2312");
					tryAgain_postMethod = 0;
				} catch (Exception e) {
					content = null;
				}
			}
		} else {
			content = null;
		}
		return content;
	}

	/**
	 * Message chosen by a login step when it returns HTTPEXCEPTION_ALERT; callers read it through
	 * getAlert after that code.
	 */
	private String alert;

	private void setAlert(String alert) {
		this.alert = alert;
	}

	public String getAlert() {
		return alert;
	}

	/**
	 * 登陆动作
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @return 错误码
	 */
	public int loginAct(final String username, final String password,
			final int mode) {
		// Clearing isCancel first means a cancel from an earlier attempt cannot end this wait. The
		// caller then blocks, polling every 60 ms, until the worker stores a result or loginCancel
		// is called.
		isCancel = false;
		// A new worker starts only after the previous call finished. After a CANCELFAILED return
		// the flag stays false, so the next call waits on the still-running worker instead of
		// starting a second one.
		if (isloginActDone) {
			loginState = -1;
			loginactDoresult = -1;
			isloginActDone = false;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					loginactDoresult = loginother(username, password,
							mode);
				}
			}).start(); 
		}
		while ((!isCancel) && loginactDoresult == -1) {
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// If loginState has reached LOGINING or LOGININGDONE, the credential POST may be in
		// flight, so the call reports CANCELFAILED. The worker may still write loginactDoresult
		// afterwards. An earlier cancel reports CANCELSUCESS.
		if (isCancel) {
			if (loginState == LOGINSTATE_LOGINING
					|| loginState == LOGINSTATE_LOGININGDONE) {
				// 登录线程仍在运行，不重置完成标志
				loginactDoresult = HTTPSTATE_CANCELFAILED;
				return loginactDoresult;
			} else {
				loginactDoresult = HTTPSTATE_CANCELSUCESS;
			}
		}
		// Only reached when the worker result was returned normally or the cancel came before the
		// login POST.
		isloginActDone = true;
		return loginactDoresult;
	}
	
	/**
	 * Synchronous login on the caller's thread that also drives the progress dialog and status
	 * text. For mode CMCC it records loginState at each stage; the EDU branch updates no stage
	 * marker and never checks isCancel.
	 */
	public int login(String username, String password, int mode) {
		int exception = -1;
		if (mode == CMCC) {
			startProgressDialog();//开始显示进度
			loginState = LOGINSTATE_PREPARELOGIN;
			// max is raised to 20 and at once to 60, so in practice the animator aims at 60 while
			// the probe runs.
			max = 20;
			setText("\u6b63\u5728\u68c0\u6d4b\u7f51\u7edc\u4fe1\u53f7...");
			max = 60;
			// The shared domain is created once and reused; only the credentials are overwritten
			// on each call.
			if (domain == null) {
				domain = new Bean_CMCC();
			}
			domain.account = username;
			domain.password = password;
			if (isCancel) {
				exception = HTTPSTATE_CANCELSUCESS;
				Log.v("loginact", "is cancel in get portal");
			} else {
				// Returns 0 when a login page was parsed, HTTPEXCEPTION_HASGATE when a gate must
				// be posted first, or another code such as HTTPEXCEPTION_NORMALONLINE; any nonzero
				// code left after the gate step ends the login.
				exception = loginStateIndex_cmcc();
				loginState = LOGINSTATE_PREPARELOGINDONE;
				if (exception == HTTPEXCEPTION_HASGATE) {
					setText("\u6b63\u5728\u4ece\u7f51\u5173\u83b7\u53d6\u767b\u5f55\u5730\u5740\uff0c\u8bf7\u7a0d\u5019...");
					max = 80;
					loginState = LOGINSTATE_PHARESERGATE;
					exception = loginStateGate_cmcc();
					loginState = LOGINSTATE_PHARESERGATEDONE;
				}
				if (exception != 0) {
					// -1 makes the progress thread jump to 100 and exit.
					max = -1;
					return exception;
				}
				loginState = LOGINSTATE_LOGINING;
				// A cancel seen here is only logged; the login POST still goes ahead.
				if (isCancel) {
					Log.v("loginact", "is cancel not is logining");
				}
				setText("\u6b63\u5728\u767b\u5f55.....");
				max = 90;
				exception = loginStateLogin_cmcc();
				loginState = LOGINSTATE_LOGININGDONE;
				if (exception == 0) {
					max = 100;
					// Waits for the animator to reach 100 before the success text is shown; with
					// no dialog set the loop is skipped.
					while (pd != null && iProgress < 100) {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					setText("\u606d\u559c\u60a8\uff0c\u767b\u5f55\u6210\u529f\uff01\uff01");
					// 写入本地缓存
					config = new ConfigManager(context, ConfigManager.CMCC);
					config.saveOfflineConfig_bj(domain);
					config.saveState(true);
					exception = 0;
				} else {
					max = -1;
					return exception;
				}
			}
		} else {
			startProgressDialog();//开始显示进度
			max = 20;
			setText("\u6b63\u5728\u68c0\u6d4b\u7f51\u7edc\u4fe1\u53f7...");
			max = 60;
			if (domain == null) {
				domain = new Bean_CMCC();
			}
			domain.account = username;
			domain.password = password;
			// The EDU flow reuses the probe but parses its pages with the EDU parsers and saves
			// under ConfigManager.EDU.
			exception = loginStateIndex_edu();
			if (exception == HTTPEXCEPTION_HASGATE) {
				exception = loginStateGate_edu();
			}
			if (exception != 0) {
				max = -1;
				return exception;
			}
			setText("\u6b63\u5728\u767b\u5f55.....");
			max = 90;
			exception = loginStateLogin_edu();
			if (exception == 0) {
				max = 100;
				while (pd != null && iProgress < 100) {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				setText("\u606d\u559c\u60a8\uff0c\u767b\u5f55\u6210\u529f\uff01\uff01");
				// 写入本地缓存
				config = new ConfigManager(context, ConfigManager.EDU);
				config.saveOfflineConfig_bj(domain);
				config.saveState(true);
				exception = 0;
			} else {
				max = -1;
			}
			return exception;
		}
		return exception;
	}
	
	/**
	 * Login used by loginAct's worker thread. It calls no startProgressDialog, but still sets max
	 * and the status text through task, and it checks isCancel between stages. Both branches set
	 * loginState to LOGINING just before the credential POST.
	 */
	public int loginother(String username, String password, int mode) {
		int exception = -1;
		if (mode == CMCC) {
			max = 20;
			max = 60;
			if (domain == null) {
				domain = new Bean_CMCC();
			}
			domain.account = username;
			domain.password = password;
			// Here the probe runs before the cancel check, so a cancel pressed during the probe is
			// noticed only after it returns.
			exception = loginStateIndex_cmcc();
			if (isCancel) {
				exception = HTTPSTATE_CANCELSUCESS;
				Log.v("loginact", "is cancel in get portal");
			} else {
				if (exception == HTTPEXCEPTION_HASGATE) {
					setText("\u6b63\u5728\u4ece\u7f51\u5173\u83b7\u53d6\u767b\u5f55\u5730\u5740\uff0c\u8bf7\u7a0d\u5019...");
					max = 80;
					exception = loginStateGate_cmcc();
				}
				if (exception != 0) {
					max = -1;
					return exception;
				}
				max = 90;
				// loginState is set before the last cancel check, so a cancel after this point
				// makes loginAct return CANCELFAILED even if this check then returns CANCELSUCESS.
				loginState = LOGINSTATE_LOGINING;
				if (isCancel) {
					Log.v("loginact", "is cancel not is logining");
					max = -1;
					return HTTPSTATE_CANCELSUCESS;
				}
				exception = loginStateLogin_cmcc();
				if (exception == 0) {
					max = 100;
					// iProgress is set to 100 here, so the wait loop below exits at once and the
					// cache is written straight away.
					iProgress = 100;
					while (iProgress < 100) {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// 写入本地缓存
					config = new ConfigManager(context, ConfigManager.CMCC);
					config.saveOfflineConfig_bj(domain);
					config.saveState(true);
					exception = 0;
				} else {
					max = -1;
					return exception;
				}
			}
		} else {
			max = 20;
			// The EDU flow first requires the phone to report the CMCC-EDU SSID; checkSpotState
			// takes at least about 6 s and returns -1 when the SSID never matches on the later
			// checks.
			if (checkSpotState("CMCC-EDU") == -1) {
				exception = HTTPEXCEPTION_NONESPOT;
				max = -1;
				return exception;
			}
			max = 60;
			if (domain == null) {
				domain = new Bean_CMCC();
			}
			domain.account = username;
			domain.password = password;
			if (isCancel) {
				exception = HTTPSTATE_CANCELSUCESS;
				Log.v("loginact", "is cancel in get portal");
			} else {
				exception = loginStateIndex_edu();
				// Any index result other than 0 or HTTPEXCEPTION_HASGATE ends the EDU login before
				// the cancel check.
				if (exception != 0
						&& exception != HTTPEXCEPTION_HASGATE) {
					max = -1;
					return exception;
				}
				if (isCancel) {
					exception = HTTPSTATE_CANCELSUCESS;
					Log.v("loginact", "is cancel in get portal");
				} else {
					if (exception == HTTPEXCEPTION_HASGATE) {
						setText("\u6b63\u5728\u4ece\u7f51\u5173\u83b7\u53d6\u767b\u5f55\u5730\u5740\uff0c\u8bf7\u7a0d\u5019...");
						max = 80;
						exception = loginStateGate_edu();
					}
					if (exception != 0) {
						max = -1;
						return exception;
					}
					max = 90;
					loginState = LOGINSTATE_LOGINING;
					if (isCancel) {
						Log.v("loginact", "is cancel not is logining");
						max = -1;
						return HTTPSTATE_CANCELSUCESS;
					}
					exception = loginStateLogin_edu();
					if (exception == 0) {
						max = 100;
						iProgress = 100;
						while (iProgress < 100) {
							try {
								Thread.sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// 写入本地缓存
						config = new ConfigManager(context, ConfigManager.EDU);
						config.saveOfflineConfig_bj(domain);
						config.saveState(true);
						exception = 0;
					} else {
						max = -1;
						return exception;
					}
				}
			}
		}
		return exception;
	}

	/**
	 * Only raises the flag; no request is aborted, and the running login notices it at its next
	 * isCancel check.
	 */
	public void loginCancel() {
		isCancel = true;
		// 停止登陆
	}

	/**
	 * 注销WIFI
	 * 
	 * @param mode
	 *            CMCC，CMCC_EDU_ZJ,CMCC_EDU_SH
	 * @return 错误码
	 */
	public int offline(int mode) {
		// Mode CMCC logs out through the CMCC flow and every other mode through the EDU flow.
		int exception = -1;
		if (mode == CMCC) {
			exception = offlineStateOffline_cmcc();
		} else {
			exception = offlineStateOffline_edu();
		}
		return exception;
	}
	

	/**
	 * Posts a LOGOUT to domain.nextUrl and decides the outcome from the result comment or, failing
	 * that, from the probe. setParam reads domain only when postMethod invokes it, so building
	 * param before the null check does not dereference domain.
	 */
	private int offlineStateOffline_edu(){
		int exception = 0;
	 
		param = new ParamInterface() {

			@Override
			public void setParam(HttpMethod http) {
				http.setPostData("wlanuserip",
						domain.wlanuserip);
				http.setPostData("wlanacname",
						domain.wlanacname);
				http.setPostData("clienttype",
						"UE,Android,5.0.1.002");
				http.setPostData("actiontype",
						"LOGOUT");
				http.setPostData("logonsessid",
						domain.logonsessid);
			}};
			String content = null;
			// When domain or its nextUrl is missing, no POST is sent and content stays null,
			// giving HTTPEXCEPTION_WEBERROR.
			if(domain != null && domain.nextUrl != null) {
				content = postMethod(domain.nextUrl, param);
			}	
				if (content == null) { 
					// 服务器内部错误
					exception = HTTPEXCEPTION_WEBERROR;
				} else {
					RequestResult doresult = parserLoginResult_edu(content);
					// Without a result comment the probe decides: a failed or non-online probe
					// counts as logged out and clears the cache, while an online probe returns
					// HTTPEXCEPTION_PAGEERROR.
					if (doresult == null) {
						int rescode = pingbaidu();
						if (rescode != 0) {
							Log.v("TAG", "\u4e0b\u7ebf\u6210\u529f");
							// 下线成功
							ConfigManager config = new ConfigManager(
									context, ConfigManager.CMCC);
							config.saveOfflineConfig_bj(null);
							config.saveState(false);
						} else {
							// 下线失败
							exception = HTTPEXCEPTION_PAGEERROR;
						}
					} else if (doresult.returnCode == null || doresult.returnCode.length() == 0) {
						int rescode = pingbaidu();
						if (rescode != 0) {
							Log.v("TAG", "\u4e0b\u7ebf\u6210\u529f");
							// 下线成功
							ConfigManager config = new ConfigManager(
									context, ConfigManager.CMCC);
							config.saveOfflineConfig_bj(null);
							config.saveState(false);
						} else {
							// 下线失败
							exception = HTTPEXCEPTION_PAGEERROR;
						}
					}else {
						// A returnCode of 0 from the portal is taken as a confirmed logout.
						if (Integer.parseInt(doresult.returnCode) == 0) {
						 
							ConfigManager config = new ConfigManager(
									context, ConfigManager.EDU);
							config.saveOfflineConfig_bj(null);
							config.saveState(false);
						} else {
							int rescode = pingbaidu();
							if (rescode != 0) {
								// 下线成功
								ConfigManager config = new ConfigManager(
										context, ConfigManager.CMCC);
								config.saveOfflineConfig_bj(null);
								config.saveState(false);
							} else {
								// 下线失败
								exception = HTTPEXCEPTION_PAGEERROR;
							}
						}
					}
				}
		
		return exception;
	}
	/**
	 * CMCC logout. With no domain the probe alone decides. With a domain it posts the saved logout
	 * fields to nextUrl and reads returnCode from the reply, falling back to the probe when the
	 * code is missing or nonzero. Success clears the CMCC cache and saves an offline state.
	 */
	private int offlineStateOffline_cmcc() {
		int exception = 0;

		param = new ParamInterface() {

			@Override
			public void setParam(HttpMethod http) {
				http.setPostData("wlanacname",
						domain.wlanacname);
				http.setPostData("wlanuserip",
						domain.wlanuserip);
				http.setPostData("actiontype",
						domain.actiontype);
				http.setPostData("logonsessid",
						domain.logonsessid);
				http.setPostData("wlanacssid",
						domain.wlanacssid);
			}
		};
		// Nothing was cached, so the probe alone decides: any nonzero result means the device is
		// offline.
		if (domain == null) {
			int rescode = pingbaidu();
			if (rescode != 0) {
				// 下线成功
				ConfigManager config = new ConfigManager(context, ConfigManager.CMCC);
				config.saveOfflineConfig_bj(null);
				config.saveState(false);
			} else {
				// 下线失败
				exception = HTTPEXCEPTION_PAGEERROR;
			}
		} else {

			if (domain.nextUrl != null) {
				Log.v("wifi", "offline domain.next url = "
						+ domain.nextUrl);
				String content = postMethod(domain.nextUrl, param);
				if (content == null) { 
					// 服务器内部错误
					exception = HTTPEXCEPTION_WEBERROR;
				} else {
					RequestResult doresult = parserLoginResult(content);
					if (doresult == null) {
						int rescode = pingbaidu();
						if (rescode != 0) {
							// 下线成功
							ConfigManager config = new ConfigManager(
									context, ConfigManager.CMCC);
							config.saveOfflineConfig_bj(null);
							config.saveState(false);
						} else {
							// 下线失败
							exception = HTTPEXCEPTION_PAGEERROR;
						}
					} else if (doresult.returnCode == null
							|| doresult.returnCode.length() == 0) {
						int rescode = pingbaidu();
						if (rescode != 0) {
							Log.v("TAG", "\u4e0b\u7ebf\u6210\u529f");
							// 下线成功
							ConfigManager config = new ConfigManager(
									context, ConfigManager.CMCC);
							config.saveOfflineConfig_bj(null);
							config.saveState(false);
						} else {
							// 下线失败
							exception = HTTPEXCEPTION_PAGEERROR;
						}
					} else {
						int code = -1;
						try {
							// A return code that is not an integer ends the logout with
							// HTTPEXCEPTION_PAGEERROR and clears nothing.
							code = Integer.parseInt(doresult.returnCode);
						} catch (Exception e) {
							return HTTPEXCEPTION_PAGEERROR;
						}
						if (code == 0) {
							Log.v("TAG", "\u4e0b\u7ebf\u6210\u529f");
							// 下线成功
							ConfigManager config = new ConfigManager(
									context, ConfigManager.CMCC);
							config.saveOfflineConfig_bj(null);
							config.saveState(false);
						} else {
							int rescode = pingbaidu();
							if (rescode != 0) {
								Log.v("TAG", "\u4e0b\u7ebf\u6210\u529f");
								// 下线成功
								ConfigManager config = new ConfigManager(
										context, ConfigManager.CMCC);
								config.saveOfflineConfig_bj(null);
								config.saveState(false);
							} else {
								// 下线失败
								exception = HTTPEXCEPTION_PAGEERROR;
							}
						}

					}
				}
			} else {
				// No logout URL is cached, so the same probe test is used.
				Log.v("wifi", "offline domain.next url = null"); // 登录界面打不开
				int rescode = pingbaidu();
				if (rescode != 0) {
					// 下线成功
					ConfigManager config = new ConfigManager(context, ConfigManager.CMCC);
					config.saveOfflineConfig_bj(null);
					config.saveState(false);
				} else {
					// 下线失败
					exception = HTTPEXCEPTION_PAGEERROR;
				}
			}
		}
		return exception;
	}

	/**
	 * 
	 * @return
	 */
	public int loginStateLogin_edu() {
		// Stays PAGEERROR when the reply has no result comment or an empty return code.
		int exception = HTTPEXCEPTION_PAGEERROR;
		// Posts the credentials with a fixed SSID, client type and LOGIN action; wlanuserip and
		// wlanacname come from the earlier page or gate parsing.
		param = new ParamInterface() {

			@Override
			public void setParam(HttpMethod http) {
				http.setPostData("USER", domain.account);
				http.setPostData("PWD", domain.password);
				http.setPostData("wlanuserip",
						domain.wlanuserip);
				http.setPostData("wlanacssid", "CMCC-EDU");
				http.setPostData("wlanacname",
						domain.wlanacname);
				http.setPostData("clienttype",
						"UE,Android,5.0.1.002");
				http.setPostData("actiontype",
						"LOGIN");
			} 
		};
		// The logged fields include the account and portal identifiers read from domain.
		Log.v("dongjie", "domain.url==" + domain.nextUrl + "user=="
				+ domain.account + "pws==" + domain.wlanacname + "name=="
				+ domain.wlanacname + "ip==" + domain.wlanuserip + "sessiond="
				+ domain.logonsessid);
		String content = postMethod(domain.nextUrl, param);
		if (content == null) {
			exception = HTTPEXCEPTION_WEBERROR;
		} else {

			// Return code 0 triggers parsing of the logout fields from the same reply. Codes 1, 2,
			// 3, 7, 8, 15, 17, 26 and 40, and every other code, set an alert text and return
			// HTTPEXCEPTION_ALERT.
			RequestResult doresult = parserLoginResult_edu(content);
			if (doresult != null && doresult.returnCode != null
					&& doresult.returnCode.length() != 0) {
				int rescode = Integer.parseInt(doresult.returnCode);
				if (rescode == 0) {
					Log.v("TAG", "\u8ba4\u8bc1\u6210\u529f");
					// 解析下线所需参数
					exception = parserOfflineParam_BJedu(content);
				} else if (rescode == 0) {
					setAlert("\u767b\u5f55\u6210\u529f");
					exception = HTTPEXCEPTION_ALERT;
				} else if (rescode == 1) {
					setAlert("\u6b64\u53f7\u7801\u672a\u5f00\u901a\u6b64\u4e1a\u52a1\uff0c\u8bf7\u68c0\u67e5\u8d26\u53f7\u60c5\u51b5\u5e76\u7a0d\u540e\u518d\u8bd5");
					exception = HTTPEXCEPTION_ALERT;
				} else if (rescode == 2) {
					setAlert("\u7528\u6237\u72b6\u6001\u505c\u673a/\u5df2\u9500\u6237\uff0c\u8bf7\u786e\u8ba4\u540e\u91cd\u65b0\u8f93\u5165\u6216\u54a8\u8be210086");
					exception = HTTPEXCEPTION_ALERT;
				} else if (rescode == 3) {
					setAlert("\u7528\u6237\u5bc6\u7801\u9519\u8bef\uff0c\u8bf7\u60a8\u91cd\u65b0\u8f93\u5165\u6216\u8005\u7f16\u8f91\u77ed\u4fe1\u201cCZEDUMM\u201d\u523010086\u83b7\u53d6\u65b0\u7684\u5bc6\u7801");
					exception = HTTPEXCEPTION_ALERT;
				} else if (rescode == 7) {
					setAlert("\u8ba4\u8bc1\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u60c5\u51b5\u53ca\u8d26\u53f7\u60c5\u51b5\u5e76\u7a0d\u540e\u518d\u8bd5");
					exception = HTTPEXCEPTION_ALERT;
				} else if (rescode == 8) {
					setAlert("\u8ba4\u8bc1\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u60c5\u51b5\u53ca\u8d26\u53f7\u60c5\u51b5\u5e76\u7a0d\u540e\u518d\u8bd5");
					exception = HTTPEXCEPTION_ALERT;
				} else if (rescode == 15) {
					setAlert("\u8ba4\u8bc1\u5931\u8d25\u3002\u53ef\u80fd\u7684\u539f\u56e0\u662f\u5f53\u524d\u8d26\u53f7\u5df2\u5728\u7ebf\u6216\u5176\u4ed6\u5f02\u5e38\u5bfc\u81f4\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u60c5\u51b5\u53ca\u8d26\u53f7\u60c5\u51b5\u5e76\u7a0d\u540e\u518d\u8bd5");
					exception = HTTPEXCEPTION_ALERT;
				} else if (rescode == 17) {
					setAlert("\u8ba4\u8bc1\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u60c5\u51b5\u53ca\u8d26\u53f7\u60c5\u51b5\u5e76\u7a0d\u540e\u518d\u8bd5");
					exception = HTTPEXCEPTION_ALERT;
				} else if (rescode == 26) {
					setAlert("\u8ba4\u8bc1\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u60c5\u51b5\u53ca\u8d26\u53f7\u60c5\u51b5\u5e76\u7a0d\u540e\u518d\u8bd5");
					exception = HTTPEXCEPTION_ALERT;
				} else if (rescode == 40) {
					setAlert("\u8ba4\u8bc1\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u60c5\u51b5\u53ca\u8d26\u53f7\u60c5\u51b5\u5e76\u7a0d\u540e\u518d\u8bd5");
					exception = HTTPEXCEPTION_ALERT;
				} else {
					setAlert("\u8ba4\u8bc1\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u60c5\u51b5\u53ca\u8d26\u53f7\u60c5\u51b5\u5e76\u7a0d\u540e\u518d\u8bd5");
					exception = HTTPEXCEPTION_ALERT;
				}

			}
		}
		return exception;
	}
	
	/**
	 * 登录
	 * 
	 * @return
	 */
	private int loginStateLogin_cmcc() {
		// Same contract as the EDU login: PAGEERROR unless the reply carries a result comment with
		// a return code, 0 leads to parserOfflineParam, and everything else becomes an alert.
		int exception = HTTPEXCEPTION_PAGEERROR;

		param = new ParamInterface() {

			@Override
			public void setParam(HttpMethod http) {
				 
				http.setPostData("USER", domain.account);
				http.setPostData("PWD", domain.password);
				http.setPostData("wlanacname",
						domain.wlanacname);
				http.setPostData("wlanuserip",
						domain.wlanuserip);
				http.setPostData("wlanacssid", "cmcc");
				http.setPostData("actiontype",
						domain.actiontype);
				// actiontype is posted under two keys, "actiontype" and "domain.actiontype".
				http.setPostData("domain.actiontype",
						domain.actiontype);
				http.setPostData("logonsessid",
						domain.logonsessid);
			}
		};
		Log.v("dongjie", "domain.url==" + domain.nextUrl + "user=="
				+ domain.account + "pws==" + domain.wlanacname + "name=="
				+ domain.wlanacname + "ip==" + domain.wlanuserip + "sessiond="
				+ domain.logonsessid);
		String content = postMethod(domain.nextUrl, param);
		if (content == null) { // 打开页面失败
			exception = HTTPEXCEPTION_WEBERROR;
		} else {

			RequestResult doresult = parserLoginResult(content);
			if (doresult != null && doresult.returnCode != null
					&& doresult.returnCode.length() != 0) {
				int rescode = -1;
				try {
					// A non-numeric return code becomes -1 and falls into the generic alert
					// branch.
					rescode = Integer.parseInt(doresult.returnCode);
				} catch (Exception e) {
					rescode = -1;
				}
				if (rescode == 0) {
					// 解析下线所需参数
					exception = parserOfflineParam(content);
				} else if (rescode == 0) {
					setAlert("\u767b\u5f55\u6210\u529f");
					exception = HTTPEXCEPTION_ALERT;
				} else if (rescode == 1) {
					setAlert("\u6b64\u53f7\u7801\u672a\u5f00\u901a\u6b64\u4e1a\u52a1\uff0c\u8bf7\u68c0\u67e5\u8d26\u53f7\u60c5\u51b5\u5e76\u7a0d\u540e\u518d\u8bd5");
					exception = HTTPEXCEPTION_ALERT;
				} else if (rescode == 2) {
					setAlert("\u7528\u6237\u72b6\u6001\u505c\u673a/\u5df2\u9500\u6237\uff0c\u8bf7\u786e\u8ba4\u540e\u91cd\u65b0\u8f93\u5165\u6216\u54a8\u8be210086");
					exception = HTTPEXCEPTION_ALERT;
				} else if (rescode == 3) {
					setAlert("\u7528\u6237\u5bc6\u7801\u9519\u8bef\u3002\u8bf7\u60a8\u4f7f\u7528\u201c\u81ea\u52a8\u767b\u5f55\u201d\u65b9\u5f0f\uff0c\u6216\u8005\u7f16\u8f91\u77ed\u4fe1\u201cCZWLANMM\u201d\u523010086\u83b7\u53d6\u65b0\u7684\u5bc6\u7801");
					exception = HTTPEXCEPTION_ALERT;
				} else if (rescode == 7) {
					setAlert("\u8ba4\u8bc1\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u60c5\u51b5\u53ca\u8d26\u53f7\u60c5\u51b5\u5e76\u7a0d\u540e\u518d\u8bd5");
					exception = HTTPEXCEPTION_ALERT;
				} else if (rescode == 8) {
					setAlert("\u8ba4\u8bc1\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u60c5\u51b5\u53ca\u8d26\u53f7\u60c5\u51b5\u5e76\u7a0d\u540e\u518d\u8bd5");
					exception = HTTPEXCEPTION_ALERT;
				} else if (rescode == 15) {
					setAlert("\u8ba4\u8bc1\u5931\u8d25\u3002\u53ef\u80fd\u7684\u539f\u56e0\u662f\u5f53\u524d\u8d26\u53f7\u5df2\u5728\u7ebf\u6216\u5176\u4ed6\u5f02\u5e38\u5bfc\u81f4\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u60c5\u51b5\u53ca\u8d26\u53f7\u60c5\u51b5\u5e76\u7a0d\u540e\u518d\u8bd5");
					exception = HTTPEXCEPTION_ALERT;
				} else if (rescode == 17) {
					setAlert("\u540c\u4e00\u7528\u6237\u6b63\u5728\u8ba4\u8bc1\u4e2d");
					exception = HTTPEXCEPTION_ALERT;
				} else if (rescode == 26) {
					setAlert("\u8ba4\u8bc1\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u60c5\u51b5\u53ca\u8d26\u53f7\u60c5\u51b5\u5e76\u7a0d\u540e\u518d\u8bd5");
					exception = HTTPEXCEPTION_ALERT;
				} else if (rescode == 40) {
					setAlert("\u8ba4\u8bc1\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u60c5\u51b5\u53ca\u8d26\u53f7\u60c5\u51b5\u5e76\u7a0d\u540e\u518d\u8bd5");
					exception = HTTPEXCEPTION_ALERT;
				} else {
					setAlert("\u8ba4\u8bc1\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u60c5\u51b5\u53ca\u8d26\u53f7\u60c5\u51b5\u5e76\u7a0d\u540e\u518d\u8bd5");
					exception = HTTPEXCEPTION_ALERT;
				}

			}

		}
		return exception;
	}

	/**
	 * Reads the first form's action from the success page into domain.nextUrl, which
	 * offlineStateOffline_cmcc later posts to. It also copies the hidden fields the logout needs,
	 * so HTTPEXCEPTION_PAGEERROR means no form or no fields were found.
	 */
	private int parserOfflineParam(String content) {
		int exception = HTTPEXCEPTION_PAGEERROR;

		HtmlParser parser = new HtmlParser(content);
		domain.nextUrl = parser.getArttibute("form", "action", "\"");
		
				if (domain.nextUrl != null) {
			HashMap<String, String> hash = parser.getParam("\"");
			if (hash.size() == 0) {
				exception = HTTPEXCEPTION_PAGEERROR;
			} else {
				domain.wlanacname = hash.get("wlanacname");
				domain.wlanuserip = hash.get("wlanuserip");
				domain.wlanacssid = hash.get("wlanacssid");
				Log.v("mywifi", "domain.ssid = " + domain.ssid);
				domain.actiontype = hash.get("actiontype");
				Log.v("mywifi", "actiontype = " + domain.actiontype);
				domain.languagetype = hash.get("languagetype");
				Log.v("mywifi", "domain.languagetypel = "
						+ domain.languagetype);
				domain.logonsessid = hash.get("logonsessid");
				Log.v("mywifi", "domain.logonsessid = " + domain.logonsessid);
				exception = 0;
			}
		}
		return exception;
	}
	
	/**
	 * Same as parserOfflineParam, but nextUrl comes from system property edu.portal.url with a
	 * fixed default. Since getProperty with a default cannot yield null, the null check always
	 * passes and only the field count decides.
	 */
	private int parserOfflineParam_BJedu(String content) {
		int exception = HTTPEXCEPTION_PAGEERROR;

		HtmlParser parser = new HtmlParser(content);
		domain.nextUrl = System.getProperty("edu.portal.url", "https://203.0.113.10:443/index.php");
				if (domain.nextUrl != null) {
			HashMap<String, String> hash = parser.getParamBJEDU("\"");
			if (hash.size() == 0) {
				exception = HTTPEXCEPTION_PAGEERROR;
			} else {
				domain.wlanacname = hash.get("wlanacname");
				Log.v("mywifi", "domain.wlanacname = " + domain.wlanacname);
				domain.wlanuserip = hash.get("wlanuserip");
				Log.v("mywifi", "domain.wlanuserip = " + domain.wlanuserip);
				domain.wlanacssid = hash.get("wlanacssid");
				Log.v("mywifi", "domain.ssid = " + domain.ssid);
				domain.actiontype = hash.get("actiontype");
				Log.v("mywifi", "actiontype = " + domain.actiontype);
				domain.languagetype = hash.get("languagetype");
				Log.v("mywifi", "domain.languagetypel = "
						+ domain.languagetype);
				domain.logonsessid = hash.get("logonsessid");
				Log.v("mywifi", "domain.logonsessid = " + domain.logonsessid);
				exception = 0;
			}
		}
		return exception;
	}
	
	// 从返回页面的注释中解析认证结果
		private RequestResult parserLoginResult(String content) {
			RequestResult requestResult = null;
			int indexof = content.indexOf("<!-- cmcc");
			if (indexof == -1) {
				indexof = content.indexOf("<!-- cmcccs");
				if (indexof == -1) {
					indexof = content.indexOf("<!--cmcccs");
					if (indexof == -1) {
						return null;
					}
				}
			}
			String s = content.substring(indexof, content.length());
			indexof = s.indexOf("-->");
			s = s.substring(0, indexof + 3);
			Log.v("TAG", "requestResult = " + s);
			requestResult = new RequestResult("|", s);
			return requestResult;
		}
	/**
	 * EDU variant that accepts only the "<!-- cmcc" marker before handing the comment to
	 * RequestResult.
	 */
	private RequestResult parserLoginResult_edu(String content) {
		RequestResult requestResult = null;
		int indexof = content.indexOf("<!-- cmcc");
		if (indexof == -1) {
			return null;
		}
		String s = content.substring(indexof, content.length());
		indexof = s.indexOf("-->");
		s = s.substring(0, indexof + 3);
		Log.v("TAG", "requestResult = " + s);
		requestResult = new RequestResult("|", s);
		return requestResult;
	}

	/**
	 * Posts the gate fields gathered by parserGate to domain.nextUrl through the EDU connection
	 * API. The reply is parsed as an EDU login page, so 0 means the login fields are ready.
	 */
	private int loginStateGate_edu() {
		int exception = 0;
		param = new ParamInterface() {

			@Override
			public void setParam(HttpMethod http) {
				http.setPostData("wlanacip", domain.wlanacip);
				http.setPostData("wlanacname", domain.wlanacname);
				http.setPostData("wlanuserip", domain.wlanuserip);
				http.setPostData("ssid", domain.ssid);
				http.setPostData("portalurl", domain.portalurl);
			}
		};
		String url = domain.nextUrl;
		String content = postMethod_edu(url, param);

		if (content == null) {
			
			exception = HTTPEXCEPTION_WEBERROR;
		} else {
			exception = parserMainPage_edu(content);
		}
		return exception;
	}
	
	/**
	 * Replaces the shared domain with whatever the CMCC ConfigManager has cached, so a later
	 * offline call can use the saved logout fields.
	 */
	public void getBufferParam() {
		config = new ConfigManager(context, ConfigManager.CMCC);
		domain = config.getOfflineConfig_bj();
	}
	
	/**
	 * Posts the gate fields to domain.nextUrl and parses the reply as a CMCC login page, returning
	 * 0 when the login form was found.
	 */
	private int loginStateGate_cmcc() {
		int exception = 0;

		param = new ParamInterface() {

			@Override
			public void setParam(HttpMethod http) {
				http.setPostData("wlanacip", domain.wlanacip);
				http.setPostData("wlanacname", domain.wlanacname);
				http.setPostData("wlanuserip", domain.wlanuserip);
				http.setPostData("ssid", domain.ssid);
				http.setPostData("portalurl", domain.portalurl);
			}
		};
		String url = domain.nextUrl;
		String content = postMethod(url, param);
		if (content == null) { // 打开页面失败
			exception = HTTPEXCEPTION_WEBERROR;
		} else {
			exception = parserMainPage_cmcc(content);
		}
		return exception;
	}

	/**
	 * 解析初始页面与用户端状态
	 * 
	 * @return
	 */
	private int loginStateIndex_cmcc() {
		int exception = 0;
		String url = System.getProperty("probe.url", INDEXURL);
		String content = getMethod(url);
		if (content == null) { // 打开页面失败
			exception = HTTPEXCEPTION_WEBERROR;
		} else {
			if (is_NORMALONLINE(content)) { // 判断是否在线
				exception = HTTPEXCEPTION_NORMALONLINE;
			} else if (hasGate_cmcc(content)) { // 判断是否要经过网关
				int resultCode = parserGate(content);
				if (resultCode == 0) {
					exception = HTTPEXCEPTION_HASGATE;
				} else {
					exception = HTTPEXCEPTION_PAGEERROR;
				}
			} else { // 打开登陆界面
				exception = parserMainPage_cmcc(content);
			} 
		}
		return exception;
	}

	/**
	 * 解析初始页面与用户端状态
	 * 
	 * @return
	 */
	public int loginStateIndex_edu() {
		Log.v("TAG", "loginstateIndex");
		int exception = 0;
		String url = System.getProperty("probe.url", INDEXURL);
		String content = getMethod(url);
		if (content == null) { // 打开页面失败
			exception = HTTPEXCEPTION_WEBERROR;
		} else {
			if (is_NORMALONLINE(content)) { // 判断是否在线
				exception = HTTPEXCEPTION_NORMALONLINE;
			} else if (hasGate_cmcc(content)) { // 判断是否要经过网关
				int resultCode = parserGate(content);
				if (resultCode == 0) {
					exception = HTTPEXCEPTION_HASGATE;
				} else {
					exception = HTTPEXCEPTION_PAGEERROR;
				}
			} else { // 打开登陆界面
				exception = parserMainPage_edu(content);
			}
		}
		return exception;
	}

	/**
	 * A gate is detected only by this exact, case-sensitive body tag.
	 */
	public boolean hasGate_cmcc(String html) {
		int indexof = html.indexOf("<body onload=\"autosubmit()\">");
		if (indexof != -1) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Lowercases the whole page before parsing, so nextUrl and every stored field value are
	 * lowercase. It stores wlanacip, wlanacname, wlanuserip, ssid and portalurl, which the gate
	 * POSTs send back.
	 */
	public int parserGate(String content) {
		int exception = HTTPEXCEPTION_PAGEERROR;
		content = content.toLowerCase();
		HtmlParser parser = new HtmlParser(content);
		domain.nextUrl = parser.getArttibute("form", "action", "\"");
		if (domain.nextUrl != null) {
			HashMap<String, String> hash = parser.getParam("\"");
			if (hash.size() == 0) {
				exception = HTTPEXCEPTION_PAGEERROR;
			} else {
				domain.wlanacip = hash.get("wlanacip");
				Log.v("mywifi", "domain.wlanacip = " + domain.wlanacip);
				domain.wlanacname = hash.get("wlanacname");
				Log.v("mywifi", "domain.wlanacname = " + domain.wlanacname);
				domain.wlanuserip = hash.get("wlanuserip");
				Log.v("mywifi", "domain.wlanuserip = " + domain.wlanuserip);
				domain.ssid = hash.get("ssid");
				Log.v("mywifi", "domain.ssid = " + domain.ssid);
				domain.portalurl = hash.get("portalurl");
				Log.v("mywifi", "domain.portalurl = " + domain.portalurl);
				exception = 0;
			}
		}
		return exception;
	}
	
	/**
	 * Gate parser using the fixed EDU portal URL and getParamBJEDU; an empty field map is logged
	 * and returns HTTPEXCEPTION_PAGEERROR.
	 */
	public int parserGate_edu(String content) {
		int exception = HTTPEXCEPTION_PAGEERROR;
		content = content.toLowerCase();
		HtmlParser parser = new HtmlParser(content);
		domain.nextUrl = System.getProperty("edu.portal.url", "https://203.0.113.10:443/index.php");
				if (domain.nextUrl != null) {
			HashMap<String, String> hash = parser.getParamBJEDU("\"");
			if (hash.size() == 0) {
				Log.v("TAG", "\u9000\u51fa\u767b\u5f55");
			} else {
				domain.wlanacip = hash.get("wlanacip");
				domain.wlanacname = hash.get("wlanacname");
				domain.wlanuserip = hash.get("wlanuserip");
				domain.ssid = hash.get("ssid");
				domain.portalurl = hash.get("portalurl");
				exception = 0;
			}
		}
		return exception;
	}
	
	/**
	 * Parses the login page without changing its case. The hidden field wlanacssid is stored into
	 * domain.ssid; an empty field map leaves HTTPEXCEPTION_PAGEERROR.
	 */
	private int parserMainPage_cmcc(String html) {
		int exception = HTTPEXCEPTION_PAGEERROR;
		HtmlParser parser = new HtmlParser(html);
		domain.nextUrl = parser.getArttibute("form", "action", "\"");
		Log.e("TAG", "url====" + domain.nextUrl);
		if (domain.nextUrl != null) {
			HashMap<String, String> hash = parser.getParam("\"");
			if (hash.size() == 0) {
				Log.v("TAG", "parser failed");
			} else {
				domain.wlanacname = hash.get("wlanacname");
				Log.v("TAG", "domain.wlanname==" + domain.wlanacname);
				Log.v("TAG", "domain.wlanacip = " + domain.wlanacip);
				domain.wlanuserip = hash.get("wlanuserip");
				Log.v("TAG", "domain.wlanuserip = " + domain.wlanuserip);
				domain.ssid = hash.get("wlanacssid");
				Log.v("TAG", "domain.wlanacssid = " + domain.wlanacssid);
				domain.actiontype = hash.get("actiontype");
				domain.languagetype = hash.get("languagetype");
				Log.v("TAG", "languagetype = " + domain.languagetype);
				domain.logonsessid = hash.get("logonsessid");
				Log.v("TAG", "domain.logonsessid = " + domain.logonsessid);
				exception = 0;
			}

		}
		return exception;
	}
	/**
	 * Lowercases the page, takes nextUrl from the fixed EDU portal setting instead of the form,
	 * and reads the hidden fields with getParamBJEDU.
	 */
	private int parserMainPage_edu(String html) {
		int exception = HTTPEXCEPTION_PAGEERROR;
		html = html.toLowerCase();
		HtmlParser parser = new HtmlParser(html);
		domain.nextUrl = System.getProperty("edu.portal.url", "https://203.0.113.10:443/index.php");
		if (domain.nextUrl != null) {
			HashMap<String, String> hash = parser.getParamBJEDU("\"");
			if (hash.size() == 0) {
				Log.v("TAG", "parser failed");
			} else {
				domain.wlanacname = hash.get("wlanacname");
				Log.v("TAG", "domain.wlanname==" + domain.wlanacname);
				Log.v("TAG", "domain.wlanacip = " + domain.wlanacip);
				domain.wlanuserip = hash.get("wlanuserip");
				Log.v("TAG", "domain.wlanuserip = " + domain.wlanuserip);
				domain.ssid = hash.get("wlanacssid");
				Log.v("TAG", "domain.wlanacssid = " + domain.wlanacssid);
				domain.actiontype = hash.get("actiontype");
				Log.v("TAG", "domain.actiontype = " + domain.actiontype);
				domain.languagetype = hash.get("languagetype");
				Log.v("TAG", "languagetype = " + domain.languagetype);
				domain.logonsessid = hash.get("logonsessid");
				Log.v("TAG", "domain.logonsessid = " + domain.logonsessid);
				exception = 0;
			}

		}
		return exception;
	}

	/**
	 * Same as parserMainPage_edu except that the page keeps its original case.
	 */
	private int parserMainPage_edu2(String html) {
		int exception = HTTPEXCEPTION_PAGEERROR;
		HtmlParser parser = new HtmlParser(html);
		domain.nextUrl = System.getProperty("edu.portal.url", "https://203.0.113.10:443/index.php");
		Log.e("TAG", "url====" + domain.nextUrl);
		if (domain.nextUrl != null) {
			HashMap<String, String> hash = parser.getParamBJEDU("\"");
			if (hash.size() == 0) {
				Log.v("TAG", "parser failed");
			} else {
				domain.wlanacname = hash.get("wlanacname");
				Log.v("TAG", "domain.wlanname==" + domain.wlanacname);
				domain.wlanuserip = hash.get("wlanuserip");
				Log.v("TAG", "domain.wlanuserip = " + domain.wlanuserip);
				domain.ssid = hash.get("wlanacssid");
				Log.v("TAG", "domain.wlanacssid = " + domain.wlanacssid);
				domain.actiontype = hash.get("actiontype");
				Log.v("TAG", "domain.actiontype = " + domain.actiontype);
				domain.languagetype = hash.get("languagetype");
				Log.v("TAG", "languagetype = " + domain.languagetype);
				domain.logonsessid = hash.get("logonsessid");
				Log.v("TAG", "domain.logonsessid = " + domain.logonsessid);
				exception = 0;
			}

		}
		return exception;
	}

	/**
	 * 获取http用户端状态类型 包括在线,离线,缓存为空,SSID不为CMCC
	 * 
	 * @return 错误码
	 */
	public int checkHttpState(String ssid) {
		int exception = CHECKSTATE_ERROR;
		if (wifi == null) {
			wifi = new MyWifiManager(context);
		}

		WifiInfo repeat = wifi.getConectInfo();
		if (repeat == null) {
			exception = CHECKSTATE_ERROR;
		} else if (repeat.getSSID() == null) {
			exception = CHECKSTATE_ERROR;
		} else if (!repeat.getSSID().replace("\"", "").equals(ssid)) {// 此SDK的SSID带引号
			exception = CHECKSTATE_ELSPOT;
		} else {
			// Only CMCC and CMCC-EDU select a cache; any other SSID keeps whatever config was last
			// assigned.
			if (ssid.equals("CMCC")) {
				config = new ConfigManager(context, ConfigManager.CMCC);
			} else if (ssid.equals("CMCC-EDU")) {
				config = new ConfigManager(context, ConfigManager.EDU);
			}
			boolean isOnline = config.readState();
			Log.v("TAG", "\u5224\u65ad\u7528\u6237\u662f\u5426\u767b\u5f55\u6210\u529f\u5728\u7ebf+++++" + isOnline);
			if (!isOnline) {
				exception = CHECKSTATE_NORMALOFFLINE;
			} else {
				Bean_CMCC domianTemp = config.getOfflineConfig_bj();
				if (domianTemp == null) {
					exception = CHECKSTATE_NOCACHE;
				} else {
					// The cached session replaces the shared domain only when one exists.
					domain = domianTemp;
					exception = CHECKSTATE_OK;
				}
			}
		}

		return exception;
	}

	/**
	 * 设置进度条与信息
	 * 
	 * @param pd
	 */
	public void setProgressDialog(ProgressDialog pd, MyAsyncTask task) {
		this.pd = pd;
		this.task = task;
	}

	/**
	 * Silently ignored until setProgressDialog has supplied a task.
	 */
	public void setText(String text) { // 设置文字
		if (task != null) {
			task.updateProgressMessage(text);
		}
	}

	/**
	 * Starts a thread that moves iProgress toward max, slowing as it nears the target. When
	 * iProgress passes max it steps back and forward, so it holds at max+1 until max rises. max of
	 * -1 sets 100 and stops, and max of 100 steps every 33 ms until the loop ends past 100.
	 */
	private void startProgressDialog() { // 开始进度
		max = 0;
		if (pd != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					iProgress = 0;
					do {
						if (max == -1) {
							pd.setProgress(100);
							break;
						}
						if (iProgress <= max) {
							pd.setProgress(iProgress);
						} else {
							iProgress--;
						}
						try {
							if (max == 100) {
								Thread.sleep(1000 / 30);
							} else {
								// 距离目标越近，进度走得越慢
								long sleepCode = max - iProgress > 50 ? 50 : max
										- iProgress;
								// The gap is capped at 50 and integer-divided by 5. Example with
								// max 60: at iProgress 0 the gap is 50, giving 50*(0+1)=50 ms; at
								// 55 the gap is 5, giving 50*(9+1)=500 ms; at 60 it is 550 ms.
								long realSleepCode = 50 * ((50 - sleepCode) / 5 + 1);
								Thread.sleep(realSleepCode);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						iProgress++;
					} while (iProgress < 101);
				}
			}).start();
		}
	}

	// 将内容存入文件
	public static void writeFile(String content, String filename) {
		HttpMethod http = new HttpMethod();
		byte data[] = content.getBytes();
		http.writeFile(data, filename + ".txt");
	}

	/**
	 * Always returns null.
	 */
	public String getTCInformation() {
		return null;
	}

	/**
	 * Waits 3 s, then checks the connected SSID up to four times about 1 s apart, accepting it
	 * bare or in quotes. A match counts only on the third or fourth check. Example: a match every
	 * time returns 0 after about 6 s, while a mismatch on the fourth check returns -1.
	 */
	private int checkSpotState(String ssid) {
		int exception = -1;
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		if (wifi == null) {
			wifi = new MyWifiManager(context);
		}
		WifiInfo repeat = null;
		Log.v("TAG", "checkSpot!!!");
		for (int i = 0; i < 4; i++) {
			repeat = wifi.getConectInfo();
			if (repeat != null && repeat.getSSID() != null
					&& (repeat.getSSID().equals(ssid)
							|| repeat.getSSID().equals("\"" + ssid + "\""))) {
				Log.v("TAG", "checkSpot == true,ssid=" + repeat.getSSID());
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// 需在第3次及以后的检测中确认已连接
				if (i >= 2)
					return 0;
			} else {
				if (i == 3) {
					return exception;
				}
				Log.v("TAG", "waiting 1s ");
				if (repeat != null && repeat.getSSID() != null) {
					Log.v("TAG", "ssid = " + repeat.getSSID());
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		return exception;
	}

	/**
	 * Online means only that the body contains the lowercase substring "baidu" anywhere; the
	 * search is case-sensitive.
	 */
	private boolean is_NORMALONLINE(String htmlcontent) {
		int indexof = htmlcontent.indexOf("baidu");
		if (indexof != -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Holds the fields of a portal result comment in order: identiy, identiyOpera, returnCode,
	 * message, tcmessage, serviceurl, tcserviceurl. Fields beyond the last complete one stay null.
	 */
	private class RequestResult {
		public String identiy;
		public String identiyOpera;
		public String returnCode;
		public String message;
		public String serviceurl;
		public String tcserviceurl;
		public String tcmessage;

		public final String key_identiy = "identiy";
		public final String key_identiyOpera = "identiyOpera";
		public final String key_returnCode = "returnCode";
		public final String key_message = "message";
		public final String key_tcmessage = "tcmessage";
		public final String key_serviceurl = "serviceurl";
		public final String key_tcserviceurl = "tcserviceurl";

		public RequestResult() {

		}

		public RequestResult(String paramsplit, String content) {
			getParam(paramsplit, content);
		}

		/**
		 * Example: "<!-- cmcc|op|0|ok|-->" is trimmed to " cmcc|op|0|ok|", giving identiy " cmcc",
		 * identiyOpera "op", returnCode "0" and message "ok". Then no further "|" is found, so it
		 * returns. A field is stored only when a separator follows it.
		 */
		public HashMap<String, String> getParam(String paramsplit,
				String content) {

			int indexof = -1;
			String s = content;
			// 去掉头尾<!-- -->
			content = content.substring(4, content.length() - 3);
			HashMap<String, String> param = new HashMap<String, String>();
			indexof = content.indexOf(paramsplit);
			if (indexof == -1) {
				return param;
			}

			identiy = content.substring(0, indexof);
			param.put(key_identiy, identiy);
			s = content.substring(indexof + 1, content.length());
			indexof = s.indexOf(paramsplit);
			if (indexof == -1) {
				return param;
			}

			identiyOpera = s.substring(0, indexof);
			param.put(key_identiyOpera, identiyOpera);

			s = s.substring(indexof + 1, s.length());

			indexof = s.indexOf(paramsplit);
			if (indexof == -1) {
				return param;
			}

			returnCode = s.substring(0, indexof);
			param.put(key_returnCode, returnCode);
			s = s.substring(indexof + 1, s.length());

			indexof = s.indexOf(paramsplit);
			if (indexof == -1) {
				return param;
			}

			message = s.substring(0, indexof);
			param.put(key_message, message);
			s = s.substring(indexof + 1, s.length());

			indexof = s.indexOf(paramsplit);
			if (indexof == -1) {
				return param;
			}
			tcmessage = s.substring(0, indexof);
			param.put(key_tcmessage, tcmessage);
			s = s.substring(indexof + 1, s.length());

			indexof = s.indexOf(paramsplit);
			if (indexof == -1) {
				return param;
			}
			serviceurl = s.substring(0, indexof);
			param.put(key_serviceurl, serviceurl);
			s = s.substring(indexof + 1, s.length());

			indexof = s.indexOf(paramsplit);
			if (indexof == -1) {
				return param;
			}
			tcserviceurl = s.substring(0, indexof);
			param.put(key_tcserviceurl, tcserviceurl);

			// The text after the seventh separator is cut off but never stored.
			s = s.substring(indexof + 1, s.length());

			return param;
		}
	}
}
