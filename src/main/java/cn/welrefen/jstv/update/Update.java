/*
 * Runs an app update in stages on Constant.LIMITED_TASK_EXECUTOR. checkVersion parses the server
 * document in the background, and onPostExecute compares it with the installed versionCode. It
 * then reports a result or shows a dialog that cannot be cancelled, and accepting starts download,
 * which writes the APK behind a progress dialog. The UpdateInterface given to checkVersion is
 * stored in a field and receives failed, noUpdate or cancel.
 */
package cn.welrefen.jstv.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import cn.welrefen.jstv.bean.VersionBean;
import cn.welrefen.jstv.http.MyHttpUtils;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.FileUtils;
import cn.welrefen.jstv.utils.InstallUtil;
import cn.welrefen.jstv.utils.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * Checks updateUrl + path for {"version", "down_link", "upcontent"}. A version above the app's
 * versionCode is offered in a dialog; on yes the APK is downloaded, its path goes to
 * InstallUtil.mPath and "installapk" is posted on the EventBus for the screen to install it.
 */
public class Update {

	private Context mContext;
	private String mUrl;
	private UpdateInterface mUpdateInterface;

	public Update(Context context, String updateUrl, String path) {
		mContext = context;
		// updateUrl and path are joined as they are, so any separator must already be part of one
		// of them.
		mUrl = updateUrl + path;
	}

	public void checkVersion(UpdateInterface updateInterface) {
		mUpdateInterface = updateInterface;
		new AsyncTask<Void, Void, VersionBean>() {
			@Override
			protected VersionBean doInBackground(Void... params) {
				try {
					// A null body from MyHttpUtils makes the JSONObject constructor throw, which
					// ends in the catch and a null bean, reported later as failed.
					List<?> list = JsonParser.getJsonParserInterface().ParseJsonString(
							JsonParser.SETTING,
							new JSONObject(MyHttpUtils.getByHttpUrlConnection(mContext, mUrl)));
					// Only the first parsed element is used as the version.
					return list == null ? null : (VersionBean) list.get(0);
				} catch (Exception e) {
					Log.e("Update", "check failed: " + e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(VersionBean bean) {
				try {
					int versionCode = mContext.getPackageManager()
							.getPackageInfo(mContext.getPackageName(), 0).versionCode;
					if (bean == null) {
						mUpdateInterface.failed();
					} else if (Integer.parseInt(bean.getVersion()) <= versionCode) {
						mUpdateInterface.noUpdate();
					} else {
						showUpdateDialog(bean);
					}
				} catch (Exception e) {
					Log.e("Update", "bad version: " + e);
					mUpdateInterface.failed();
				}
			}
		}.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR);
	}

	private void showUpdateDialog(final VersionBean bean) {
		// The dialog cannot be cancelled, so back cannot dismiss it; the user must pick one
		// button, leading to either download or cancel.
		new AlertDialog.Builder(mContext).setCancelable(false).setTitle("发现新版本")
				.setMessage(bean.getUpcontent())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(bean.getUrl());
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mUpdateInterface.cancel();
					}
				}).show();
	}

	private void download(final String apkUrl) {
		final ProgressDialog progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在下载新版本");
		progressDialog.setCancelable(false);
		progressDialog.show();
		new AsyncTask<Void, Integer, String>() {
			@Override
			protected String doInBackground(Void... params) {
				HttpURLConnection conn = null;
				InputStream in = null;
				FileOutputStream out = null;
				try {
					conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					// getContentLength gives -1 when the size is unknown, in which case no
					// progress is published.
					int length = conn.getContentLength();
					// A fixed file name means each download overwrites the previous one.
					File apk = new File(mContext.getExternalFilesDir(null), "update.apk");
					in = conn.getInputStream();
					out = new FileOutputStream(apk);
					byte[] buffer = new byte[8192];
					int len;
					long done = 0;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						done += len;
						if (length > 0) {
							// done is a long, so done * 100 does not overflow for large files. For
							// example, 4 MB of 8 MB gives 50.
							publishProgress((int) (done * 100 / length));
						}
					}
					// Closing here flushes the file before its path is returned; the finally block
					// covers the error paths.
					out.close();
					in.close();
					return apk.getAbsolutePath();
				} catch (Exception e) {
					Log.e("Update", "download failed: " + e);
					return null;
				} finally {
					FileUtils.closeQuietly(out);
					FileUtils.closeQuietly(in);
					if (conn != null) {
						conn.disconnect();
					}
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				progressDialog.setProgress(values[0]);
			}

			@Override
			protected void onPostExecute(String path) {
				progressDialog.dismiss();
				if (path == null) {
					mUpdateInterface.failed();
				} else {
					// The path is stored before the post, so whoever handles "installapk" can read
					// it straight away.
					InstallUtil.mPath = path;
					EventBus.getDefault().post("installapk");
				}
			}
		}.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR);
	}
}
