package com.quavevex.LoadImage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 功能描述：从网络下载文件到指定目录并可通过handler反馈下载进度
 * 
 */
public class FileDownload {
	private static String tag = "FileDownloadProgress-->";
	/**
	 * 
	 * @param url
	 *            文件所在网络位置
	 * @param path
	 *            指定要保存的本地路径
	 * @param mhandler
	 *            消息传递器
	 * @param update
	 *            进度更新消息标识
	 * @param complete
	 *            下载完成消息标识
	 * @param position listview当前位置
	 * @throws IOException
	 */
	public static void down_file(final String url, final String path, final Handler mhandler, final int update, final int complete,
			final int position) throws IOException {
		// Runs on its own thread. Exceptions there are only printed, so the declared IOException
		// never reaches the caller and a failure sends no complete message; the partial file is
		// deleted.
		new Thread(new Runnable() {
			public void run() {
				InputStream is = null;
				FileOutputStream fos = null;
				// If path matches none of the three directories, filename stays empty and the
				// file is written to path itself.
				String filename = "";
				try {
					if(path.equals(MyConstants.path_image)){
						filename = MyMethods.getPictrueName(url, 0);
					}else if(path.equals(MyConstants.path_record)){
						filename = MyMethods.getSoundName(url, 0);
					}else if(path.equals(MyConstants.path_tietu)){
						filename = MyMethods.getTietuPackagename(url);
					}
					int oldprogress = 0;
					int newprogress = 0;
					// stat download file
					int start = 0;
					// handle file url
					URL myURL = new URL(url);
					URLConnection conn = myURL.openConnection();
					conn.connect();
					is = conn.getInputStream();
					int fileSize = conn.getContentLength();// 根据响应获取文件大小
					// A server that reports no length (-1) aborts the download before anything is
					// written.
					if (fileSize <= 0) {
						throw new RuntimeException("无法获知文件大小 ");
					}
					if (is == null) {
						throw new RuntimeException("stream is null");
					}
					fos = new FileOutputStream (path+filename);
					byte buf[] = new byte[1024];
					int downLoadFileSize = start;
					do {
						// 循环读取
						int numread = is.read(buf);
						if (numread == -1) {
							break;
						}
						// 将buffer中的数据写到本地文件
						fos.write(buf, 0, numread);
						downLoadFileSize += numread;
						// 更新进度条
						newprogress = (downLoadFileSize * 100) / fileSize;
						// Reports only multiples of 10, each once. A read that jumps from 18 to 21
						// sends nothing for 20.
						if (newprogress%10==0&&oldprogress != newprogress) {
							oldprogress = newprogress;
							sendMsg(update, url, oldprogress, position, mhandler);
						}
					} while (true);
					//下载完成
					sendMsg(complete, url, oldprogress, position, mhandler);
					is.close();
					fos.close();
				} catch (final Exception e) {
					e.printStackTrace();
					// A broken download leaves no partial file to be read later as a finished one.
					if (fos != null) new File(path + filename).delete();
				} finally {
					try { if (is != null) is.close(); } catch (IOException ignored) {}
					try { if (fos != null) fos.close(); } catch (IOException ignored) {}
				}
			}
		}).start();

	}
	
	
	// 更新进度条
	private static void sendMsg(int flag, String url, int progress,
			int position, Handler mhandler) {
		Bundle bundle = new Bundle();
		bundle.putInt("progress", progress);
		bundle.putInt("position", position);
		bundle.putString("url", url);
		MyMethods.showLog(tag, url +"   "+progress, 0);
		Message msg = new Message();
		msg.what = flag;
		msg.setData(bundle);
		// Every message is delayed by the same 500 ms, so updates still arrive in the order sent.
		mhandler.sendMessageDelayed(msg, 500);  
	}
}
