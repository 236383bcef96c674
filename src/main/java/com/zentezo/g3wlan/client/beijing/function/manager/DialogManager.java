/*
 * Builds the Activity's dialogs: plain AlertDialogs, exit prompts and custom-layout dialogs. The
 * no-title custom dialogs can also animate a spinner (loading) or a cycling icon
 * (loadingDialogIcon). Both animations are runnables that loadingHandler reposts, and each is
 * started and stopped as its view attaches to and detaches from a window. showDialogNetWork stores
 * the caller's Handler, turns Wi-Fi on and runs CheckWiFi, which polls and then reports back
 * through that Handler. Fields such as iv, dialogicon, tv, pd, handler and msg hold per-call state
 * that each new dialog overwrites.
 */
package com.zentezo.g3wlan.client.beijing.function.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.activity.login.SpotManagerController;
import com.zentezo.g3wlan.client.beijing.sliding.MainActivity;

import java.util.Random;

/**
 * 弹出框的管理
 */
public class DialogManager {

	/**
	 * Used both to switch Wi-Fi on in showDialogNetWork and to poll it from CheckWiFi.
	 */
	private BJWifiManager mywifi = null; 
	/**
	 * Null until showDialogNetWork runs; CheckWiFi.onPostExecute sends its result here, so that
	 * method must come first.
	 */
	private Handler handler = null;
	private Activity context = null;
	private TextView tvTemp=null;
	private Button btn_confirm=null;
	private Button btn_canle=null;
	/**
	 * Created when the Wi-Fi confirm button is clicked and dismissed by CheckWiFi.onPostExecute.
	 */
	private ProgressDialog pd=null;
	private Message msg = null;

	public DialogManager(Activity context) {
		this.context = context;
		mywifi = new BJWifiManager(context);
	}
// -----------------------------------------------------系统对话框------------------------------------------------------------------------------------------------
	public Dialog createExitDialog() {
		// The confirm button of this exit prompt switches Wi-Fi off and finishes the Activity;
		// cancel only closes the prompt.
		return builderExitDialog().create();
	}

