/*
 * Checks the server for newer base data and destination data, downloads the packages that need
 * updating, unzips them and applies their text files to the local SQLite database before opening
 * HomeMainActivity. Worker threads do the network, file and database work and post numbered
 * messages to updateHandler, which runs on the given Looper and turns each code into a dialog
 * change or an UpdateCallbackImpl call. Static flags and URLs set during the check carry the
 * decision into the download and import steps. The order is checkUpdate, message 1,
 * checkUpdateCompleted, downloadPackage, message 4, downloadCompleted, import, message 8; any
 * failure reported as message 3 deletes the database and sends a logout request.
 */
package com.brilarix.express.login.basic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.brilarix.express.common.dialog.CustomProgressDialog;
import com.brilarix.express.common.entity.RetValue;
import com.brilarix.express.login.basic.entity.DnldBaseData;
import com.brilarix.express.login.basic.entity.DnldBaseDataVer;
import com.brilarix.express.login.entity.PdaLoginOutEntity;
import com.brilarix.express.login.update.service.UpdateCallback;
import com.brilarix.express.system.bluetooths.dao.SystemDao;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.activity.HomeMainActivity;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.db.DataBaseHelper;
import com.brilarix.express.util.download.SiteFileFetch;
import com.brilarix.express.util.download.SiteInfoBean;
import com.brilarix.express.util.io.FileUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.io.ZipUtils;
import com.brilarix.express.util.net.NetWorkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: BasicInformation
 * @Description: 基础资料更新
 */
@SuppressLint("HandlerLeak")
public class BasicInformation {
	/**
	 * progress is the download percentage that message 2 advances by inc on each step; inc is not
	 * set in this class.
	 */
	public static int progress = 0;
	public static int inc = 0;
	/**
	 * Set by baseCheck and desBaseCheck, then read by downloadPackage, the import thread and
	 * checkUpdateCompleted to decide which packages to fetch, unzip and record.
	 */
	public static boolean hasNewVersion;
	public static boolean hasdesNewVersion;
	public static String UPDATE_DOWNURL;
	public static String DES_UPDATE_DOWNURL;

	/**
	 * The import thread unzips a package only while its flag is true and sets it back to true
	 * after each pass.
	 */
	public static boolean base_zip = true;
	public static boolean des_zip = true;
	/**
	 * Three separate dialogs: one for the version check, one for download progress, and one
	 * (dialog) created by message 6 for unzip and import progress.
	 */
	private CustomProgressDialog checkProgressDialog;
	private CustomProgressDialog updateProgressDialog;
	private CustomProgressDialog dialog;
	private SystemDao sysDao = null;
	/**
	 * Update type from the last base check; when non-empty and not containing "All", the import
	 * first deletes existing rows that share an ID with the incoming rows.
	 */
	private String baseUpdateType = null;

	Looper looper;
	Context context;
	UpdateCallback callback;

	/**
	 * Worker threads post here, so every callback and dialog change runs on the thread of the
	 * Looper given to the constructor; the handler is also passed to SiteFileFetch and ZipUtils.
	 */
	public Handler updateHandler;

	public BasicInformation(Context ctx, Looper looper) {
		this.looper = looper;
		initHandle();
		sysDao = new SystemDao();
		context = ctx;
		callback = new UpdateCallbackImpl();
	}

