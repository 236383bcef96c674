/*
 * Shows what the remaining allowance of one resource type (WLAN, mobile data, local 3G or local
 * idle-time data) could be spent on. onCreate reads the type, the remaining amount and two page
 * addresses from the launching Intent, then initView fills a list of ten usage categories, each
 * with an estimate computed from the amount. Tapping a row first checks the current network and
 * may raise a confirm dialog; the chosen action then runs through showtype, keyed by type and row
 * position. An action opens a page in NewWebView, launches a package, or shows a dialog of up to
 * three suggested apps, each of which launches or falls back to a page. The fields postion,
 * someApp, views and the two dialogs carry state from one click to the next.
 */
package com.zentezo.g3wlan.client.beijing.activity.remainder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.ToastOrPop;
import com.zentezo.g3wlan.client.beijing.activity.webview.NewWebView;
import com.zentezo.g3wlan.client.beijing.adpter.RemainderListAdapter;
import com.zentezo.g3wlan.client.beijing.function.manager.BJWifiManager;
import com.zentezo.g3wlan.client.beijing.function.manager.CheckMangerNetWrok;
import com.zentezo.g3wlan.client.beijing.function.manager.DialogManager;
import com.zentezo.g3wlan.client.beijing.function.manager.IntentManager;
import com.zentezo.g3wlan.client.beijing.function.manager.bjhttp.login.HttpNewsPost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 查看剩余流量可以用途页面
 * 
 */
