package com.android.mtalk.common;

import java.io.File;

import org.apache.http.entity.FileEntity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.tcd.commons.http.HttpClient;

/**
 * Picks a picture (camera, gallery, crop) for an activity or a fragment, whichever is given, and
 * uploads an image file. The result codes come back to the caller's onActivityResult as
 * REQUEST_CAMERA, REQUEST_GALLERY and REQUEST_CROP.
 */
public class ImageChooser {

	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_GALLERY = 2;
	public static final int REQUEST_CROP = 3;

	private static final String OCTET_STREAM = "application/octet-stream";

	private ImageChooser() {
	}

	/** Opens the camera; the photo is written to output. */
	public static void openCamera(Activity activity, Fragment fragment, Uri output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		start(activity, fragment, intent, REQUEST_CAMERA);
	}

	/** Opens the gallery to choose one image. */
	public static void openGallery(Activity activity, Fragment fragment) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		start(activity, fragment, intent, REQUEST_GALLERY);
	}

	/**
	 * Crops source to a width x height image written to output. cropType is the caller's own kind
	 * of picture and is handed back in handleCropResult.
	 */
	public static void startCrop(Activity activity, Fragment fragment, Uri source, Uri output, int width,
			int height, int cropType) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		start(activity, fragment, intent, REQUEST_CROP);
	}

	/** Takes the cropped image at imageUri for its use (cropType) and tells handler when done. */
	public static void handleCropResult(Context context, int cropType, Uri imageUri, Handler handler) {
		// TODO(friends): upload the cropped head or background picture, store its URL and tell
		// the handler to refresh.
	}

	/**
	 * Posts the image file at imageUri (a file Uri or a plain path) to url as the body, with the
	 * stream id and type as query parameters; the reply goes to callback.
	 */
	public static void upload(int streamId, String url, String imageUri, int type, Context context,
			UploadCallback callback) {
		Uri uri = Uri.parse(imageUri);
		String path = uri.getScheme() == null ? imageUri : uri.getPath();
		String target = url + (url.indexOf('?') < 0 ? "?" : "&") + "streamId=" + streamId + "&type=" + type;
		FileEntity entity = new FileEntity(new File(path), OCTET_STREAM);
		HttpClient.post(context, target, entity, OCTET_STREAM, callback);
	}

	private static void start(Activity activity, Fragment fragment, Intent intent, int requestCode) {
		if (activity != null) {
			activity.startActivityForResult(intent, requestCode);
		} else {
			fragment.startActivityForResult(intent, requestCode);
		}
	}
}