	private void initHandle() {
		updateHandler = new Handler(looper) {

			@Override
			public void handleMessage(Message msg) {
				// Codes: 0 check started, 1 check done, 2 download step, 3 error (obj is the
				// message), 4 success, 5 cancelled, 6 show import dialog, 7 set import message, 8
				// open home, 9 import percentage.
				switch (msg.what) {
				case 0:// 检查更新
					callback.checkUpdating();
					break;
				case 1:// 更新检查完成
					callback.checkUpdateCompleted(null, "");
					break;
				case 2:// 文件更新中
					progress = progress + inc;
					// Once the gap to 100 is smaller than one step the value snaps to 100: with
					// progress 85 and inc 10 the sum is 95, 100-95=5 is below 10, so 100 is
					// reported.
					if ((100 - progress) < inc) {
						progress = 100;
					}
					callback.downloadProgressChanged(progress);
					break;
				case 3:// 下载异常
					// Senders of code 3 always attach a String as obj, which becomes the error
					// text shown by downloadCompleted(false).
					callback.downloadCompleted(false, msg.obj.toString());
					break;
				case 4:// 下载成功
					callback.downloadCompleted(true, "");
					break;
				case 5:// 下载被取消
					callback.downloadCanceled();
					break;
				case 6: // 显示解压进度对话框
					dialog = UIUtils.getProgressDialog(context);
					if (dialog != null) {
						dialog.setTitle("基础资料处理中");
						dialog.setMessage("检查基础资料解压中,请稍后........");
						dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						dialog.setIndeterminate(false);
						dialog.show();
					}
					// 屏蔽return键
					if (dialog != null) {
						if (dialog.isShowing()) {
							dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

								@Override
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
									switch (keyCode) {
									case KeyEvent.KEYCODE_BACK:
										return true;// 拦截事件
									}

									return false;
								}
							});
						}
					}
					break;
				case 7: // 更改提示信息
					// Relies on message 6 having created dialog first, which the import thread
					// does before it sends any 7.
					dialog.setMessage(msg.obj.toString());
					break;
				case 8: // 加载home
					// 进度对话框消失
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}

					Intent intent = new Intent();
					intent.setClass(context, HomeMainActivity.class);
					context.startActivity(intent);
					((Activity) context).finish(); // 销毁当前

					break;
				case 9: // 更新进度
					// obj is a whole-number percentage sent as a String by the import loop or
					// ZipUtils.
					int inumber = Integer.parseInt(msg.obj.toString());

					dialog.setProgress(inumber);

