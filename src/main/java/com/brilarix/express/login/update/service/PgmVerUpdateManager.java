/*
 * Runs the in-app update flow. checkUpdate asks the server on a worker thread whether a newer
 * package is active, and every outcome is posted to updateHandler, which runs on the constructor's
 * Looper and forwards each case to callback. On mobile data, gprshandler first asks the user to
 * confirm; on Wi-Fi the check completes directly. An accepted update goes through downloadPackage,
 * which writes the zip under savefolder, and then install; otherwise updateApp waits out a splash
 * delay and opens the welcome or login screen. Worker threads and handlers share res, progress,
 * hasNewVersion, canceled and UPDATE_DOWNURL.
 */
package com.brilarix.express.login.update.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.brilarix.express.common.dialog.CustomDialog;
import com.brilarix.express.common.dialog.CustomProgressDialog;
import com.brilarix.express.common.entity.PdaInfo;
import com.brilarix.express.login.LoginActivity;
import com.brilarix.express.login.RegisterActivity;
import com.brilarix.express.login.update.entity.DnldPgmVer;
import com.brilarix.express.login.update.entity.PgmVerEntity;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.activity.WelcomeActivity;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.system.ui.framework.exception.HttpRequestException;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.AndroidIDUtils;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.io.FileUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.io.ZipUtils;
import com.brilarix.express.util.net.NetWorkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 更新Service
 * 
 * 
 */
@SuppressLint("HandlerLeak")
public class PgmVerUpdateManager {
	private static final String TAG = PgmVerUpdateManager.class.getSimpleName();
	// 更新包下载路径
	public static String UPDATE_DOWNURL;
	// 缓存下载更新包
	private String savefolder = FileUtils.baseFile() + "apk/";
	// 更新包名称
	public static final String UPDATE_SAVENAME = "brilarix.zip";
	// 当前版本号
	private static String curVersion;
	// 检查更新的对话框
	private ProgressDialog checkProgressDialog;
	// 更新进度条(下载更新包时提示)
	private CustomProgressDialog updateProgressDialog;
	// 是否取消更新
	private Boolean canceled;
	/**
	 * Must be an Activity, since several paths cast it to Activity to finish the current screen.
	 */
	private Context context;
	// 新版本号(例如:1.0)
	private String newVersion;
	// 更新内容(例如:1.增加了好多功能,2.解决了好多bug)
	private String updateInfo;
	// 最新版本标示
	private Boolean hasNewVersion;
	// 下载缓冲区大小
	public static final int MAX = 512;
	
	private String pdaType;
	
	/**
	 * Last reply of the update query; myCustomDialog reads its URL and install reads its current
	 * version after the check thread has stored it.
	 */
	public DnldPgmVer res;
	
	//下载百分比
	private int progress;
	
