/*
 * Downloads sound files over HTTP into MyConstants.path_record and reports each finished URL to a
 * SoundCallback through a Handler created on the calling thread, so that thread needs a Looper.
 * liststring records URLs already requested so repeated calls return at once. A URL is removed
 * only when its download fails, so a finished URL stays marked. Each download gets its own thread,
 * but the shared ReentrantLock lets only one transfer run at a time.
 */
package com.quavevex.Class;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quavevex.LoadImage.FileUtils;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SoundHttpDownloader {
    private Context mContext;
    private URL url = null;
    private Thread mythread;
    private Lock lock_Loading = new ReentrantLock();
    /**
     * Removals are posted to the handler, so the list is only touched on the calling thread.
     */
    List<String> liststring;
    FileOutputStream output;
    public SoundHttpDownloader(Context context) {
    	mContext = context;
    	liststring=new ArrayList<String>();
    }    
    public boolean isSoundFileExist(String urlStr,int filetype){
    	return FileUtils.isSoundFileExist(urlStr,filetype);
    }
    public void downSoundFile(final String urlStr,final int filetype,final SoundCallback soundCallback) {
    	  // The local file name comes from MyMethods.getSoundName for this URL and type.
    	  final String fileName = MyMethods.getSoundName(urlStr,filetype);
		  final Handler handler= new Handler() {
              @Override
              public void handleMessage(Message msg) {
            	  soundCallback.soundLoaded((String) msg.obj);
              }
          };
          // A URL that is pending or already downloaded returns without any callback.
          for(String str:liststring){
        	 if(str.equals(urlStr)){
        		 return ;
        	 }
          }
          liststring.add(urlStr);
          mythread=new Thread(new Runnable() {
  			public void run() {
  				InputStream input = null;
  				boolean loaded = false;
                  try {
                      // Serializes downloads, so later threads wait here until the current
                      // transfer finishes.
                      lock_Loading.lock();
                      try {
                          input = getInputStreamFromURL(urlStr);
                          File file = write2SDFromInput(MyConstants.path_record, fileName, input);
                          // Returning here still runs finally, where loaded is false, so the URL
                          // is unmarked.
                          if (file == null)
                              return;
                          Message msg = handler.obtainMessage(0, urlStr);
                          handler.sendMessage(msg);
                          loaded = true;
                      } catch (Exception e) {
                          e.printStackTrace();
                      } catch (OutOfMemoryError e) {
                          e.printStackTrace();
                      }
                  } finally {
                      // Unmarking a failed URL lets a later call retry it.
                      if (!loaded) {
                          handler.post(new Runnable() {
                              public void run() {
                                  liststring.remove(urlStr);
                              }
                          });
                      }
                      try {
                          // Unlock comes first, so a null input throwing in close cannot keep the
                          // lock held.
                          lock_Loading.unlock();
                          input.close();
                      } catch (Exception ecp) {
                          ecp.printStackTrace();
                      }
                  }
  			}
  		});
          mythread.setName("下载音乐文件");
          mythread.start();
         
    }
    /**
     * Returns null on a malformed URL or a failed connection. In that case write2SDFromInput fails
     * on input.read and returns null.
     */
    public InputStream getInputStreamFromURL(String urlStr) {
        HttpURLConnection urlConn = null;
        InputStream inputStream = null;
        try {
            url = new URL(urlStr);
            urlConn = (HttpURLConnection) url.openConnection();
            inputStream = urlConn.getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream; 
    }
    
    /**
     * Creates path + fileName and copies the stream in 4 KB chunks until read returns -1. On any
     * exception the partial file is deleted and null is returned.
     */
    public File write2SDFromInput(String path, String fileName, InputStream input) {
        File file = null;
        OutputStream output = null;

        try {
            file = new File(path + fileName);
            file.createNewFile();
            output = new FileOutputStream(file);
            byte[] buffer = new byte[4 * 1024];
            int len = 0;
            while ((len = input.read(buffer)) > 0) {
                output.write(buffer, 0, len);
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            if (file != null)
                file.delete();
            file = null;
        } finally {
            try {
                if (output != null)
                    output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
  
    /**
     * Receives the URL that finished downloading, not the local file path.
     */
    public interface SoundCallback {
		 void soundLoaded(String urlStr);
	}
}