					break;
				}
			}
		};
	}

	/**
	 * Wraps a table or column name taken from file data in double quotes, doubling any inner
	 * quote, so it is read as an identifier: my"t becomes "my""t".
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + name.trim().replace("\"", "\"\"") + "\"";
	}

	/**
	 * Builds one placeholder per ID and binds the IDs as parameters: three IDs give delete from
	 * "T" where ID in (?,?,?). Callers only pass non-empty lists.
	 */
	private static void deleteByIds(SQLiteDatabase db, String table, List<String> ids) {
		StringBuilder sb = new StringBuilder();
		sb.append("delete from ").append(quoteIdentifier(table)).append(" where ID in (");
		for (int i = 0; i < ids.size(); i++) {
			if (i != 0)
				sb.append(",");
			sb.append("?");
		}
		sb.append(")");
		db.execSQL(sb.toString(), ids.toArray());
	}

	/**
	 * @Title: 基础资料更新
	 * @Description: 检查基础资料更新
	 * @param
	 * @return void
	 * @throws
	 */
	public void checkUpdate() {
		// Runs on its own thread because both checks post synchronously to the server; a
		// PdaException from either becomes message 3, which deletes the database and logs out.
		new Thread() {
			@Override
			public void run() {
				try {
					updateHandler.sendEmptyMessage(0);
					baseCheck();
					desBaseCheck();
					updateHandler.sendEmptyMessage(1);
				} catch (PdaException e) {
					MyLog.e("检查基础资料更新", e.getMessage());
					updateHandler.sendMessage(updateHandler.obtainMessage(3, "检查更新过程中发生异常"));
				}
			}

		}.start();
	}

	/**
	 * 目的站资料更新
	 * @throws PdaException 
	 */
	protected void desBaseCheck() throws PdaException {
		if (sysDao == null) {
			sysDao = new SystemDao();
		}
		DnldBaseData dnldBaseData=new DnldBaseData();
		// Sends the stored destination version under service code SYS_06; the reply says whether
		// an upgrade is needed and where to fetch it.
		String oldVersion=sysDao.getPrepertiesFromDB(PropertieUtils.status.DESTINATION_DATA_VERSION);
		dnldBaseData.setDataVer(oldVersion);
		dnldBaseData.setUserType(ExpressApplication.getInstance().getPdaInfo().getUserType());
		dnldBaseData.setUrl("");
		DnldBaseDataVer res = NetWorkUtils.postDataBySync(true,"SYS_06", dnldBaseData,DnldBaseDataVer.class);
		if (res.isReqUpgrade()) {
			ExpressApplication.getInstance().setAttribute(ExpressApplication.Status.dnldDestinationDataVer, res);
			hasdesNewVersion = true;
			// Backslashes in the returned URL are turned into forward slashes before it is used
			// for the download.
			DES_UPDATE_DOWNURL = res.getUpdUrl().replace("\\", "/");
		} else {
			hasdesNewVersion = false;
			MyLog.e("检查基础资料更新", "目的站资料为最新的不需要跟新");
		}
	
	}

	/**
	 * 检查基础资料更新
	 * @throws PdaException 
	 */
	protected void baseCheck() throws PdaException {
		if (sysDao == null) {
			sysDao = new SystemDao();
		}
		DnldBaseData dnldBaseData=new DnldBaseData();
		String version = sysDao.getPrepertiesFromDB(PropertieUtils.status.BASE_DATA_VERSION);
		dnldBaseData.setDataVer(version);
		dnldBaseData.setUserType(ExpressApplication.getInstance().getPdaInfo().getUserType());
		dnldBaseData.setUrl("");
		// Same request as the destination check but under service code SYS_03 with the stored base
		// data version.
		DnldBaseDataVer res = NetWorkUtils.postDataBySync(true,"SYS_03", dnldBaseData,DnldBaseDataVer.class);
		//保存的版本号为空或为全量更新时，执行数据库的更新
		if (StringUtils.isBlank(PropertieUtils.getProperties(PropertieUtils.status.BASE_DATA_VERSION))||"ALL".equals(res.getUpdType())){
			DataBaseHelper.updateDB();
		} 
		// When the system property yun.test is "true" the base update is skipped and message 1 is
		// sent here; checkUpdate sends message 1 again after desBaseCheck.
		if ("true".equals(ExpressApplication.getInstance().getSystemProperties("yun.test"))) {
			hasNewVersion = false;
			MyLog.e("检查基础资料更新", "基础资料为最新的不需要跟新");
			updateHandler.sendEmptyMessage(1);
		} else if (res.isReqUpgrade()) {
			ExpressApplication.getInstance().setAttribute(ExpressApplication.Status.dnldBaseDataVer, res);
			hasNewVersion = true;
			UPDATE_DOWNURL = res.getUpdUrl().replace("\\", "/");
			baseUpdateType = res.getUpdType();
		} else {
			hasNewVersion = false;
			MyLog.e("检查基础资料更新", "基础资料为最新的不需要跟新");
		}
		
	}

	/**
	 * @Title: downloadPackage
	 * @Description: 下载基础文件
	 * @param
	 * @return void
	 * @throws
	 */
	public void downloadPackage() {
		// Runs on its own thread; success (message 4) is sent from here only when every needed
		// package is already on disk, otherwise the fetches started by download report through
		// updateHandler.
		new Thread() {
			public void run() {
				{
					try {
						boolean isexist = false;
						// Clears both static SiteFileFetch flags before any fetch is started.
						SiteFileFetch.baseFlag = false;
						SiteFileFetch.baseDesFlag = false;
						if (hasNewVersion) {
							isexist = download(UPDATE_DOWNURL, FileUtils.zipFileName(), "update_downurl");
						}
						if (hasdesNewVersion) {
							boolean mid = download(DES_UPDATE_DOWNURL, FileUtils.desZipFile(), "des_update_downurl");
							// isexist is true only if every needed package was already on disk.
							// Only then is success sent from here.
							if((isexist==true || !hasNewVersion) && mid==true){
								isexist=true;
							}else{
								isexist=false;
							}
						}
						if (isexist) {
							updateHandler.sendEmptyMessage(4);
						}
					} catch (MalformedURLException e) {
						MyLog.e("基础资料下载", e.getMessage());
						updateHandler.sendMessage(updateHandler.obtainMessage(3, "基础资料下载过程中出现异常！"));
					} catch (IOException e) {
						MyLog.e("基础资料下载", e.getMessage());
						updateHandler.sendMessage(updateHandler.obtainMessage(3, "基础资料下载过程中出现异常！"));
					}
				}

			}

			// Returns true only when the zip for this key is already present and was downloaded
			// from the same URL; otherwise it starts a SiteFileFetch and returns false.
			private boolean download(String url, String subFile, String key) throws IOException {
				File zipFile = new File(FileUtils.saveBaseFile() + subFile);
				if(!zipFile.getParentFile().exists()){
					zipFile.getParentFile().mkdirs();
				}
				
				SiteInfoBean bean = new SiteInfoBean(url, FileUtils.saveBaseFile(), subFile);
				String update_downurl =PropertieUtils.getProperties(key);
				boolean flag = false;
				// When the stored URL for this key differs, the old zip and its .info file are
				// deleted and zipFile is left pointing at the deleted .info, so the fetch branch
				// below is taken.
				if (!update_downurl.equals(url)) {
					if (zipFile.exists()) {
						zipFile.delete();
					}
					zipFile = new File(bean.getSFilePath() + File.separator + bean.getSFileName() + ".info");
					if (zipFile.exists()) {
						zipFile.delete();
					}
				}
				if (!zipFile.exists()) {
					// The URL is stored before fetching, so a later call with the same URL takes
					// the reuse path instead of deleting files.
					PropertieUtils.setProperties(key, url);
					SiteFileFetch siteFileFetch = new SiteFileFetch(bean, updateHandler, key);
					siteFileFetch.start();

				} else {
					flag=true;
				}
				return flag;
			}
		}.start();
	}

	/**
	 * @ClassName: UpdateCallbackImpl
	 * @Description: 下载回调
	 */
	public class UpdateCallbackImpl implements UpdateCallback {

		protected static final String TAG = "UpdateCallbackImpl";

		@Override
		public void downloadProgressChanged(int progress) {
			if (updateProgressDialog != null) {
				if (updateProgressDialog.isShowing()) {
					updateProgressDialog.setProgress(progress);
				}
			}
		}

		@Override
		public void downloadCompleted(Boolean sucess, CharSequence errorMsg) {
			// Runs on the handler thread; on success the unzip and import move to a new thread so
			// the dialogs keep updating.
			if (updateProgressDialog != null) {
				updateProgressDialog.dismiss();
			}
			if (sucess) {
				// 在子线程中处理解压过程
				new Thread(new Runnable() {

					@Override
					public void run() {
						// 解压
						// 调用进度对话框
						updateHandler.sendEmptyMessage(6);

						// Empties the text directory first so only files from this update are
						// imported.
						FileUtils.delete(FileUtils.saveBaseTextFile());
						boolean result = false;
						if (hasNewVersion && base_zip) {
							result = ZipUtils.upZipFile(new File(FileUtils.saveBaseFile() + FileUtils.zipFileName()), FileUtils.saveBaseTextFile(), updateHandler);
							// On an unzip failure the thread returns without sending any further
							// message.
							if(!result){
								return;
							}
						}
						base_zip = true;
						if (hasdesNewVersion && des_zip) {
							result = ZipUtils.upZipFile(new File(FileUtils.saveBaseFile() + FileUtils.desZipFile()), FileUtils.saveBaseTextFile(), updateHandler);
							if(!result){
								return;
							}
						}
						des_zip = true;
						updateHandler.sendMessage(updateHandler.obtainMessage(7, "解压结束"));

						// getFiles sorts the unzipped text files into a DELETE list and an INSTALL
						// list.
						Map<String, Object> fileMap = FileUtils.getFiles(FileUtils.saveBaseTextFile());
						List<String> list = (List<String>) fileMap.get(FileUtils.DELETE);
						SQLiteDatabase db = DataBaseHelper.openDatabase();
						BufferedReader reader = null;
						BufferedReader reader2 = null;
						boolean isInTransation = false;
						try {
							updateHandler.sendMessage(updateHandler.obtainMessage(7, "开始导入基础资料......"));
							
							if (list.size() == 0) {
								MyLog.v("基础资料导入", "无基础资料需要删除");
							}
							for (String name : list) {
								File file = new File(name);
								MyLog.v("读取的文件名称", file.getName());
								// The table name is the file name with its first two characters
								// and the .txt suffix removed, for example D_CITY.txt gives CITY;
								// each line of the file is one ID.
								String table = file.getName().substring(2, file.getName().lastIndexOf(".txt"));
								// 更新进度提示
								String readingMessage = "正在读取表 " + table + " ";

								updateHandler.sendMessage(updateHandler.obtainMessage(7, readingMessage));
								
								// 读取需要删除的ID
								reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
								String line;
								List<String> ids = new ArrayList<String>();
								int executionTimes = 0;
								int delete = 0;
								// delete is checked before it is incremented, so the first batch
								// holds 121 IDs and later batches 120; each batch is committed in
								// its own transaction.
								while ((line = reader.readLine()) != null) {
									ids.add(line);

									if (delete >= 120) {
										MyLog.v("第" + executionTimes + "行 执行的sql ->" + table + " :", ids.toString());
										db.beginTransaction();
										deleteByIds(db, table, ids);
										db.setTransactionSuccessful();
										db.endTransaction();
										delete = 0;
										ids.clear();
									}
									delete++;
									executionTimes++;
								}

								// Deletes the IDs left over after the last full batch.
								if (ids.size() > 0) {
									MyLog.v("第" + executionTimes + "行 执行的sql ->" + table + " :", ids.toString());
									db.beginTransaction();
									deleteByIds(db, table, ids);
									db.setTransactionSuccessful();
									db.endTransaction();
								}

							}
							list.clear();
							// Install files keep their whole name, minus .txt, as the table name.
							list = (List<String>) fileMap.get(FileUtils.INSTALL);
							if (list.size() == 0) {
								MyLog.v("基础资料导入", "无基础资料需要导入");
							}
							// These counters span all install files, so one transaction can cover
							// rows from several tables.
							int executionTimes = 0;
							int tablesOperationTimes = 0;
							boolean transationTag = false;
							for (String name : list) {
								File file = new File(name);
								MyLog.v("读取的文件名称", file.getName());
								updateHandler.sendMessage(updateHandler.obtainMessage(7, file.getName()));
								String table = file.getName().substring(0, file.getName().lastIndexOf(".txt"));
								reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
								reader2 = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
								String line;
								String[] strArr;
								
								// rowNumber starts at 1, so it ends as the line count plus one; a
								// file of three lines (header, skipped line, one data row) gives 4
								// and is imported, while shorter files are skipped.
								int rowNumber = 1;
								while (reader2.readLine() != null) {
									rowNumber++;
								}
								if (rowNumber > 3) {
									MyLog.v("文件行数计数", "=============对单个文件" + table + "计算行数为：" + rowNumber);
									line = reader.readLine();
									// The first line holds the column names used for the insert
									// statement.
									strArr = line.split(FileUtils.SPLIT);
									// For non-full updates a third reader collects the first field
									// of every line, header lines included, as IDs and deletes
									// matching rows in 121 then 120 ID batches before inserting.
									if (TextUtils.isEmpty(baseUpdateType)==false &&!baseUpdateType.contains("All") ) {//判断是不是非全量更新的方式
										int number = 0;
										//先删除已经存在的基础资料ID,避免出现同一基础资料有重复的情况
										BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
										List<String> strIds = new ArrayList<String>();
										while ((line = br.readLine()) != null){
											 String[] cols = line.split(FileUtils.SPLIT);
											 if(cols!=null){
												 strIds.add(cols[0]);
												 if (number >= 120) {
													 MyLog.v("第" + number + "行 执行的sql ->" + table + " :", strIds.toString());
													 db.beginTransaction();
													 deleteByIds(db, table, strIds);
													 db.setTransactionSuccessful();
													 db.endTransaction();
													 number = 0;
													 strIds.clear();
												 }
												 number++;
											 }
										 }
										if (strIds.size() > 0) {
											 MyLog.v("第" + number + "行 执行的sql ->" + table + " :", strIds.toString());
											 db.beginTransaction();
											 deleteByIds(db, table, strIds);
											 db.setTransactionSuccessful();
											 db.endTransaction();
										 }
										if(br!=null){
											br.close();
										}
									}
									// With header columns A and B this builds insert into
									// "T"("A","B")values(?,?).
									StringBuffer sb = new StringBuffer();
									sb.append("insert into ");
									sb.append(quoteIdentifier(table));
									sb.append("(");
									for (int i = 0; i < strArr.length; i++) {
										if (i != 0)
											sb.append(",");
										sb.append(quoteIdentifier(strArr[i]));
									}
									sb.append(")");
									sb.append("values(");
									for (int i = 0; i < strArr.length; i++) {
										if (i != 0)
											sb.append(",");
										sb.append("?");
									}
									sb.append(")");
									SQLiteStatement stmt = db.compileStatement(sb.toString());
									// Skips the second line of the file, which is not imported.
									reader.readLine();
									// A transaction is opened only for the first file that reaches
									// this point; transationTag stays true afterwards, so later
									// files rely on the rollover below.
									if (tablesOperationTimes == 0 && (!transationTag)) {
										executionTimes++;
										db.beginTransaction();
										isInTransation = true;
										transationTag = true;
										MyLog.d("UpdateCallbackImp1", "第" + executionTimes + "次 打开事务");
									}

									// currentRow starts at 2 for the two header lines; every tenth
									// row reports currentRow/rowNumber as a percentage, for
									// example row 10 of 52 gives 19.
									int currentRow = 2;
									while ((line = reader.readLine()) != null) {
										strArr = line.split(FileUtils.SPLIT);
										stmt.clearBindings();
										for (int i = 0; i < strArr.length; i++) {
											// Each value is bound as a string with single quotes
											// removed; clearBindings leaves any column with no
											// value in the line as null.
											stmt.bindString(i + 1, strArr[i].replaceAll("'", ""));
										}
										stmt.executeInsert();
										if (currentRow % 10 == 0) {
											String progressSub = String.valueOf((int) (((float) currentRow / (float) (rowNumber)) * 100));
											updateHandler.sendMessage(updateHandler.obtainMessage(9, progressSub));
										}

										tablesOperationTimes++;
										currentRow++;
										// After 3001 inserts in the current transaction it is
										// committed and a new one opened, keeping each transaction
										// bounded across tables.
										if (tablesOperationTimes > 3000) {
											MyLog.d("UpdateCallbackImp1", "第" + executionTimes + "次 提交事务");
											db.setTransactionSuccessful();
											db.endTransaction();
											isInTransation = false;
											tablesOperationTimes = 0;

											executionTimes++;
											db.beginTransaction();
											isInTransation = true;
											MyLog.d("UpdateCallbackImp1", "第" + executionTimes + "次 打开事务");
										}

									}
								}

							}
							// 提交最后一批未提交的数据
							if (tablesOperationTimes > 0) {
								executionTimes++;
								MyLog.d("UpdateCallbackImp1", "第" + executionTimes + "次 提交事务");
								db.setTransactionSuccessful();
								db.endTransaction();
								isInTransation = false;
							}
						} catch (FileNotFoundException e) {
							// Every failure closes the import dialog and sends code 3, which
							// routes to downloadCompleted(false).
							dialog.dismiss();
							MyLog.e("导入基础资料", e.getMessage());
							updateHandler.sendMessage(updateHandler.obtainMessage(3, "导入基础资料 出现异常"));
							return;
						} catch (IOException e) {
							dialog.dismiss();
							MyLog.e("导入基础资料", e.getMessage());
							updateHandler.sendMessage(updateHandler.obtainMessage(3, "导入基础资料 出现异常"));
							return;
						} catch (Exception e) {
							dialog.dismiss();
							MyLog.e("导入基础资料", e.getMessage());
							updateHandler.sendMessage(updateHandler.obtainMessage(3, "导入基础资料 出现异常"));
							return;
						} finally {
							if (reader != null) {
								try {
									reader.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							if (reader2 != null) {
								try {
									reader2.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							if (db != null) {
								if (isInTransation)
									db.endTransaction();
								db.close();
							}

						}
						updateHandler.sendMessage(updateHandler.obtainMessage(7, "导入基础资料结束"));
						// Versions are saved only after the import finishes, using the replies
						// stored by the check so the next check sends the new version.
						if (hasNewVersion) {
							//保存基础资料版本号
							DnldBaseDataVer res = (DnldBaseDataVer) ExpressApplication
									.getInstance().getAttribute(
											ExpressApplication.Status.dnldBaseDataVer);
							if (sysDao == null) {
								sysDao = new SystemDao();
							}
							try {
								sysDao.setPrepertiesToDB(PropertieUtils.status.BASE_DATA_VERSION,
										res.getNewDataVer());

							} catch (BusiException e) {
								UIUtils.showThreadToast(context, e.getMessage()
										.toString());
								Log.e(TAG, e.toString());
							}
						}
						if (hasdesNewVersion) {
							//保存目的站资料版本号
							DnldBaseDataVer desres = (DnldBaseDataVer) ExpressApplication
									.getInstance().getAttribute(
											ExpressApplication.Status.dnldDestinationDataVer);
							try {
								sysDao.setPrepertiesToDB(PropertieUtils.status.DESTINATION_DATA_VERSION,
										desres.getNewDataVer());
							} catch (BusiException e) {
								UIUtils.showThreadToast(context, e.getMessage()
										.toString());
								Log.e(TAG, e.toString());
							}
						}
						// Message 8 closes the import dialog and opens the home screen.
						updateHandler.sendEmptyMessage(8); // 调用完进度对话事件
					}
				}).start();

			} else {
				// 基础资料更新失败
				MyLog.e("基础资料更新失败", errorMsg);
				//清除基础资料DB 
				DataBaseHelper.delete();
				//执行用户注销登陆操作
				new Thread(){
					@Override
					public void run() {
						// The logout request carries the current time, the stored truck code and
						// the user's role code under service code SYS_02; a failure is only
						// logged.
						PdaLoginOutEntity pda = new PdaLoginOutEntity();
						SimpleDateFormat simple = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");

						Date date = new Date();
						pda.setScanTime(simple.format(date));
						String movecode = (String)ExpressApplication.getInstance().getAttribute(ExpressApplication.Status.truckCode);
						pda.setTruckCode(movecode);
						pda.setUserType(ExpressApplication.getInstance().getUserType().getRoleCode());
						try {
							NetWorkUtils.postDataBySync("SYS_02", pda, RetValue.class); 
						} catch (PdaException e) {
							MyLog.e("基础资料更新失败", "注销登陆失败："+e.getMessage());
						}
					}
				}.start();	
				// All three dialogs are closed because a failure can arrive from the check, the
				// download or the import.
				if (checkProgressDialog != null) {
					checkProgressDialog.dismiss();
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				if (updateProgressDialog != null) {
					updateProgressDialog.dismiss();
				}
					Toast.makeText(context, "基础资料更新失败,请重新登录！", Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void downloadCanceled() {
			// Only the download dialog is closed; no database cleanup or logout happens on
			// cancellation.
			if (updateProgressDialog != null) {
				updateProgressDialog.dismiss();
			}

			UIUtils.showToast(ExpressApplication.getInstance(), "404错误, 基础资料下载失败! 请上报IT服务台");
		}

		@Override
		public void checkUpdateCompleted(Boolean hasUpdate, CharSequence updateInfo) {
			if (checkProgressDialog != null) {
				if (checkProgressDialog.isShowing()) {
					checkProgressDialog.dismiss();
				}
			}

			// With nothing to download the login goes straight to the home screen.
			if (hasNewVersion == false && hasdesNewVersion == false) {
				updateHandler.sendEmptyMessage(8);
				return;
			}

			// The download dialog counts from 0 to 100 to match the values sent with message 2.
			updateProgressDialog = UIUtils.getProgressDialog(context);
			updateProgressDialog.setTitle("基础资料处理中");
			updateProgressDialog.setMessage("基础资料下载中....");
			updateProgressDialog.setIndeterminate(false);
			updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			updateProgressDialog.setMax(100);
			updateProgressDialog.setProgress(0);
			updateProgressDialog.show();

			// The dialog is shown before downloading starts so progress messages always find it.
			downloadPackage();
			// 屏蔽return键
			if (updateProgressDialog != null) {
				if (updateProgressDialog.isShowing()) {
					// Back key events are consumed so the dialog cannot be dismissed while the
					// download runs.
					updateProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							switch (keyCode) {
							case KeyEvent.KEYCODE_BACK:
								return true;// 拦截事件
							}

							return false;
						}
					});
				}
			}
		}

		@Override
		public void checkUpdating() {
			// Back key events are consumed below so the check dialog stays until
			// checkUpdateCompleted dismisses it.
			checkProgressDialog = UIUtils.getProgressDialog(context);
			if(checkProgressDialog!=null){
				checkProgressDialog.setTitle("基础资料更新");
				checkProgressDialog.setMessage("检查基础资料更新中,请稍后........");
				checkProgressDialog.show();
			}
			
			// 屏蔽return键
			if (checkProgressDialog != null) {
				if (checkProgressDialog.isShowing()) {
					checkProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							switch (keyCode) {
							case KeyEvent.KEYCODE_BACK:
								return true;// 拦截事件
							}

							return false;
						}
					});
				}
			}
		}

	}
}