	/**
	 * 显示程序更新的提示的界面
	 */
	private UpdateCallback callback = new UpdateCallback() {
		/**
		 * 程序下载进度改变产生事件
		 * */
		public void downloadProgressChanged(int progress) {
			// 判断进度条是否已经加载完毕
			if (null != updateProgressDialog && updateProgressDialog.isShowing()) {
				// 设置进度
				updateProgressDialog.setProgress(progress);
			}

			// 取消键盘事件响应
			if (null != updateProgressDialog && updateProgressDialog.isShowing())
				updateProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					// Consuming the first BACK press keeps the user from closing the progress
					// dialog mid-download; this listener is set again on every progress event.
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
							return true;
						else
							return false;
					}
				});
		}

		/**
		 * 程序下载完成产生事情
		 * */
		public void downloadCompleted(Boolean success, CharSequence error) {
			// 进度条设置为不显示
			if (null != updateProgressDialog && updateProgressDialog.isShowing())
				updateProgressDialog.dismiss();

			// 更新成功
			if (success) {
				// Setting WELCOME_PAGE_SHOW to SHOW makes updateApp's later check open
				// WelcomeActivity after the update.
				PropertieUtils.setProperties(PropertieUtils.status.WELCOME_PAGE_SHOW,PropertieUtils.showValue.SHOW.toString());
				install();
			} else {
				try {
					// All the error handling sits in the catch block, so it runs only when
					// HttpRequestException is caught as a BusiException.
					throw new HttpRequestException(String.valueOf(error));
				} catch (BusiException e) {
					
					String errMeg = String.valueOf(error);
					Log.e(TAG, errMeg + "下载安装包报错,请退出之后重新操作或者上报IT服务台");
					// A message containing the device-not-found text sends the user to device
					// registration; any other error shows a toast and returns to LoginActivity.
					if(errMeg.contains("设备信息不存在")){
						//跳转到设备注册页面
						String msg = "设备信息为: " + Constants.ANDROID_ID + " 即将进入设备注册页面!";
						checkProgressDialog = CustomProgressDialog.show(context, "设备号信息", msg, true, true);
						checkProgressDialog.dismiss();
						// This Handler binds to the current thread's Looper, which is the
						// updateHandler Looper because downloadCompleted is called from its
						// handleMessage; the one-second delay lets the notice appear before
						// RegisterActivity opens.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent itent = new Intent(context,RegisterActivity.class);
								context.startActivity(itent);
								((Activity) context).finish();
							}
						}, 1000);
					}else {
						UIUtils.showToast(context, errMeg+" 下载安装包报错!");
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
						((Activity) context).finish();
					}
					
				}
			}

		}

		/**
		 * 程序下载取消时产生事情
		 * */
		public void downloadCanceled() {
		}

		/**
		 * 
		 * @see com.brilarix.express.login.update.service.UpdateCallback#checkUpdateCompleted(java.lang.Boolean,
		 *      java.lang.CharSequence)
		 */
		public void checkUpdateCompleted(Boolean hasUpdate, CharSequence errMsg) {
			if (null != checkProgressDialog && checkProgressDialog.isShowing()) {
				checkProgressDialog.dismiss();
			}

			// The bar runs from 0 to 100 to match the percentage that downloadPackage stores in
			// progress.
			if (hasUpdate) {// 若有更新即显示进度条(下载更新包时提示)
				updateProgressDialog = UIUtils.getProgressDialog(context);
				updateProgressDialog.setTitle("程序更新");
				updateProgressDialog.setMessage("正在下载更新....");
				updateProgressDialog.setIndeterminate(false);
				updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				updateProgressDialog.setMax(100);
				updateProgressDialog.setProgress(0);
				updateProgressDialog.show();
				downloadPackage();
			} else {
				// No update, declined update or debug mode all end here and go on to the splash
				// countdown.
				updateApp();
			}
		}

		/**
		 * 
		 * @see com.brilarix.express.login.update.service.UpdateCallback#checkUpdating()
		 */
		public void checkUpdating() {
			// The dialog is kept in checkProgressDialog so that checkUpdateCompleted can dismiss
			// it.
			checkProgressDialog = CustomProgressDialog.show(context, "程序更新", "检查更新中,请稍后........", true, true);
		}

	};
	/** 动画透明度 */
	int alpha = 255;
	// 画面状态
	/**
	 * 0=正在显示动画 1=动画结束,正在处理登陆信息 2=登陆信息处理结束
	 */
	int splashState = 0;

	/**
	 * 更新管理构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param looper
	 *            由于该构造方法由UI方法调用,所以looper传进来的话表示的是:在UI线程上面 注意:
	 *            在哪个线程new出来的本类，looper参数就是哪个线程的Looper.myLooper()
	 */
	public PgmVerUpdateManager(Context context, Looper looper) {
		// getCurVersion must run first so curVersion is set before checkUpdate sends it;
		// initHandle must run before any call that posts messages, or the handlers are still null.
		super();
		this.context = context;
		canceled = false;
		// 得到当前版本
		getCurVersion();
		initHandle(looper);
	}
	private void initHandle (Looper looper) {
		// 在指定的Looper上创建更新消息处理器
		updateHandler = new Handler(looper) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Constants.UPDATE_CHECKING:
					callback.checkUpdating();
					break;
				case Constants.UPDATE_CHECKCOMPLETED:
					// checkUpdate and both dialog buttons always assign hasNewVersion before
					// posting this message, so the Boolean unboxed in checkUpdateCompleted has a
					// value.
					callback.checkUpdateCompleted(hasNewVersion, newVersion);
					break;
				case Constants.UPDATE_DOWNLOADING:
					callback.downloadProgressChanged(progress);
					break;
				case Constants.UPDATE_DOWNLOAD_ERROR:
					// msg.obj is turned into text, so a null exception message arrives as "null"
					// and takes the login branch of downloadCompleted.
					callback.downloadCompleted(false, String.valueOf(msg.obj));
					break;
				case Constants.UPDATE_DOWNLOAD_COMPLETED:
					callback.downloadCompleted(true, "");
					break;
				case Constants.UPDATE_DOWNLOAD_CANCELED:
					callback.downloadCanceled();
					break;
				}
			}
		};
		// Message 100 is the only case; the check thread sends it on mobile data to show the
		// confirmation dialog on the Looper thread.
		gprshandler = new Handler(looper) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					myCustomDialog();
					break;
				}
			}
		};
	}

	/**
	 * Created in initHandle on the constructor's Looper; every worker thread posts here, so all
	 * callback methods and dialogs run on that thread.
	 */
	Handler updateHandler;
	Handler gprshandler;

	/**
	 * 获取新版本号
	 * 
	 * 
	 */
	public String getNewVersionName() {
		return newVersion;
	}

	/**
	 * 获取更新内容
	 * 
	 * 
	 */
	public String getUpdateInfo() {
		return updateInfo;
	}

	/**
	 * 获取当前版本号
	 * 
	 * 
	 */
	public static void getCurVersion() {
		// Builds the device record stored as the pdaInfo attribute: YBX models get PDAM_YBX, while
		// LANDI and every other model get PDAM_ACCT; it also sets the static curVersion used in
		// the update request.
		PdaInfo pdaInfo = new PdaInfo();
		pdaInfo.setPdaCode(Constants.ANDROID_ID);
		if (AndroidIDUtils.getPdaModel() == AndroidIDUtils.PdaModel.LANDI) {
			pdaInfo.setPdaType("PDAM_ACCT");
		}else if (AndroidIDUtils.getPdaModel() == AndroidIDUtils.PdaModel.YBX) {
			pdaInfo.setPdaType("PDAM_YBX");
		}else {
			pdaInfo.setPdaType("PDAM_ACCT");
		}
		pdaInfo.setUserType(ExpressApplication.getInstance().getUserType().getRoleCode());
		curVersion = ExpressApplication.getInstance().getVersionName();
		pdaInfo.setPgmVer(curVersion);
		ExpressApplication.getInstance().setAttribute(ExpressApplication.Status.pdaInfo, pdaInfo);
	}

	/**
	 * 检测软件是否需要更新
	 */
	public void checkUpdate() {
		// 判断是否不检查app版本(false表式关闭更新，直接登陆)
		if ("false".equals(ExpressApplication.getInstance().getSystemProperties(PropertieUtils.status.VERUPDATE))) {
			// When the VERUPDATE property is "false", the network check is skipped and completion
			// is reported with no update, which leads straight to updateApp.
			UIUtils.showToast(ExpressApplication.getInstance(), "当前DEBUG模式不会自动更新服务器版本");
			hasNewVersion = false;
			updateHandler.sendEmptyMessage(Constants.UPDATE_CHECKCOMPLETED);
		} else {
			hasNewVersion = false;
			// 开启一个线程去检测项目是否有更新包
			new Thread() {
				public void run() {
					try {
						// 开始去检测项目是否有更新包
						updateHandler.sendEmptyMessage(Constants.UPDATE_CHECKING);
						PgmVerEntity param = new PgmVerEntity();
						param.setPgmVer(curVersion);
						// A synchronous call under code SYS_04 with the current version; the reply
						// is kept in res for the dialog and install steps.
						res = NetWorkUtils.postDataBySync(true,"SYS_04", param ,DnldPgmVer.class);
						Date date = null;
						if (res != null) {
							// date stays null when there is no reply, and a null date blocks every
							// update branch below.
							date = DateUtils.convertStringToDate(res.getActiveTime());
						}
						//如果返回值中的当前时间不为空，则取得当前时间，为后面的版本控制比较大小做准备
						if (res != null) {
							// The server's current time is stored under SERVER_TIME whenever a
							// reply arrives, whatever the network type.
							PropertieUtils.setProperties(NetWorkUtils.SERVER_TIME, res.getNowTime());
						}
						// 判断是否处于2g，3g网络
						if (NetWorkUtils.getNetworkType() == 2 || NetWorkUtils.getNetworkType() == 3) {
							// 判断是否到了允许更新的时间，1.可以使用. 2.需要强制更新
							if (date != null && date.before(new Date())
									&& ("1".equals(res.getReqUpgrade()) || "2".equals(res.getReqUpgrade()))) {
								// 提示用户正在使用GPRS网络，更新耗时比较长(建议在WI-FI状态下进行更新)
								gprshandler.sendEmptyMessage(100);
							} else {
								hasNewVersion = false;
								updateHandler.sendEmptyMessage(Constants.UPDATE_CHECKCOMPLETED);
							}
						} else if(NetWorkUtils.getNetworkType() == 1){// wifi网络下
							// 判断是否到了允许更新的时间，1.可以使用. 2.需要强制更新
							if (date != null && date.before(new Date())
									&& ("1".equals(res.getReqUpgrade()) || "2".equals(res.getReqUpgrade()))) {
								// An update is offered only when the activation time has passed
								// and reqUpgrade is "1" or "2"; for example, reqUpgrade "0"
								// reports no update even when the package is active.
								hasNewVersion = true;
								updateHandler.sendEmptyMessage(Constants.UPDATE_CHECKCOMPLETED);
								// 下载包路径
								UPDATE_DOWNURL = res.getUpdUrl().replace("\\", "/");
							} else {
								hasNewVersion = false;
								updateHandler.sendEmptyMessage(Constants.UPDATE_CHECKCOMPLETED);
							}
						}else {// 不处于2g，3g以及wifi网络下
							// Any network type other than 1, 2 or 3 reports no update.
							hasNewVersion = false;
							updateHandler.sendEmptyMessage(Constants.UPDATE_CHECKCOMPLETED);
						}
					} catch (PdaException e) {
						MyLog.e("update", e.getMessage());
						e.printStackTrace();
						// A failed query is routed as a download error, so the user gets the
						// registration or login handling from downloadCompleted.
						updateHandler.sendMessage(updateHandler.obtainMessage(Constants.UPDATE_DOWNLOAD_ERROR, e.getMessage()));
					}
				}
			}.start();
		}
	}

	/**
	 * 安装新版本
	 * 
	 * 
	 */
	public void install() {
		
		// Removing every existing .apk first means the listing after unzipping holds only .apk
		// files from this package, so files[0] picks one of them.
		File file = new File(savefolder + UPDATE_SAVENAME);
		
		File[] files = file.getParentFile().listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.toLowerCase().endsWith(".apk");
			}
		});
		
		for (File f : files) {
			 f.delete();
		}
		
		// Installation and the version record happen only when upZipFile returns true; otherwise
		// the zip stays on disk and nothing more is done.
		boolean result = ZipUtils.upZipFile(file, savefolder, updateHandler);
		
 		if(result){
 			
 			//删除更新包
 			file.delete();
 			
 			file = file.getParentFile();
 			
 			files = file.listFiles(new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String filename) {
					return filename.toLowerCase().endsWith(".apk");
				}
			});
 			
 			// 安装新版本
 			Intent intent = new Intent(Intent.ACTION_VIEW);
 			// ACTION_VIEW with the package-archive MIME type hands the extracted file to the
 			// system installer; after it starts, the server's current version from res is saved
 			// under VERSION.
 			intent.setDataAndType(Uri.fromFile(files[0]), "application/vnd.android.package-archive");
 			context.startActivity(intent);

 			//记录版本号
 			PropertieUtils.setProperties(PropertieUtils.status.VERSION, res.getCurrVer());
 		}
		
	}

	/**
	 * 下载最新的安装包
	 * */
	public void downloadPackage() {
		// Runs on its own thread: POSTs to UPDATE_DOWNURL, creates savefolder if needed and
		// streams the body into brilarix.zip in 512-byte chunks.
		new Thread() {
			public void run() {
				long updateTotalSize = 0;
				FileOutputStream fos = null;
				InputStream is = null;
				try {
					HttpClient client = new DefaultHttpClient();
					HttpPost post = new HttpPost(UPDATE_DOWNURL);
					HttpResponse httpResponse = client.execute(post);
					// The reported content length is the divisor for the percentage below.
					updateTotalSize = httpResponse.getEntity().getContentLength();
					long forshow = updateTotalSize / 1024;
					is = httpResponse.getEntity().getContent();
					/* 创建更新包存放目录 */
					File folder = new File(savefolder);
					if (!folder.exists()) {
						folder.mkdirs();
					}
					File apkFile = new File(savefolder + UPDATE_SAVENAME);
					fos = new FileOutputStream(apkFile);
					int count = 0;
					byte[] buffer = new byte[MAX];
					int len = 0;
					while (true) {

						len = is.read(buffer);
						// count grows by each read before the percentage is taken; for example,
						// 1,024 of 4,096 bytes gives (1024/4096)*100 = 25.
						count += len;
						// 计算下载百分比
						progress = (int) (((float) count / updateTotalSize) * 100);
						// 通知更新进度条
						updateHandler.sendMessage(updateHandler.obtainMessage(Constants.UPDATE_DOWNLOADING));
						// A read of zero or less ends the stream; COMPLETED is posted before the
						// loop exits, and the handler then calls install.
						if (len <= 0) {
							updateHandler.sendEmptyMessage(Constants.UPDATE_DOWNLOAD_COMPLETED);
							break;
						}
						fos.write(buffer, 0, len);
						/* 用户取消下载 */
						if (canceled) {
							// canceled is checked only after a chunk has been written, so a cancel
							// stops at the next chunk boundary and leaves the partial file in
							// place.
							break;
						}
					}
					if (canceled) {
						// The cancel message reaches downloadCanceled, which does nothing, so the
						// dialog and the partial file stay as they are.
						updateHandler.sendEmptyMessage(Constants.UPDATE_DOWNLOAD_CANCELED);
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
					updateHandler.sendMessage(updateHandler.obtainMessage(Constants.UPDATE_DOWNLOAD_ERROR, e.getMessage()));
				} catch (IOException e) {
					e.printStackTrace();
					updateHandler.sendMessage(updateHandler.obtainMessage(Constants.UPDATE_DOWNLOAD_ERROR, e.getMessage()));
				} finally {
					// Both streams are closed here whatever the outcome, so a failed or cancelled
					// download still releases the file and the connection.
					try {
						if (fos != null)
							fos.close();
						if (is != null)
							is.close();
					} catch (IOException e) {
						MyLog.e(TAG, e.getMessage());
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * 取消下载
	 * */
	public void cancelDownload() {
		// Read by the download loop; nothing resets it, so a cancelled instance stays cancelled,
		// while a new instance starts with false from its constructor.
		canceled = true;
	}

	/**
	 * 用户提示框 是否使用手机网络更新程序
	 * */
	public void myCustomDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("确定：手机网络更新\n取消：则不进行更新");
		builder.setTitle("程序更新");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Confirming marks an update, posts completion and then sets the download URL from
				// res, with backslashes turned into slashes.
				hasNewVersion = true;
				updateHandler.sendEmptyMessage(Constants.UPDATE_CHECKCOMPLETED);
				// 更新下载路径
				UPDATE_DOWNURL = res.getUpdUrl().replace("\\", "/");
				dialog.dismiss();
			}

		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Declining reports no update, so checkUpdateCompleted goes on to updateApp.
				hasNewVersion = false;
				updateHandler.sendEmptyMessage(Constants.UPDATE_CHECKCOMPLETED);
				dialog.dismiss();
			}
		});
		builder.create().show();

	}

	/**
	 * 如果不更新程序，直接登录
	 */
	@SuppressLint({ "NewApi", "HandlerLeak" })
	public void updateApp() {

		// A splash countdown: alpha starts at 255 and drops by one per pass, with a 10 ms sleep
		// while splashState is 0, so navigation comes after roughly 2.5 seconds.
		new Thread(new Runnable() {

			public void run() {
				// splashState and alpha are fields, so a second call on the same instance finds
				// splashState at 2 and exits at once.
				while (splashState < 2) {
					try {
						// 如果画面正在显示
						if (splashState == 0) {
							// 延迟一定时间
							Thread.sleep(10);
						}
						// 透明度递减
						alpha--;
						// 如果透明度到达最小值
						if (alpha <= 0) {
							// 将画面状态改为处理结束
							splashState = 2;
							// 获取是否显示快速入门TPYE
							Intent in=null;
							String isShowWelcome = PropertieUtils.getProperties(PropertieUtils.status.WELCOME_PAGE_SHOW);
							// WelcomeActivity opens when the property equals SHOW or is blank; any
							// other value goes to LoginActivity.
							if(isShowWelcome.equals(PropertieUtils.showValue.SHOW.toString()) || StringUtils.isBlank(isShowWelcome)){
								// 启动WelcomeActivity画面
								in = new Intent(context, WelcomeActivity.class);
							}else{
								in = new Intent(
										context, LoginActivity.class);
							}
							// 启动画面
							context.startActivity(in);
							// 结束当前画面
							((Activity) context).finish();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

}
