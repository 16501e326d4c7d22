/*
 * Base activity for screens that let the user replace a profile picture. checkPermissions makes
 * sure storage access is granted, or not needed from SDK 30 on, and then shows a dialog to pick
 * camera or gallery. The choice launches ImageCropActivity for a result. The returned file path is
 * decoded into the image view given through setImageView, and then a PROFILE_PIC broadcast is
 * sent. Subclasses should call setImageView before a crop result arrives, since showCroppedImage
 * draws into that view.
 */
package calnonex.android.profile.updateImage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import calnonex.android.R;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;

public abstract class AbstractImageViewActivity extends AbstractActBaseCustomJsonRequest implements
		PicModeSelectDialogFragment.IPicModeSelectListener {

	public ImageView mImageView;
	/**
	 * Request code that ties the crop activity's result back to onActivityResult.
	 */
	public static final int REQUEST_CODE_UPDATE_PIC = 1;
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	public static final String TAG = "AbstImageViewActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public void setImageView(ImageView imageView){
		this.mImageView = imageView;

	}

	private String imgUri;

	public void checkPermissions(){
		// From SDK 30 on, the storage permission is never requested and the dialog opens directly.
		if (Build.VERSION.SDK_INT >= 30 || ContextCompat.checkSelfPermission(AbstractImageViewActivity.this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
			// Permission is granted or not needed
			showAddProfilePicDialog();
		}
		else{
			// The outcome arrives in onRequestPermissionsResult, which calls checkPermissions
			// again on a grant so the dialog then opens.
			ActivityCompat.requestPermissions(AbstractImageViewActivity.this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					1234);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_UPDATE_PIC) {
			if (resultCode == Activity.RESULT_OK) {
				// The crop screen returns the cropped file's path under "image-path"; a null path
				// leaves the image unchanged, but the broadcast is still sent.
				String ss= data.getStringExtra("image-path");
				showCroppedImage(ss);
				Intent intent=new Intent();
				intent.setAction(Constants.PROFILE_PIC);
				sendBroadcast(intent);
			} else if (resultCode != Activity.RESULT_CANCELED) {
				// Any result other than OK or canceled counts as an error, with its message in
				// "error_msg"; canceling does nothing.
				String erromsg = data.getStringExtra("error_msg");
				Constants.showError(this,erromsg);
			}
		}
	}
	private void showCroppedImage(String stringExtra) {

		if(stringExtra!=null) {

			Bitmap bitmap = BitmapFactory.decodeFile(stringExtra);
			mImageView.setImageBitmap(bitmap);

		}
	}

	public void showAddProfilePicDialog() {

		PicModeSelectDialogFragment fragment = new PicModeSelectDialogFragment();
		fragment.setiPicModeSelectListener(AbstractImageViewActivity.this);
		fragment.show(getFragmentManager(), "picModeSelector");

	}

	private void actionProfilePic(String action) {

		Intent intent = new Intent(AbstractImageViewActivity.this, ImageCropActivity.class);
		intent.putExtra("ACTION", action);
		startActivityForResult(intent, REQUEST_CODE_UPDATE_PIC);
	}



	@Override
	public void onPicModeSelected(SpannableString spannableString) {

		// Compares the picked label case-insensitively with the CAMERA constant's string form; any
		// other label starts the gallery action.
		actionProfilePic(spannableString.toString().equalsIgnoreCase(String
				.valueOf(GOTOConstants.PicModes.CAMERA)) ? "action-camera"
				: "action-gallery");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array, as when the request is interrupted, brings up neither the dialog
		// nor a toast.
		if(grantResults.length>0){
			if(grantResults[0]== PackageManager.PERMISSION_GRANTED){
				checkPermissions();
			}
			else{
				Constants.Toast(AbstractImageViewActivity.this,getResources().getString(R.string.file_access_permission_required));
			}
		}
	}
}
