/*
 * Builds Apache HttpMime MultipartEntity request bodies. Each method first adds one UTF-8 text
 * part per key/value pair, in list order, and then one, two or no file parts read from local
 * paths. Every part is logged through MyMethods.showLog under the same tag. When a text part
 * cannot be built, the method prints the error and returns null instead of an entity, so callers
 * must check for null before sending.
 */
package com.quavevex.DataManage;

import com.quavevex.LoadImage.FileUtils;
import com.quavevex.Util.MyMethods;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class RequestDatabyMultipartEntity {

	private static String tag = "RequestDataTask-->";

	// 请求数据包 params 普通参数
	public static MultipartEntity requestData(List<String> key,
			List<String> value) {
		MultipartEntity request = new MultipartEntity();
		try {
			// The loop runs over key, so value must hold at least as many entries as key; extra
			// values are ignored, and an empty key list yields an entity with no parts.
			for (int i = 0; i < key.size(); i++) {
				request.addPart(key.get(i),
						new StringBody(value.get(i), Charset.forName("UTF-8")));
				MyMethods.showLog(tag,
						key.get(i) + ": " + value.get(i), 0);
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Discards the parts already added, so the caller gets null rather than a partial
			// body.
			request = null;
		}
		return request;
	}
	
	
	// 请求数据包 params 普通参数 ；url_value 图片地址
		public static MultipartEntity requestPictrueData(List<String> key,
				List<String> value, String url_key , String url_value) {
			MultipartEntity request = new MultipartEntity();
			try {
				int size = key.size();
				if (size>0) {
					for (int i = 0; i < size; i++) {
						request.addPart(key.get(i),
								new StringBody(value.get(i), Charset.forName("UTF-8")));
						MyMethods.showLog(tag,
								key.get(i) + ": " + value.get(i), 0);
					}
				}
				// 对图片文件进行命名
				String newurl_value = MyMethods.replaceJPG(url_value);

				// 复制文件以给他一个后缀.jpg
				if (url_value.contains(".jpg_")) {
					FileUtils.CopyFile(url_value, newurl_value);
				}
				// The part's file name is the last segment of the local path.
				ContentBody file = new FileBody(new File(newurl_value));
				request.addPart(url_key, file);
				MyMethods.showLog(tag, url_key + ": " + newurl_value, 0);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				request = null;
			}
			return request;
		}
		
		// 请求数据包 params 普通参数 ；url_value1、url_value2 图片地址
		public static MultipartEntity requestInterestPictrueData(List<String> key,
				List<String> value, String url_key1 , String url_value1, String url_key2 , String url_value2) {
			MultipartEntity request = new MultipartEntity();
			try {
				int size = key.size();
				if (size>0) {
					for (int i = 0; i < size; i++) {
						request.addPart(key.get(i),
								new StringBody(value.get(i), Charset.forName("UTF-8")));
						MyMethods.showLog(tag,
								key.get(i) + ": " + value.get(i), 0);
					}
				}
				//发送的图片
				ContentBody file1 = new FileBody(new File(url_value1));
				request.addPart(url_key1, file1);
				MyMethods.showLog(tag, url_key1 + ": " + url_value1, 0);
				
				//发送的截图
				ContentBody file2 = new FileBody(new File(url_value2));
				request.addPart(url_key2, file2);
				MyMethods.showLog(tag, url_key2 + ": " + url_value2, 0);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				request = null;
			}
			return request;
		}
		
		// 请求数据包 params 普通参数 ；url_value 声音文件地址
		public static MultipartEntity requestSoundData(List<String> key, List<String> value, String url_key , String url_value) {
			MultipartEntity request = new MultipartEntity();
			try {
				
				int size = key.size();
				if ( size> 0) {
					for (int i = 0; i < size; i++) {
						request.addPart(key.get(i),
								new StringBody(value.get(i), Charset.forName("UTF-8")));
						MyMethods.showLog(tag,
								key.get(i) + ": " + value.get(i), 0);
					}
				}
				FileBody file;
				File soundfile = new File(url_value);
				// 文件长度为0时等待500ms后重新打开
				if (soundfile.length()==0) {
					Thread.sleep(500);
					file = new FileBody(new File(url_value));
				}else{
					file = new FileBody(soundfile);
				}
				request.addPart(url_key, file);
				// soundfile.length() is queried again here, so the logged size reflects the file
				// after any wait.
				MyMethods.showLog(tag, url_key + ": " + url_value+"  文件大小  "+soundfile.length(), 0);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				request = null;
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Restores the interrupt flag so callers can still see the interruption; the
				// method then returns null, as on an encoding failure.
				Thread.currentThread().interrupt();
				request = null;
			}
			return request;
		}

}
