/*
 * Offers an update and downloads it: showNoticeDialog fixes the target file and the cancel
 * listener, and "更新" starts download. That shows a progress dialog and copies the response body to
 * the file on a worker thread. The worker reports through mHandler on the main looper: DOWN_UPDATE
 * sets the percentage, DOWN_OVER opens the package installer and DOWN_FAIL shows a toast and calls
 * the cancel listener. showNoticeDialog must run first, because it sets mApkFile and
 * mCancelListener.
 */
package com.zalvevia.nfc.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks whether to update; "更新" downloads the package under external storage with a progress
 * dialog and then starts its install, "以后再说" (or a failed download) tells the cancel listener.
 */
public class UpdateManager {

	/**
	 * These are the message codes the worker thread sends to mHandler.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	private Context mContext;
	private ProgressDialog mProgressDialog;
	private onCancelListener mCancelListener;
	private File mApkFile;

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * savePath has a leading and a trailing slash; the package is saved there as appName.apk.
	 */
	public void showNoticeDialog(boolean isForce, final String downloadUrl, String appName, String savePath, onCancelListener cancelListener) {
		mCancelListener = cancelListener;
		// For example, savePath "/nfc/" and appName "app" give nfc/app.apk under the external
		// storage root.
		mApkFile = new File(Environment.getExternalStorageDirectory() + savePath + appName + ".apk");
		new AlertDialog.Builder(mContext).setTitle("软件版本更新")
				.setMessage(isForce ? "发现新版本,请更新后使用" : "发现新版本,是否更新?")
				.setCancelable(false)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(downloadUrl);
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining calls the same listener that a failed download uses.
						mCancelListener.onCancel();
					}
				}).create().show();
	}

	private void download(final String downloadUrl) {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setTitle("正在下载");
		// The progress dialog cannot be cancelled, so it stays until mHandler dismisses it on
		// success or failure.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		// The network and file work runs off the main thread; every UI change goes through
		// mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
					// The length is -1 when the server sends none, and then no progress messages
					// are posted.
					int length = conn.getContentLength();
					// This creates the folders of savePath, so FileOutputStream can create the
					// file.
					mApkFile.getParentFile().mkdirs();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(mApkFile);
					byte[] buffer = new byte[1024];
					int count = 0;
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
						count += read;
						if (length > 0) {
							// The long multiply avoids int overflow on large files; for example,
							// 512 of 2048 bytes gives 25.
							mHandler.obtainMessage(DOWN_UPDATE, (int) (count * 100L / length), 0).sendToTarget();
						}
					}
					out.close();
					in.close();
					// DOWN_OVER is sent only after both streams are closed, so the installer sees
					// a complete file.
					mHandler.sendEmptyMessage(DOWN_OVER);
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(DOWN_FAIL);
				}
			}
		}).start();
	}

	/**
	 * The handler is bound to the main looper, so the dialog and the toast are touched on the UI
	 * thread even though the messages come from the worker.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgressDialog.setProgress(msg.arg1);
				break;
			case DOWN_OVER:
				mProgressDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(mApkFile), "application/vnd.android.package-archive");
				// NEW_TASK allows mContext to start the installer even when it is not an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				break;
			case DOWN_FAIL:
				mProgressDialog.dismiss();
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				mCancelListener.onCancel();
				break;
			}
		}
	};

	public interface onCancelListener {
		public void onCancel();
	}
}
