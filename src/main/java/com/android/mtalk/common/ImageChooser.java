/*
 * Drives the picture flow of a profile screen. openCamera or openGallery return a picture to the
 * caller's onActivityResult, where it can go to startCrop; after REQUEST_CROP the caller calls
 * handleCropResult. That call first asks the user-management server for a stream id. uploadCropped
 * then posts the file through upload, stores the returned photo URL in AccountManager and messages
 * the caller's handler. Every launcher goes through start, which prefers the activity and falls
 * back to the fragment.
 */
package com.android.mtalk.common;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.android.mtalk.R;
import com.android.mtalk.entity.CommonUploadResponseInfo;
import com.android.mtalk.entity.UploadPhotoResponseInfo;
import com.android.mtalk.request.BaseProtocolMessage;
import com.android.mtalk.request.UploadBackgroundPhotoRequest;
import com.android.mtalk.request.UploadMyPhotoRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.http.HttpClient;
import com.tcd.commons.util.JsonUtils;

/**
 * Picks a picture (camera, gallery, crop) for an activity or a fragment, whichever is given, and
 * uploads an image file. The result codes come back to the caller's onActivityResult as
 * REQUEST_CAMERA, REQUEST_GALLERY and REQUEST_CROP.
 */
public class ImageChooser {

	/**
	 * Request codes that the caller's onActivityResult tells apart; they must not clash with the
	 * caller's other request codes.
	 */
	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_GALLERY = 2;
	public static final int REQUEST_CROP = 3;

	/** cropType of the friends-circle background picture; any other is the user's head photo. */
	public static final int CROP_BACKGROUND = 2;

	/**
	 * Content type used for both the file entity and the post in upload.
	 */
	private static final String OCTET_STREAM = "application/octet-stream";

	private ImageChooser() {
	}

	/** Opens the camera; the photo is written to output. */
	public static void openCamera(Activity activity, Fragment fragment, Uri output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the photo to output instead of returning a small bitmap in the result
		// intent.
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
		// Aspect and output both use width and height, so the result has that size and ratio; 300
		// x 200 gives a 3:2 image of 300 by 200 pixels.
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		// With return-data false, the cropped image is written to output instead of coming back as
		// a bitmap in the intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		start(activity, fragment, intent, REQUEST_CROP);
	}

	/**
	 * Asks the server for a stream for the user's head photo (UploadMyPhotoRequest) or, for
	 * CROP_BACKGROUND, the friends circle's background (UploadBackgroundPhotoRequest), then uploads
	 * the cropped image at imageUri under it.
	 */
	public static void handleCropResult(final Context context, final int cropType, final Uri imageUri,
			final Handler handler) {
		ResponseCallback responseCallback = new ResponseCallback(context, null);
		BaseProtocolMessage request = cropType == CROP_BACKGROUND
				? new UploadBackgroundPhotoRequest(responseCallback) : new UploadMyPhotoRequest(responseCallback);
		HttpClient.post(context, context.getString(R.string.user_manage_url),
				new ByteArrayEntity(request.encode().toByteArray()), null, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] body) {
						UploadPhotoResponseInfo info = JsonUtils.fromJson(
								new String(body, StandardCharsets.UTF_8), UploadPhotoResponseInfo.class);
						// Only state 1 goes on to the file upload; any other state is shown by
						// ErrorHandler, and the flow stops.
						if (info.getState() == 1) {
							uploadCropped(context, info.getStreamId(), cropType, imageUri, handler);
						} else {
							ErrorHandler.handleErrorCode(context, "ImageChooser", info.getState());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
						ErrorHandler.handleErrorCode(context, "ImageChooser", -555);
					}
				});
	}

	/**
	 * Uploads the cropped image at imageUri under streamId (as type cropType), keeps the URL the
	 * server gives it as the account's background or head photo, and tells handler what 4 to redraw.
	 */
	private static void uploadCropped(final Context context, int streamId, int cropType, Uri imageUri,
			final Handler handler) {
		// Decided once here so the callback stores the URL under the same kind of picture the
		// upload used.
		final boolean background = cropType == CROP_BACKGROUND;
		upload(streamId, context.getString(R.string.upload_single_file), imageUri.toString(), cropType, context,
				new UploadCallback() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] body) {
						CommonUploadResponseInfo info = JsonUtils.fromJson(
								new String(body, StandardCharsets.UTF_8), CommonUploadResponseInfo.class);
						// Only state 1 stores the URL and messages the handler; any other state
						// leaves the account unchanged.
						if (info.getState() == 1) {
							AccountManager account = AccountManager.getInstance(context);
							if (background) {
								account.setBackgroundUrl(info.getPhotoURL());
							} else {
								account.setHeadUrl(info.getPhotoURL());
							}
							handler.sendEmptyMessage(4);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
						// A failed upload is reported with code -300, unlike the -555 of a failed
						// stream request.
						ErrorHandler.handleErrorCode(context, "ImageChooser", -300);
					}
				});
	}

	/**
	 * Posts the image file at imageUri (a file Uri or a plain path) to url as the body, with the
	 * stream id and type as query parameters; the reply goes to callback.
	 */
	public static void upload(int streamId, String url, String imageUri, int type, Context context,
			UploadCallback callback) {
		Uri uri = Uri.parse(imageUri);
		String path = uri.getScheme() == null ? imageUri : uri.getPath();
		// A url without '?' gets ?streamId=7&type=2 appended; one that already has a query gets
		// &streamId=7&type=2.
		String target = url + (url.indexOf('?') < 0 ? "?" : "&") + "streamId=" + streamId + "&type=" + type;
		// The file is read when the post is sent, not here, so it must still exist then.
		FileEntity entity = new FileEntity(new File(path), OCTET_STREAM);
		HttpClient.post(context, target, entity, OCTET_STREAM, callback);
	}

	/**
	 * activity takes precedence; when it is null, fragment must not be, and the result then goes
	 * to the fragment's onActivityResult.
	 */
	private static void start(Activity activity, Fragment fragment, Intent intent, int requestCode) {
		if (activity != null) {
			activity.startActivityForResult(intent, requestCode);
		} else {
			fragment.startActivityForResult(intent, requestCode);
		}
	}
}
