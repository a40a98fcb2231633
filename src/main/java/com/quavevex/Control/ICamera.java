/*
 * Declares picture-handling operations: handling activity results with a target width, height and
 * quality, saving bitmaps at given sizes, showing dialogs, and starting photo or camera selection.
 */
package com.quavevex.Control;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.List;

public interface ICamera {
	public void OnActivityResult(int requestCode, int resultCode, Intent data,
			List<String> key, List<String> value, Class<?> startActivity);

	public void InterestInfoOnActivityResult(int requestCode, int resultCode,
			Intent data, Class<?> startActivity, int width, int height,
			int quality, String interest_id);

	public void AvatarCoverOnActivityResult(int requestCode, int resultCode,
			Intent data, Class<?> startActivity, int width, int height,
			int quality);
	public void savePictrue(Bitmap bitmap,int width,int height, String filename) ;
    public void saveInterestPictrue(Bitmap bitmap,int width,int height);
    public void saveInterestInfoPictrue(Bitmap bitmap,int width,int height,String interest_id,String diy_img);
    public void Dialog(String title,String message);
    /**
     * final on interface method parameters does not bind implementations; each implementing method
     * chooses its own parameter modifiers.
     */
    public void replaceAlbumDialog(String title,String message,final String key,final Handler handler);
    public void selectPhoto();
    public void selectCamera(String filename);
}