public class RemainderActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Resource type code set in onCreate from the "type" extra: 1 mobile data, 2 WLAN, 4
	 * idle-time, 5 local 3G. It picks the row list, the click dispatcher and the network prompt.
	 */
	private int datatype;
	private TextView remaindertitle, remainder_message;
	// 微信,QQ,飞信包名
	private static final String WeixinPack = "com.tencent.mm";
	private static final String QQPack = "com.tencent.mobileqq";
	private static final String FeixinPack = "cn.com.fetion";
	// 优酷，PPS,爱奇艺包名
	private static final String YoukuPack = "com.youku.phone";
	private static final String PPSPack = "tv.pps.mobile";
	private static final String AiqiyiPack = "com.qiyi.video";
	// 新浪，腾迅微博包名
	private static final String XinlangWeiboPack = "com.sina.weibo";
	private static final String TenxunWeiboPack = "com.tencent.WBlog";
	// 谷歌,百度,高德地图包名
	private static final String GoogleMapPack = "com.google.android.apps.maps";
	private static final String BaiduMapPack = "com.baidu.BaiduMap";
	private static final String GaodeMapPack = "com.autonavi.minimap";
	// 游戏大厅,酷狗音乐,QQ音乐包名
	private static final String QQGamePack = "cn.emagsoftware.gamehall";
	private static final String KugouPack = "com.kugou.android";
	private static final String QQyinyuePack = "com.tencent.qqmusic";
	// 各客户端未安装时打开的网页地址
	private static final String Weixinurl = "http://a.10086.cn/pams2/l/s.do?gId=100001195100930100001752138300002470355&c=1528&j=l&p=72&src=90.110009.0090";
	private static final String QQurl = "http://web2.qq.com/";
	private static final String feixinurl = "http://a.10086.cn/pams2/l/s.do?gId=100009866101377100000003613300000004294&c=1528&j=l&p=72&src=90.110009.0090";
	private static final String Youkuurl = "http://a.10086.cn/pams2/l/s.do?gId=100001195111899100000575958300000033601&c=1528&j=l&p=72&src=90.110009.0090";
	private static final String PPSurl = "http://www.pps.tv/";
	private static final String Aiqiyiurl = "http://a.10086.cn/pams2/l/s.do?gId=100002337196833100001755288300002478830&c=1528&j=l&p=72&src=90.110009.0090";
	private static final String xinlangweibourl = "http://weibo.com/";
	private static final String tengxunweibourl = "http://t.qq.com";
	private static final String googlemapurl = "http://ditu.google.cn/";
	private static final String baidumapurl = "http://a.10086.cn/pams2/l/s.do?gId=100001195114843100000273990300000415654&c=1528&j=l&p=72&src=90.110009.0090";
	private static final String gaodemapurl = "http://a.10086.cn/pams2/l/s.do?gId=100023962101354100000716153300001258335&c=1528&j=l&p=72&src=90.110009.0090";
	private static final String QQGameurl = "http://a.10086.cn/pams2/l/s.do?gId=100001195101377100000021328300000034255&c=1528&j=l&p=72&src=90.110009.0090";
	private static final String kugouurl = "http://a.10086.cn/pams2/l/s.do?gId=100000019100237100000784309300001192249&c=1528&j=l&p=72&src=90.110009.0090";
	private static final String qqyinyueurl = "http://a.10086.cn/pams2/l/s.do?gId=100002337100930100001754399300002470357&c=1528&j=l&p=72&src=90.110009.0090";
	// 页面入口
	private String Htmlurl = "";// 浏览器
	private String Newsurl = ""; // 看新闻
	private TextView message, flowtext;
	private Button btn_confrim, btnbreak, btn_clean, btn_skip;
	private LinearLayout flowLayout;
	private LayoutInflater inflater;
	private ListView listView;
	/**
	 * Remaining amount from the "data" extra, treated as KB. initView shows it as MB above 1024,
	 * and every count* estimate divides it.
	 */
	private float flowdata;
	private IntentManager intentManager;
	private CheckMangerNetWrok cMangerNetWrok;
	private DialogManager dm = null;
	private Dialog hoursdialog = null;
	private Dialog dialog = null;
	/**
	 * App list behind the open suggestion dialog. onClick reads entry i when slot i of views is
	 * tapped, so it must stay in the same order as views.
	 */
	private ArrayList<RemainderInfo> someApp;
	/**
	 * Dialog slot holders in slot order (0 is the first row), built by showAPPDialog and matched
	 * against the clicked view in onClick.
	 */
	private ArrayList<InfoView> views;

	private Intent intent;

	/**
	 * Private preferences file "RemainderTime"; the last stamp is kept under the key "time".
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remainderflow);
		sp = getSharedPreferences("RemainderTime", Context.MODE_PRIVATE);

		cMangerNetWrok = new CheckMangerNetWrok(this);
		intentManager = new IntentManager(this);
		dm = new DialogManager(this);
		remaindertitle = (TextView) findViewById(R.id.remainder_flow_title);
		remainder_message = (TextView) findViewById(R.id.remainder_message);
		// Only the four listed type strings set datatype. The WLAN branch sets only the title,
		// because initView hides the amount layout for that type.
		String typetemp = getIntent().getStringExtra("type");
		if (typetemp.equals("wlan")) {
			datatype = 2;
			remaindertitle.setText("剩余WLAN资源用途");

		} else if (typetemp.equals("gprs")) {
			datatype = 1;
			remaindertitle.setText("剩余移动数据流量用途");
			remainder_message.setText("您当前移动数据流量剩余为");

		} else if (typetemp.equals("td")) {
			datatype = 5;
			remaindertitle.setText("剩余3G本地流量用途");
			remainder_message.setText("您当前免费3G本地流量剩余为");

		} else if (typetemp.equals("ide")) {
			remaindertitle.setText("剩余本地闲时流量用途");
			remainder_message.setText("您当前本地闲时流量剩余为");

			datatype = 4;
		}

		// Falls back to 0 when the extra is absent, which makes every estimate round to zero.
		flowdata = getIntent().getFloatExtra("data", 0);
		// Starting page addresses from the Intent. The click handlers overwrite both with
		// HttpNewsPost values before they are used.
		Htmlurl = getIntent().getStringExtra("html");
		Newsurl = getIntent().getStringExtra("news");
		inflater = getLayoutInflater();
		initView();
	}

	
	private void saveTime() {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("time", nowTime());
		editor.commit();
	}

	/**
	 * Stamp as "yyyyMMdd,HHmmss", so splitting on the comma gives the date part and the
	 * time-of-day part as two numeric strings.
	 */
	private String nowTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd,HHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		String newdate = dateFormat.format(curDate);
		return newdate;
	}

	private String getLastTime() {
		return sp.getString("time", "");
	}

	/**
	 * Each entry holds icon, label, package name and fallback page address. List order fixes the
	 * dialog slot, so the first entry fills slot one.
	 */
	private ArrayList<RemainderInfo> getVideos() {
		ArrayList<RemainderInfo> infos = new ArrayList<RemainderInfo>();
		RemainderInfo info = new RemainderInfo(getResources().getDrawable(
				R.drawable.youkuicon), "优酷", YoukuPack,
				Youkuurl);
		infos.add(info);
		RemainderInfo info1 = new RemainderInfo(getResources().getDrawable(
				R.drawable.ppsicon), "PPS", PPSPack, PPSurl);
		infos.add(info1);
		RemainderInfo info2 = new RemainderInfo(getResources().getDrawable(
				R.drawable.aiqiyiicon), "爱奇艺", AiqiyiPack,
				Aiqiyiurl);
		infos.add(info2);
		return infos;
	}

	private ArrayList<RemainderInfo> getMaps() {
		ArrayList<RemainderInfo> infos = new ArrayList<RemainderInfo>();
		RemainderInfo info = new RemainderInfo(getResources().getDrawable(
				R.drawable.gaodemapicon), "高德地图", GaodeMapPack,
				gaodemapurl);
		infos.add(info);
		RemainderInfo info1 = new RemainderInfo(getResources().getDrawable(
				R.drawable.baidumapicon), "百度地图", BaiduMapPack,
				baidumapurl);
		infos.add(info1);
		RemainderInfo info2 = new RemainderInfo(getResources().getDrawable(
				R.drawable.googlemapicon), "谷歌地图", GoogleMapPack,
				googlemapurl);
		infos.add(info2);
		return infos;
	}

	private ArrayList<RemainderInfo> getWeibos() {
		ArrayList<RemainderInfo> infos = new ArrayList<RemainderInfo>();
		RemainderInfo info = new RemainderInfo(getResources().getDrawable(
				R.drawable.xinlangweiboicon), "新浪微博", XinlangWeiboPack,
				xinlangweibourl);
		infos.add(info);
		RemainderInfo info1 = new RemainderInfo(getResources().getDrawable(
				R.drawable.tengxunweiboicon), "腾讯微博", TenxunWeiboPack,
				tengxunweibourl);
		infos.add(info1);
		return infos;
	}

	private ArrayList<RemainderInfo> getMusic() {
		ArrayList<RemainderInfo> infos = new ArrayList<RemainderInfo>();
		RemainderInfo info = new RemainderInfo(getResources().getDrawable(
				R.drawable.kugouicon), "酷狗音乐", KugouPack, kugouurl);
		infos.add(info);
		RemainderInfo info1 = new RemainderInfo(getResources().getDrawable(
				R.drawable.qqyinyueicon), "QQ音乐", QQyinyuePack,
				qqyinyueurl);
		infos.add(info1);
		return infos;
	}

	private ArrayList<RemainderInfo> getTalk() {
		ArrayList<RemainderInfo> infos = new ArrayList<RemainderInfo>();
		RemainderInfo info = new RemainderInfo(getResources().getDrawable(
				R.drawable.feixinicon), "飞信", FeixinPack, feixinurl);
		infos.add(info);
		RemainderInfo info1 = new RemainderInfo(getResources().getDrawable(
				R.drawable.qqicon), "QQ", QQPack, QQurl);
		infos.add(info1);
		RemainderInfo info2 = new RemainderInfo(getResources().getDrawable(
				R.drawable.weixinicon), "微信", WeixinPack, Weixinurl);
		infos.add(info2);
		return infos;
	}

	/**
	 * Must run after onCreate has set datatype and flowdata, since both the amount text and the
	 * row list depend on them.
	 */
	private void initView() {
		flowLayout = (LinearLayout) findViewById(R.id.remainder_flow_layout);
		if (datatype == 2)
			flowLayout.setVisibility(View.GONE);
		btnbreak = (Button) findViewById(R.id.remainder_break);
		btnbreak.setOnClickListener(this);
		flowtext = (TextView) findViewById(R.id.remainder_flow);
		
		// The test is strictly greater than 1024. 1536 shows "1.50MB", while exactly 1024 shows
		// "1024.0KB" because float concatenation keeps the ".0".
		if (flowdata > 1024)
			flowtext
			.setText(String.format("%.2f", (float) flowdata / 1024)
					+ "MB");
		else
			flowtext.setText(flowdata + "KB");

		listView = (ListView) findViewById(R.id.remainder_listview);
		
		ArrayList<RemainderInfo> arrayList = null;
		// Chooses the row order for the type. Row positions from onItemClick are read against this
		// same order by the matching showApp_* method.
		switch (datatype) {
		case 1:
			arrayList = getGprsRemainders();
			break;
		case 2:
			arrayList = getWlanRemainders();
			break;
		case 4:
			arrayList = getidleRemainders();
			break;
		case 5:
			arrayList = get3GRemainders();
			break;
		}
		// The adapter also receives datatype, so it can lay out rows per type.
		RemainderListAdapter adapter = new RemainderListAdapter(arrayList, this,
				inflater, datatype);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 用剩余WLAN资源去的listview所对应的数据
	 * 
	 * @return
	 */
	private ArrayList<RemainderInfo> getWlanRemainders() {
		// Row order here must match the cases of showApp_wlan: 0 apps, 1 video, 2 games, 3 weibo,
		// 4 music, 5 maps, 6 news, 7 web pages, 8 chat, 9 novels. Reordering one without the other
		// opens the wrong action.
		ArrayList<RemainderInfo> remainderInfos = new ArrayList<RemainderInfo>();
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_app), "下应用", countapp()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_video), "看视频", countVideo()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_game), "玩游戏", countGame()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_weibo), "刷微博", countWeibo()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_music), "听音乐", countMusic()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_map), "查地图", countMap()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_news), "看新闻", countNews()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_html), "浏览网页", countHTML()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_weixin), "聊天", countWeixin()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_novel), "看小说", countnovel()));
		return remainderInfos;
	}

	/**
	 * 用剩余gprs流量去的listview所对应的数据
	 * 
	 * @return
	 */
	private ArrayList<RemainderInfo> getGprsRemainders() {
		// Order matches showApp_gprs: web pages, news, weibo, novels, music, chat, apps, video,
		// maps, games. Each label is paired with the estimate from the count* method beside it.
		ArrayList<RemainderInfo> remainderInfos = new ArrayList<RemainderInfo>();
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_html), "浏览网页", countHTML()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_news), "看新闻", countNews()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_weibo), "刷微博", countWeibo()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_novel), "看小说", countnovel()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_music), "听音乐", countMusic()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_weixin), "聊天", countWeixin()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_app), "下应用", countapp()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_video), "看视频", countVideo()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_map), "查地图", countMap()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_game), "玩游戏", countGame()));
		return remainderInfos;
	}

	/**
	 * 用剩余3G本地流量去的listview所对应的数据
	 * 
	 * @return
	 */
	private ArrayList<RemainderInfo> get3GRemainders() {
		// Order matches showApp_td: weibo, apps, news, web pages, novels, music, chat, video,
		// games, maps.
		ArrayList<RemainderInfo> remainderInfos = new ArrayList<RemainderInfo>();
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_weibo), "刷微博", countWeibo()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_app), "下应用", countapp()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_news), "看新闻", countNews()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_html), "浏览网页", countHTML()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_novel), "看小说", countnovel()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_music), "听音乐", countMusic()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_weixin), "聊天", countWeixin()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_video), "看视频", countVideo()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_game), "玩游戏", countGame()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_map), "查地图", countMap()));
		return remainderInfos;
	}

	/**
	 * 用剩余闲时流量去的listview所对应的数据
	 * 
	 * @return
	 */
	private ArrayList<RemainderInfo> getidleRemainders() {
		// Order matches showApp_ide: music, chat, weibo, novels, video, games, apps, web pages,
		// news, maps.
		ArrayList<RemainderInfo> remainderInfos = new ArrayList<RemainderInfo>();
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_music), "听音乐", countMusic()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_weixin), "聊天", countWeixin()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_weibo), "刷微博", countWeibo()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_novel), "看小说", countnovel()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_video), "看视频", countVideo()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_game), "玩游戏", countGame()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_app), "下应用", countapp()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_html), "浏览网页", countHTML()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_news), "看新闻", countNews()));
		remainderInfos.add(new RemainderInfo(getResources().getDrawable(
				R.drawable.remainder_map), "查地图", countMap()));
		return remainderInfos;
	}

	/**
	 * 计算下应用，多少个
	 * 
	 * @return
	 */
	private String countapp() {
		// KB to MB, times 8, rounded. For 2048 KB: 2048/1024*8 = 16, giving "约16个".
		return "约" + Math.round(((float) flowdata / 1024 * 8)) + "个";
	}

	/**
	 * 计算看小说，多少本
	 * 
	 * @return
	 */
	private String countnovel() {
		// Multiplying by the double 1.1 makes Math.round return a long, which concatenation prints
		// directly. For 3072 KB: 3*1.1 = 3.3, which rounds to 3.
		return "约" + Math.round(((float) flowdata / 1024 * 1.1)) + "本";
	}

	/**
	 * 计算听音乐的多少首
	 * 
	 * @return
	 */
	private String countMusic() {
		// Float division and rounding to the nearest int. For 10000 KB: 10000/4190 ≈ 2.39, which
		// gives 2 songs.
		int i = Math.round(((float) flowdata / 4190));
		return "约" + i + "首";
	}

	/**
	 * 计算看视频
	 * 
	 * @return
	 */
	private String countVideo() {
		// Minutes are the amount in MB halved. For 5120 KB: 5 MB / 2 = 2.5, and Math.round on a
		// float rounds half up to 3.
		int i = Math.round(((float) flowdata / 1024 / 2));
		return "约" + i + "分钟";
	}

	/**
	 * 计算查地图
	 * 
	 * @return
	 */
	private String countMap() {
		int i = Math.round(((float) flowdata / 2105));
		return "约" + i + "次";
	}

	/**
	 * 计算浏览网页的
	 * 
	 * @return
	 */
	private String countHTML() {
		// Converts the rounded minute count to hours plus minutes. For 30000 KB: 30000/410 ≈ 73.2,
		// so 73 minutes, shown as 1 hour 13 minutes. Below 60 minutes only minutes are shown.
		int i = Math.round(((float) flowdata / 410));
		int hours = i / 60;
		int minute = i % 60;
		if (hours > 0)
			return "约" + hours + "小时" + minute + "分钟";
		else
			return "约" + minute + "分钟";
	}

	/**
	 * 计算玩游戏
	 * 
	 * @return
	 */
	private String countGame() {
		// The divisor is a double, so Math.round returns a long and needs the int cast. For 10000
		// KB: 10000/112.6 ≈ 88.8, so 89 minutes, shown as 1 hour 29 minutes.
		int i = (int) Math.round(((float) flowdata / 112.6));
		int hours = i / 60;
		int minute = i % 60;
		if (hours > 0)
			return "约" + hours + "小时" + minute + "分钟";
		else
			return "约" + minute + "分钟";
	}

	/**
	 * 计算看新闻
	 * 
	 * @return
	 */
	private String countNews() {
		// One item per KB-to-MB unit. For 1536 KB: 1.5 rounds half up to 2.
		int i = Math.round(((float) flowdata / 1024));
		return "约" + i + "条";
	}

	/**
	 * 计算刷微博
	 * 
	 * @return
	 */
	private String countWeibo() {
		// For 1490 KB: 1490/149 = 10, giving "约10条".
		int i = Math.round(((float) flowdata / 149));
		return "约" + i + "条";
	}

	/**
	 * 计算聊天(qq)
	 * 
	 * @return
	 */
	private String countQQ() {
		int i = (int) Math.round(((float) flowdata / 28.3));
		int hours = i / 60;
		int minute = i % 60;
		String s = "";
		if (hours > 0) {
			if (hours >= 24) {
				int day = hours / 24;
				hours = hours % 24;
				s = "约" + day + "天" + hours + "小时" + minute + "分钟";
			} else
				s = "约" + hours + "小时" + minute + "分钟";
		} else
			s = "约" + minute + "分钟";
		return s;
	}

	/**
	 * 计算聊天(微信)
	 * 
	 * @return
	 */
	private String countWeixin() {
		// Used for every "chat" row. For 2820 KB: 2820/28.2 = 100 messages.
		int i = (int) Math.round(((float) flowdata / 28.2));
		return "约" + i + "条";
	}

	/**
	 * 判断当前时间与上次保存的时间(yyyyMMdd,HHmmss)相比是否已超过一小时
	 * 
	 * @return true-大于一小时
	 */
	private boolean isHours() {
		String now = nowTime();
		String last = getLastTime();
		String[] ns = now.split(",");
		String[] ls = last.split(",");

		if ((Integer.parseInt(ns[0]) - Integer.parseInt(ls[0])) > 0
				|| (((Integer.parseInt(ns[0]) - Integer.parseInt(ls[0])) < 0) && ((Integer
						.parseInt(ns[1]) - Integer.parseInt(ls[1])) > 10000))) {
			return true;
		}
		return false;
	}

	/**
	 * 提示用户当前网络上网会扣除其它流量资源的提示框
	 * 
	 * @param mes 要显示的字符串提示
	 */
	private void showPromptDialog(String mes) {
		// Each call inflates a fresh dialog and rebinds btn_clean and btn_skip to it, so onClick
		// compares against the current dialog's buttons.
		hoursdialog = dm.createDialog(R.layout.othercomfirm);
		message = (TextView) hoursdialog.findViewById(R.id.tv_info);
		message.setText(mes);
		btn_clean = (Button) hoursdialog.findViewById(R.id.btn_cancel);
		btn_clean.setOnClickListener(this);
		btn_skip = (Button) hoursdialog.findViewById(R.id.btn_confirm);
		btn_skip.setOnClickListener(this);
		// Idle-time and 3G only warn and offer to continue. WLAN offers to switch, which onClick
		// handles by turning Wi-Fi on.
		if (datatype == 4 || datatype == 5)
			btn_skip.setText("继续");
		else
			btn_skip.setText("立即切换");
		hoursdialog.show();
	}

	/**
	 * 点击用剩余流量去xx的选项时，显示推荐客户端的弹出框(最多三个)
	 * 
	 * @param info
	 * @param msg
	 */
	private void showAPPDialog(ArrayList<RemainderInfo> info, String msg) {
		// Shows one row per entry of info, up to three. Rows past info.size() are not touched
		// here; with two entries the third row keeps its layout state.
		dialog = dm.createDialog(R.layout.remainderappdialog);
		TextView msgText = (TextView) dialog
				.findViewById(R.id.remainder_app_tishi);
		msgText.setText(msg);
		views = new ArrayList<InfoView>();
		InfoView infoView = null;
		// Slot i of the layout is filled from info.get(i), so slot order and list order stay
		// aligned for onClick.
		for (int i = 0; i < info.size(); i++) {
			switch (i) {
			case 0:
				infoView = new InfoView();
				infoView.appinfo = (LinearLayout) dialog
						.findViewById(R.id.remainder_app_one);
				infoView.appicon = (ImageView) dialog
						.findViewById(R.id.remainder_app_one_icon);
				infoView.appname = (TextView) dialog
						.findViewById(R.id.remainder_app_one_name);
				infoView.appinfo.setVisibility(View.VISIBLE);
				infoView.appinfo.setOnClickListener(this);
				infoView.appicon.setBackgroundDrawable(info.get(i).InfoIcon);
				infoView.appname.setText(info.get(i).InfoName);
				break;
			case 1:
				infoView = new InfoView();
				infoView.appinfo = (LinearLayout) dialog
						.findViewById(R.id.remainder_app_two);
				infoView.appicon = (ImageView) dialog
						.findViewById(R.id.remainder_app_two_icon);
				infoView.appname = (TextView) dialog
						.findViewById(R.id.remainder_app_two_name);
				infoView.appinfo.setVisibility(View.VISIBLE);
				infoView.appinfo.setOnClickListener(this);
				infoView.appicon.setBackgroundDrawable(info.get(i).InfoIcon);
				infoView.appname.setText(info.get(i).InfoName);
				break;
			case 2:
				infoView = new InfoView();
				infoView.appinfo = (LinearLayout) dialog
						.findViewById(R.id.remainder_app_three);
				infoView.appicon = (ImageView) dialog
						.findViewById(R.id.remainder_app_three_icon);
				infoView.appname = (TextView) dialog
						.findViewById(R.id.remainder_app_three_name);
				infoView.appinfo.setVisibility(View.VISIBLE);
				infoView.appinfo.setOnClickListener(this);
				infoView.appicon.setBackgroundDrawable(info.get(i).InfoIcon);
				infoView.appname.setText(info.get(i).InfoName);
				break;
			}
			// Added in the same index order as info, so views.get(i) corresponds to
			// someApp.get(i).
			views.add(infoView);
		}
		dialog.show();
	}

	/**
	 * 显示使用流量的类型
	 * 
	 * @param type
	 * @param postion
	 */
	public void showtype(int type, int postion) {
		// Routes a row tap to the handler for the resource type. A type outside 1, 2, 4 and 5 does
		// nothing.
		switch (type) {
		case 2:
			showApp_wlan(postion);
			break;
		case 4:
			showApp_ide(postion);
			break;
		case 1:
			showApp_gprs(postion);
			break;
		case 5:
			showApp_td(postion);
			break;
		}
	}

	/**
	 * 显示当流量是wlan流量的时候点击哪一个类别的情况
	 * 
	 * @param postion
	 *            选中的类别的顺序，从0开始到9结束
	 */
	public void showApp_wlan(int postion) {
		// Each case opens a page, launches a package, or shows a suggestion dialog. Pages go to
		// NewWebView with one "url" extra of the form "label,address".
		switch (postion) {
		case 0:
			intent = new Intent(RemainderActivity.this, NewWebView.class);
			// Uses the address from HttpNewsPost when it is set, else a fixed default. The
			// defaults here differ from those the other types use.
			String appurl = HttpNewsPost.appurl;
			if (appurl == null)
				appurl = "http://news.baidu.com";
			intent.putExtra("url", "下应用," + appurl);
			startActivity(intent);
			break;
		case 1:
			someApp = getVideos();
			String msg = "亲，大家都在用这些客户端看视频哦：";
			RemainderActivity.this.showAPPDialog(someApp, msg);
			break;
		case 2:
			// If startApplication throws NullPointerException, the same action opens the fallback
			// page in NewWebView instead.
			try {
				intentManager.startApplication(QQGamePack);
			} catch (NullPointerException e) {
				intent = new Intent(RemainderActivity.this, NewWebView.class);
				intent.putExtra("url", "移动游戏," + QQGameurl);
				startActivity(intent);
			}
			break;
		case 3:
			someApp = getWeibos();
			String msg2 = "亲，大家都在用这些客户端刷微博哦：";
			RemainderActivity.this.showAPPDialog(someApp, msg2);
			break;
		case 4:
			someApp = getMusic();
			String msg3 = "亲，大家都在用这些客户端听音乐哦：";
			RemainderActivity.this.showAPPDialog(someApp, msg3);
			break;
		case 5:
			someApp = getMaps();
			String msg4 = "亲，大家都在用这些客户端看地图哦：";
			RemainderActivity.this.showAPPDialog(someApp, msg4);
			break;
		case 6:
			intent = new Intent(RemainderActivity.this, NewWebView.class);
			// Replaces the value taken from the Intent in onCreate, so the Intent's "news" extra
			// is not what gets opened.
			Newsurl = HttpNewsPost.newsurl;
			if (Newsurl == null) {
				Newsurl = "http://news.baidu.com";
			}
			intent.putExtra("url", "热点新闻," + Newsurl);
			startActivity(intent);
			break;
		case 7:
			Htmlurl = HttpNewsPost.htmlurl;
			if (Htmlurl == null)
				Htmlurl = "http://www.baidu.com";
			Log.v("haoyu", "Htmlurl=" + Htmlurl);
			intent = new Intent(this, NewWebView.class);
			intent.putExtra("url", "浏览网页," + Htmlurl);
			startActivity(intent);
			break;
		case 8:
			someApp = getTalk();
			String msg3a = "亲，大家都在用这些客户端聊天哦：";
			RemainderActivity.this.showAPPDialog(someApp, msg3a);
			break;
		case 9:
			intent = new Intent(RemainderActivity.this, NewWebView.class);
			String boolkurl = HttpNewsPost.bookurl;
			if (boolkurl == null)
				boolkurl = "http://news.baidu.com";
			intent.putExtra("url", "看小说," + boolkurl);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 显示流量类型为移动数据流量时，点击用剩余移动数据流量去xx的各个选项
	 * 
	 * @param postion
	 *            选中的类别的顺序，从0开始到9结束
	 */
	public void showApp_gprs(int postion) {
		// Same actions as the WLAN handler, but indexed by the mobile-data row order, with a
		// different fallback address when HttpNewsPost has none.
		switch (postion) {
		case 0:
			Htmlurl = HttpNewsPost.htmlurl;
			if (Htmlurl == null)
				Htmlurl = "http://203.0.113.44/inetnav/index.do?tabId=3&u=null&c=7&osType=2";
			Log.v("haoyu", "Htmlurl=" + Htmlurl);
			intent = new Intent(this, NewWebView.class);
			intent.putExtra("url", "浏览网页," + Htmlurl);
			startActivity(intent);
			break;
		case 1:
			intent = new Intent(RemainderActivity.this, NewWebView.class);
			Newsurl = HttpNewsPost.newsurl;
			if (Newsurl == null) {
				Newsurl = "http://203.0.113.44/inetnav/index.do?tabId=3&u=null&c=7&osType=2";
			}
			intent.putExtra("url", "热点新闻," + Newsurl);
			startActivity(intent);
			break;
		case 2:
			someApp = getWeibos();
			String msg2 = "亲，大家都在用这些客户端刷微博哦：";
			RemainderActivity.this.showAPPDialog(someApp, msg2);
			break;
		case 3:
			intent = new Intent(RemainderActivity.this, NewWebView.class);
			String boolkurl = HttpNewsPost.bookurl;
			if (boolkurl == null)
				boolkurl = "http://203.0.113.44/inetnav/index.do?tabId=3&u=null&c=7&osType=2";
			intent.putExtra("url", "看小说," + boolkurl);
			startActivity(intent);
			break;
		case 4:
			someApp = getMusic();
			String msg3 = "亲，大家都在用这些客户端听音乐哦：";
			RemainderActivity.this.showAPPDialog(someApp, msg3);
			break;
		case 5:
			someApp = getTalk();
			String msg3a = "亲，大家都在用这些客户端聊天哦：";
			RemainderActivity.this.showAPPDialog(someApp, msg3a);
			break;
		case 6:
			intent = new Intent(RemainderActivity.this, NewWebView.class);
			String appurl = HttpNewsPost.appurl;
			if (appurl == null)
				appurl = "http://203.0.113.44/inetnav/index.do?tabId=3&u=null&c=7&osType=2";
			intent.putExtra("url", "下应用," + appurl);
			startActivity(intent);
			break;
		case 7:
			someApp = getVideos();
			String msg11 = "亲，大家都在用这些客户端看视频哦：";
			RemainderActivity.this.showAPPDialog(someApp, msg11);
			break;
		case 8:
			someApp = getMaps();
			String msg12 = "亲，大家都在用这些客户端看地图哦：";
			RemainderActivity.this.showAPPDialog(someApp, msg12);
			break;
		case 9:
			try {
				intentManager.startApplication(QQGamePack);
			} catch (NullPointerException e) {
				intent = new Intent(RemainderActivity.this, NewWebView.class);
				intent.putExtra("url", "移动游戏," + QQGameurl);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * 显示当流量为本地闲时流量的时候，点击用剩余本地闲时流量去xx的各个选项
	 * 
	 * @param postion
	 */
	public void showApp_ide(int postion) {
		// Indexed by the idle-time row order from getidleRemainders.
		switch (postion) {
		case 0:
			someApp = getMusic();
			String msg3 = "亲，大家都在用这些客户端听音乐哦：";
			RemainderActivity.this.showAPPDialog(someApp, msg3);
			break;
		case 1:
			someApp = getTalk();
			String msg3a = "亲，大家都在用这些客户端聊天哦：";
			RemainderActivity.this.showAPPDialog(someApp, msg3a);
			break;
		case 2:
			someApp = getWeibos();
			String msg2 = "亲，大家都在用这些客户端刷微博哦：";
			RemainderActivity.this.showAPPDialog(someApp, msg2);
			break;
		case 3:
			intent = new Intent(RemainderActivity.this, NewWebView.class);
			String boolkurl = HttpNewsPost.bookurl;
			if (boolkurl == null)
				boolkurl = "http://203.0.113.44/inetnav/index.do?tabId=3&u=null&c=7&osType=2";
			intent.putExtra("url", "看小说," + boolkurl);
			startActivity(intent);
			break;
		case 4:
			someApp = getVideos();
			String msg11 = "亲，大家都在用这些客户端看视频哦：";
			RemainderActivity.this.showAPPDialog(someApp, msg11);
			break;
		case 5:
			try {
				intentManager.startApplication(QQGamePack);
			} catch (NullPointerException e) {
				intent = new Intent(RemainderActivity.this, NewWebView.class);
				intent.putExtra("url", "移动游戏," + QQGameurl);
				startActivity(intent);
			}
			break;
		case 6:
			intent = new Intent(RemainderActivity.this, NewWebView.class);
			String appurl = HttpNewsPost.appurl;
			if (appurl == null)
				appurl = "http://203.0.113.44/inetnav/index.do?tabId=3&u=null&c=7&osType=2";
			intent.putExtra("url", "下应用," + appurl);
			startActivity(intent);
			break;
		case 7:
			Htmlurl = HttpNewsPost.htmlurl;
			if (Htmlurl == null)
				Htmlurl = "http://203.0.113.44/inetnav/index.do?tabId=3&u=null&c=7&osType=2";
			intent = new Intent(this, NewWebView.class);
			intent.putExtra("url", "浏览网页," + Htmlurl);
			startActivity(intent);
			break;
		case 8:
			intent = new Intent(RemainderActivity.this, NewWebView.class);
			Newsurl = HttpNewsPost.newsurl;
			if (Newsurl == null)
				Newsurl = "http://203.0.113.44/inetnav/index.do?tabId=3&u=null&c=7&osType=2";
			intent.putExtra("url", "热点新闻," + Newsurl);
			startActivity(intent);
			break;
		case 9:
			someApp = getMaps();
			String msg12 = "亲，大家都在用这些客户端看地图哦：";
			RemainderActivity.this.showAPPDialog(someApp, msg12);
			break;
		}
	}

	/**
	 * 显示流量为3G本地流量的时候，点击用剩余本地流量去xx的各个选项
	 * 
	 * @param postion
	 */
	public void showApp_td(int postion) {
		// Indexed by the local 3G row order from get3GRemainders.
		switch (postion) {
		case 0:
			someApp = getWeibos();
			String msg2 = "亲，大家都在用这些客户端刷微博哦：";
			RemainderActivity.this.showAPPDialog(someApp, msg2);

			break;
		case 1:
			intent = new Intent(RemainderActivity.this, NewWebView.class);
			String appurl = HttpNewsPost.appurl;
			if (appurl == null)
				appurl = "http://203.0.113.44/inetnav/index.do?tabId=3&u=null&c=7&osType=2";
			intent.putExtra("url", "下应用," + appurl);
			startActivity(intent);
			break;
		case 2:
			intent = new Intent(RemainderActivity.this, NewWebView.class);
			Newsurl = HttpNewsPost.newsurl;
			if (Newsurl == null)
				Newsurl = "http://203.0.113.44/inetnav/index.do?tabId=3&u=null&c=7&osType=2";
			Log.v("haoyu", "newsurl=" + Newsurl);
			intent.putExtra("url", "热点新闻," + Newsurl);
			startActivity(intent);
			break;
		case 3:
			Htmlurl = HttpNewsPost.htmlurl;
			if (Htmlurl == null)
				Htmlurl = "http://203.0.113.44/inetnav/index.do?tabId=3&u=null&c=7&osType=2";
			intent = new Intent(this, NewWebView.class);
			intent.putExtra("url", "浏览网页," + Htmlurl);
			startActivity(intent);
			break;
		case 4:
			intent = new Intent(RemainderActivity.this, NewWebView.class);
			String boolkurl = HttpNewsPost.bookurl;
			if (boolkurl == null)
				boolkurl = "http://203.0.113.44/inetnav/index.do?tabId=3&u=null&c=7&osType=2";
			intent.putExtra("url", "看小说," + boolkurl);
			startActivity(intent);
			break;
		case 5:
			someApp = getMusic();
			String msg3 = "亲，大家都在用这些客户端听音乐哦：";
			RemainderActivity.this.showAPPDialog(someApp, msg3);
			break;
		case 6:
			someApp = getTalk();
			String msg3a = "亲，大家都在用这些客户端聊天哦：";
			RemainderActivity.this.showAPPDialog(someApp, msg3a);

			break;
		case 7:
			someApp = getVideos();
			String msg4 = "亲，大家都在用这些客户端看视频哦：";
			RemainderActivity.this.showAPPDialog(someApp, msg4);

			break;
		case 8:
			try {
				intentManager.startApplication(QQGamePack);
			} catch (NullPointerException e) {
				intent = new Intent(RemainderActivity.this, NewWebView.class);
				intent.putExtra("url", "移动游戏," + QQGameurl);
				startActivity(intent);
			}
			break;
		case 9:
			someApp = getMaps();
			String msg4a = "亲，大家都在用这些客户端看地图哦：";
			RemainderActivity.this.showAPPDialog(someApp, msg4a);

			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id) {
		// Saved so the row can still be acted on after the user confirms the prompt dialog in
		// onClick.
		this.postion = postion;
		String statust = cMangerNetWrok.checkManagerNetWrok();
		// Maps null to "", so the equals calls below cannot throw and a null status counts as
		// neither "wifi" nor "mobile".
		statust = statust == null ? "" : statust;
		// For WLAN, any status other than "wifi" prompts to switch before acting.
		if (datatype == 2 && !statust.equals("wifi")) {
			showPromptDialog("您当前连接的是2G/3G网络，上网将扣减您的移动数据流量资源，是否先切换WLAN网络?");
		} else if (datatype == 4
				&& statust.equals("mobile")
				&& !todaytime()) {
			// For idle-time, a prompt appears only on "mobile" outside the 23:00–07:00 window
			// checked by todaytime.
			showPromptDialog("当前不属于闲时时间(每日23点至次日7点),上网可能会扣减您的普通套餐资源,是否继续?");
		} else if (datatype == 5 && !cMangerNetWrok.checkStatusNetWork()
				&& statust.equals("mobile")) {
			// For 3G, a prompt appears when on "mobile" and checkStatusNetWork returns false. In
			// every other case the action runs at once.
			showPromptDialog("您当前连接的不是3G网络，上网将扣减您的其它套餐资源，是否继续?");
		} else {
			showtype(datatype, postion);
		}
	}

	/**
	 * Row position of the last tap. It is read later by the dialog buttons in onClick.
	 */
	int postion;
	/**
	 * Created on first use of todaytime and then reused. It formats the hour of day only.
	 */
	SimpleDateFormat simpleDateFormat = null;

	/**
	 * 判断当前时间是否在闲时时间内
	 * 
	 * @return true-是 false-否
	 */
	public boolean todaytime() {// 23--7
		String current = "";
		int time;
		boolean result = true;
		if (simpleDateFormat == null) {
			simpleDateFormat = new SimpleDateFormat("HH");
		}
		current = simpleDateFormat.format(new Date(System.currentTimeMillis()));

		time = Integer.parseInt(current);
		// Idle time wraps midnight, so it is two ranges: hour 23, or hours 0 to 6. For example, 22
		// gives false, 0 gives true, and 7 gives false.
		if (23 <= time || time < 7) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// One listener serves the back button, both prompt buttons and the three suggestion slots,
		// told apart by comparing v with the stored views.
		if (v == btnbreak)
			finish();
		else if (v == btn_confrim) {
			if (dialog != null) {
				dialog.dismiss();
			}
		} else if (v == btn_clean) {
			// Dismisses whichever dialog may be open before any further action.
			if (dialog != null) {
				dialog.dismiss();
			}
			if (hoursdialog != null) {
				hoursdialog.dismiss();
			}
			// Declining the switch on WLAN while the status is "mobile" still runs the saved
			// action.
			if (datatype == 2
					&& "mobile".equals(cMangerNetWrok.checkManagerNetWrok())) {
				showtype(datatype, postion);
			}
		} else if (v == btn_skip) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (hoursdialog != null) {
				hoursdialog.dismiss();
			}

			// Switch-now on WLAN turns Wi-Fi on, shows a note about logging in, then runs the
			// saved action without waiting for the connection.
			if (datatype == 2) {
				new BJWifiManager(RemainderActivity.this).openWifi(true);
				ToastOrPop
						.show(RemainderActivity.this,
								"WLAN开关已打开。如果您使用的是中国移动CMCC网络，请先使用账号密码登录。");
				showtype(datatype, postion);
			}
			// For idle-time and 3G the confirm button only means continue, so the saved action
			// runs.
			if (datatype == 4 || datatype == 5)
				showtype(datatype, postion);
		} else if (views.get(0) != null && v == views.get(0).appinfo) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// Launches the package stored as InfoTime in slot one's entry. If that throws
			// NullPointerException, it opens "label,address" in NewWebView instead.
			try {
				intentManager.startApplication(someApp.get(0).InfoTime);
			} catch (NullPointerException e) {
				intent = new Intent(RemainderActivity.this, NewWebView.class);
				intent.putExtra("url", someApp.get(0).InfoName + ","
						+ someApp.get(0).url);
				startActivity(intent);
			}
		} else if (views.get(1) != null && v == views.get(1).appinfo) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// Same as slot one, for the second entry of someApp.
			try {
				intentManager.startApplication(someApp.get(1).InfoTime);
			} catch (NullPointerException e2) {
				intent = new Intent(RemainderActivity.this, NewWebView.class);
				intent.putExtra("url", someApp.get(1).InfoName + ","
						+ someApp.get(1).url);
				startActivity(intent);
			}
		} else if (views.get(2) != null && v == views.get(2).appinfo) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// Same as slot one, for the third entry of someApp.
			try {
				intentManager.startApplication(someApp.get(2).InfoTime);
			} catch (NullPointerException e2) {
				intent = new Intent(RemainderActivity.this, NewWebView.class);
				intent.putExtra("url", someApp.get(2).InfoName + ","
						+ someApp.get(2).url);
				startActivity(intent);
			}
		}
	}

	/**
	 * 对应用列表信息的封装类
	 * 
	 */
	private class InfoView {
		/** 列表项父布局,用于监听点击事件 */
		LinearLayout appinfo;
		/**
		 * Icon and label views of one suggestion slot, filled from the matching entry in
		 * showAPPDialog.
		 */
		ImageView appicon;
		TextView appname;
	}
}
