/*
 * Acts on messages from the left menu's photo choice and on profile updates. For what 1 it checks
 * external storage and creates the mtalk folder. It then stores two file Uris on the owning
 * LeftSlidingMenu before the camera or gallery opens, so both are already set on owner when
 * ImageChooser runs. For what 4 it reads the saved photo URL from owner.prefs, passes it to the
 * user manager and the avatar view, and forwards the same code to FriendsFragment.
 */
package com.android.mtalk.slidemenu;

import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.mtalk.common.DialogHelper;
import com.android.mtalk.common.ImageChooser;
import com.android.mtalk.view.activity.FriendsFragment;

import java.io.File;

/**
 * Handles menu messages: what 1 prepares the photo files and opens the camera or gallery, what 4
 * refreshes the avatar.
 */
class PhotoHandler extends Handler {
	final LeftSlidingMenu owner;

	PhotoHandler(LeftSlidingMenu owner) {
		this.owner = owner;
	}

	public void handleMessage(Message msg) {

	    super.handleMessage(msg);


	    switch (msg.what) {

	    case 1:

	    String state = Environment.getExternalStorageState();
	    // Without mounted external storage there is nowhere to write the photo, so show a notice
	    // and stop.
	    if(!Environment.MEDIA_MOUNTED.equals(state)){
	    	DialogHelper.showAlert(owner.activity, "获取图片", "没有sd卡，请插入sd卡！", owner.activity, new NoSdCardCallback(this));
	    	 return;   	
	    } 
	    
	    String sdRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	    Log.i("LeftSlidingMenu", sdRoot);
	    // The folder is a fixed mtalk subfolder of the storage root, so a root of /sdcard gives
	    // /sdcard/mtalk/.
	    File dirPhoto = new File(sdRoot+"/mtalk/");
	    
	        if(!dirPhoto.exists()){//图片目录还不存在
	            // mkdirs returns false on failure; stop here, or the Uris below would point into a
	            // folder that is not there.
	            if(!dirPhoto.mkdirs()){//新建目录
	            	Log.i("LeftSlidingMenu", "创建目录失败！");
	                return;
	            }
	        }
	        
	    
	    	// Both files are named after the user id, e.g. user 42 gives 42.jpg and temp_42.jpg.
	    	String imageFile = owner.userId + ".jpg";
	    	Log.i("LeftSlidingMenu", "imageFile:" + imageFile);
	    	owner.imageUri = Uri.fromFile(new File(dirPhoto.getAbsolutePath()+ "/" + imageFile)) ;
	    	owner.imageUriTemp = Uri.fromFile(new File(dirPhoto.getAbsolutePath()+ "/" + "temp_" + imageFile));	    
	    	Log.i("LeftSlidingMenu", "imageUri:" + owner.imageUri.toString() + "\n imageUriTemp:" + owner.imageUriTemp);
	    	
	       // arg1 1 opens the camera, which writes to the temp file; 2 opens the gallery; any
	       // other value only sets the Uris.
	       if (msg.arg1 == 1) {//打开照相
	    	   ImageChooser.openCamera(null, owner, owner.imageUriTemp);
	       }
	       else if (msg.arg1 == 2) {//打开相册
	    	   // The gallery gets no target Uri; only the camera is told which file to write.
	    	   ImageChooser.openGallery(null, owner);
	       } 
	    break;

	    case 4: // 用户个人信息中头像更新
	    	// The head URL is set even when empty, but the avatar view is only redrawn for a
	    	// non-empty photo.
	    	String photo = owner.prefs.getString("person_photo_" + owner.userId, "");
	    	owner.userManager.setHeadUrl(photo);
			if (!TextUtils.isEmpty(photo)) {
				owner.imageLoader.displayImage(photo, owner.avatarView, owner.displayOptions);
			}
			// FriendsFragment gets the same what 4 only when its handler is set.
			if(FriendsFragment.handler != null) {
				// A new Message is built instead of resending msg, because the Looper recycles msg
				// once handleMessage returns.
				Message message = new Message();
				message.what = 4;//好友中的个人头像更新
				FriendsFragment.handler.sendMessage(message);
			}
	    	break;

	    default:
	    	break;

	   }
	}
}