	public void showLinking(String title, String body) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(body);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		builder.show();
	}

	public Dialog createExitDialog(String msg, DialogInterface.OnClickListener lsn) {

		// With a null listener the default confirm action (Wi-Fi off, then finish) is kept;
		// otherwise lsn replaces it. Either way msg replaces the exit2 text.
		if (lsn == null) {
			return builderExitDialog().setMessage(msg).create();
		} else {
			return builderExitDialog(lsn).setMessage(msg).create();

		}
	}
	/**
	 * 只有确认按钮的提示框
	 * @param message 输出信息
	 * @return
	 */
	public Dialog createExitDialogForConfirm(String message) {

		// Not cancelable, so the back key does not close it; only the confirm button dismisses it.
		return new AlertDialog.Builder(context)
				.setMessage(message)
				.setTitle("提示")
				.setCancelable(false)
				.setPositiveButton("确认",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();								
					}
				})
				.create();
	}
	
	public Dialog createExitDialogForConfirmIntrodceController(String title,String message) {

		return new AlertDialog.Builder(context)
				.setMessage(message)
				.setTitle(title)
				.setCancelable(false)
				.setPositiveButton("确认",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();								
					}
				})
				.create();
	}
	
	public Dialog createExitDialogForConfirmOther(String title,String message) {

		return new AlertDialog.Builder(context)
				.setMessage(message)
				.setTitle(title)
				.setCancelable(false)
				.setPositiveButton("确认",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();								
					}
				})
				.create();
	}	
	public Dialog createExitDialogForConfirm(String message, DialogInterface.OnClickListener lsn) {

		return new AlertDialog.Builder(context)
				.setMessage(message)
				.setTitle("提示")
				.setCancelable(false)
				.setPositiveButton("确认",lsn)
				.create();
	}

	public Dialog createExitDialogFor(String message, DialogInterface.OnClickListener lsn) {

		// One listener serves both buttons, so it has to tell them apart by its which argument
		// (positive or negative).
		return new AlertDialog.Builder(context)
				.setMessage(message)
				.setTitle("提示")
				.setCancelable(false)
				.setPositiveButton("确认",lsn)
				.setNegativeButton("取消", lsn)
				.create();
	}

	private AlertDialog.Builder builderExitDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setMessage(context.getResources().getString(R.string.exit2))
				.setTitle("提示")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
									// A new MyWifiManager is made on each click; Wi-Fi goes off
									// before the Activity finishes.
									MyWifiManager mw = new MyWifiManager(context);
									mw.openWifi( false);
									context.finish();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						});
		return builder;
	}

	private AlertDialog.Builder builderExitDialog(DialogInterface.OnClickListener lsn) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setMessage(context.getResources().getString(R.string.exit2))
				.setTitle("提示")
				.setPositiveButton("确认", lsn)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();
							}
						});
		return builder;
	}

	public Dialog createCustomDialog(String title, int contentView,	boolean flag) {

		Dialog dialog = new Dialog(context);
		dialog.setContentView(contentView);
		dialog.setTitle(title);
		// When flag is true the layout must contain iv_pwdsplash, because the spinner is attached
		// to that view.
		if (flag) {
			iv = (ImageView) dialog.findViewById(R.id.iv_pwdsplash);
			loading();
		}
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * @Description 是否打开wifi的询问框
	 */
	public Dialog showDialogNetWork(final Handler handler) {
		 this.handler=handler;
		// Neither the spinner nor the signal icon is started for this prompt.
		final Dialog dialog = createCustomDialogNoTitle(R.layout.connectedcomfirm, false, false);
		tvTemp=(TextView) dialog.findViewById(R.id.tv_connected);
		tvTemp.setText("您的WiFi开关已关闭，请点击确定打开WiFi。");
		btn_confirm = (Button) dialog.findViewById(R.id.btn_connected_comfirm);
		btn_confirm.setText("确定");
		btn_canle = (Button) dialog.findViewById(R.id.btn_connected_cancel);
	    // Steps run in this order: dismiss the prompt, switch Wi-Fi on, show the progress dialog
	    // that onPostExecute later closes, then start polling.
	    btn_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
				mywifi.openWifi( true);
				pd=ProgressDialog.show(context, "提示", "正在打开WiFi开关...");
				new CheckWiFi().execute("");
				// SHOWTIMEDIALOG is reset to 0 on both the confirm and cancel paths.
				SpotManagerController.SHOWTIMEDIALOG = 0;

			}
		});
	    btn_canle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
				SpotManagerController.SHOWTIMEDIALOG = 0;
				// Cancel leaves Wi-Fi off, opens MainActivity and closes the current Activity.
				context.startActivity(new Intent(context,MainActivity.class));
				context.finish();
			}
		});
	    dialog.setCancelable(false);
		return dialog;
	}
	/**
	 * Created on first use and reused after that, so one generator serves every dialog.
	 */
	private Random random = null;
	String first = "查余量、看详情，实时精确，方便快捷；订套餐、询网络，多种服务，贴心周到！";
	String two = "智能网络提醒，实现2G/3G网络、WLAN网络的及时切换，上网更省钱、更快捷！";

	/**
	 * @Desription 无标题的对话框
	 */
	public Dialog createCustomDialogNoTitle(int contentView, boolean loading, boolean isHaveWifi) {
		//设置自定义对话框样式
		final Dialog dialog = new Dialog(context, R.style.Dialog);
		//设置不显示标题
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentView);
		if (random==null) {
			random=new Random();
		}
		// p is 0, 1 or 2. With 1 or 2 one of the two tips replaces the text; with 0 the layout's
		// own text stays, so about one dialog in three keeps it.
		int p = random.nextInt(3);
		// isHaveWifi requires the layout to contain both dialogcanle_tvshow and dialog_icon.
		if (isHaveWifi) {
			tv = (TextView) dialog.findViewById(R.id.dialogcanle_tvshow);
			switch (p) {
			case 1:
				tv.setText(first);
				break;
			case 2: 
				tv.setText(two);
				break;				
			}

		}
		if (loading) {
			iv = (ImageView) dialog.findViewById(R.id.iv_pwdsplash);
			loading();
		}
		if (isHaveWifi) {
			// Resetting to 1 makes every new icon animation begin at the first frame.
			dialogcoun=1;
			dialogicon = (ImageView) dialog.findViewById(R.id.dialog_icon);
			loadingDialogIcon();
		}
		dialog.setCancelable(false);
		return dialog;
	}
	/**
	 * @Description 对话框样式
	 */
	public Dialog createDialog(int contentView)
	{
		final Dialog dialog = new Dialog(context, R.style.Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentView);
		return dialog;
	}
	
	public Dialog createDialogMain(int contentView){
		// Sized to the full display from DisplayMetrics; alpha 0.2 makes the whole window mostly
		// see-through.
		final Dialog dialog = new Dialog(context, R.style.Maindialog);
		dialog.setContentView(contentView);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.alpha = 0.2f;
		lp.height = dm.heightPixels;
		lp.width = dm.widthPixels;
		w.setAttributes(lp);
		return dialog;
	}

	private Bitmap bitmap;
	private ImageView iv,dialogicon;
	private Matrix mx;
	private int width, height;
	private TextView tv;
	Handler loadingHandler = new Handler();

	/**
	 * Frame counter for loadingDialogIcon; it runs 1 to 5 and then wraps back to 1.
	 */
	private int dialogcoun = 1;

	/**
	 * Each tick shows a frame and moves dialogcoun on, giving the frames 1,2,3,2,1 one second
	 * apart, with the first after 500 ms. For example, dialogcoun 4 shows wifixinhao2 and sets it
	 * to 5.
	 */
	private void loadingDialogIcon() {
		final ImageView icon = dialogicon;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				switch (dialogcoun) {
				case 1:
					icon.setImageResource(R.drawable.wifixinhao1);
					dialogcoun=2;
					break;
				case 2:
					icon.setImageResource(R.drawable.wifixinhao2);
					dialogcoun=3;
					break;
				case 3:
					icon.setImageResource(R.drawable.wifixinhao3);
					dialogcoun=4;
					break;
				case 4:
					icon.setImageResource(R.drawable.wifixinhao2);
					dialogcoun=5;
					break;
				case 5:
					icon.setImageResource(R.drawable.wifixinhao1);
					dialogcoun=1;
					break;					
				}
				loadingHandler.postDelayed(this, 1000);
			}
		};
		// The attach listener restarts the animation whenever the dialog window appears, and the
		// post below starts it at once.
		animateWhileAttached(icon, runnable, 500);
		loadingHandler.postDelayed(runnable, 500);
	}

	/** The animation runs only while the view is in a window: it stops on detach and starts again on attach. */
	private void animateWhileAttached(View view, final Runnable runnable, final long delay) {
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// Removing first keeps at most one pending copy of the runnable, even when the
				// direct post has already queued one.
				loadingHandler.removeCallbacks(runnable);
				loadingHandler.postDelayed(runnable, delay);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				loadingHandler.removeCallbacks(runnable);
			}
		});
	}

	/**
	 * Shared by every loading() call on this instance: only the first call posts straight away,
	 * and later spinners start through the attach listener alone.
	 */
	private boolean firstLoading = true;

	/**
	 * Each tick adds 20 degrees to the matrix and draws a newly rotated copy of the waiting
	 * bitmap, centred, every 40 ms. Eighteen ticks (about 720 ms) make one full turn.
	 */
	public void loading() {
		bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.waiting);
		Runnable runnable = null;
		// Copied into a final local so that a later reassignment of iv does not move this spinner
		// onto another view.
		final ImageView view = iv;
		height = bitmap.getHeight();
		width = bitmap.getWidth();
		mx = new Matrix();
		runnable = new Runnable() {
			public void run() {
				try {
					mx.postRotate(20);
					Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
							width, height, mx, true);
					view.setImageBitmap(resizeBmp);
					view.setScaleType(ImageView.ScaleType.CENTER);
					// The runnable reposts itself only when the frame succeeds; after an
					// OutOfMemoryError nothing is reposted until the view attaches again.
					loadingHandler.postDelayed(this, 40);
				} catch (java.lang.OutOfMemoryError e) {

				}
			}
		};
		animateWhileAttached(view, runnable, 10);
		if (firstLoading) {
			loadingHandler.postDelayed(runnable, 10);
			firstLoading = false;
		}
	}
	
	public void showDioag(String WEBINTENTERROR) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("温馨提示");
		builder.setMessage(WEBINTENTERROR);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		builder.show();
	}
	
	/**
	 * @Description: 等待WiFi开关打开
	 * */
	public class CheckWiFi extends AsyncTask<String, String, String> {
		/**
		 * Polls once a second, up to ten times. Once checkWifi returns 10001 it waits up to 3 s
		 * and then 2 s more while scanResult is null, then returns "open"; after ten misses it
		 * returns null. Example: a hit on the third poll with two empty scans takes 3+3+2 = 8 s.
		 * An interruption is logged and polling goes on.
		 */
		@Override
		protected String doInBackground(String... arg0) {
			for (int i = 0; i < 10; i++) {
				try {
					Thread.sleep(1000);
					int checkw = mywifi.checkWifi();
					if (checkw == 10001) {
						if (mywifi.scanResult()==null) {
							Thread.sleep(3000);
							if (mywifi.scanResult()==null) {
								Thread.sleep(2000);
							}
						}
						return "open";
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// pd is null if CheckWiFi was started without the confirm button.
			if (pd!=null) {
				pd.dismiss();
			}
			// The Handler gets what=1 once Wi-Fi reports on, or what=2 after the timeout; handler
			// must already have been set.
			if (result != null) {
				msg = new Message();
				msg.what = 1 ;
				handler.sendMessage(msg);		
			}
			else{
				msg = new Message();
				msg.what = 2 ;
				handler.sendMessage(msg);	
			}
		}
	}
}
