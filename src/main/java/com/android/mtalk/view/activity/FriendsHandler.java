/*
 * Message dispatcher for FriendsFragment that works directly on its package-private fields. what 1
 * prepares image files on external storage, then opens the camera (arg1 1) or the gallery (arg1
 * 2). what 2 shows the photo-choice popup, 3 puts a new poster at the top, and 4 rebuilds the head
 * from preferences. what 6 applies a praise add or remove by poster id, 7 either reloads
 * everything or reapplies shielding, and 8 scrolls to a row.
 */
package com.android.mtalk.view.activity;

import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.mtalk.common.AccountManager;
import com.android.mtalk.common.DialogHelper;
import com.android.mtalk.common.ImageChooser;
import com.android.mtalk.entity.Constants.BooleanType;
import com.android.mtalk.entity.FriendHead;
import com.android.mtalk.entity.Poster;
import com.android.mtalk.entity.Praise;

import java.io.File;
import java.util.Date;
import java.util.List;

// 消息处理控制器
class FriendsHandler extends Handler {
	final FriendsFragment owner;
	
	FriendsHandler(FriendsFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// 获取sd卡名，生成图片名
		case 1:
			// Without mounted external storage, an alert is shown and the camera or gallery is
			// never opened.
			if (!Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				Log.i("FriendsActivity", "没有sd卡，请插入sd卡！");
				
				// 弹出提示框，
				DialogHelper.showAlert(owner.activity,
						"获取图片", "没有sd卡，请插入sd卡！", owner.activity, new SdCardDialogListener(this));
				
				break;
			}

			// 默认图片路径
			String dirPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			Log.i("FriendsActivity", dirPath);
			File dir = new File(dirPath + "/mtalk/");
			// If the directory is missing and cannot be created, the message is dropped.
			if (!dir.exists() && !dir.mkdirs()) {
				Log.i("FriendsActivity", "创建目录失败！");
				break;
			}

			// 生成图片名
			String file = owner.userAccount + ".jpg";

			Log.i("FriendsActivity", "imageFile:" + file);
			// Both file names come from the account, so every capture overwrites the same two
			// files.
			owner.imageUri = Uri.fromFile(new File(dir.getAbsolutePath() + "/"
					+ file));
			owner.tempImageUri = Uri.fromFile(new File(dir.getAbsolutePath()
					+ "/temp_" + file));

			Log.i("FriendsActivity", "imageUri:" + owner.imageUri.toString()
					+ "\n imageUriTemp:" + owner.tempImageUri);
			if (msg.arg1 == 1) {
				ImageChooser.openCamera(null, owner,
						owner.imageUri);
			} else if (msg.arg1 == 2) {
				ImageChooser.openGallery(null, owner);
			}
			break;
			
		// 选择上传图片方式
		case 2:
			// Sets the crop type that onActivityResult later passes to ImageChooser.
			owner.cropType = 2;
			owner.photoPopup.show(null, owner.activity.getWindow()
					.getDecorView());
			break;
			
		//刷新用户资料头像
		case 4:
			
			String url = owner.prefs.getString("background_image_" + owner.userAccount, "");
			String headUrl = owner.prefs.getString("person_photo_" + owner.userAccount, "");
			//设置用户
			owner.friendHead = new FriendHead();
			owner.friendHead.setIconUrl(headUrl);
			owner.friendHead.setPictureBgUrl(url);
			owner.friendHead.setUserName(owner.accountManager.getUserName());
			owner.adapter.setFriendHead(owner.friendHead);
			break;
			
		case 3: { //有用户发帖了
			Poster poster = (Poster) msg.obj;
			// Inserting at index 0 puts the new poster at the top of the feed.
			owner.posters.add(0, poster);
			owner.adapter.notifyDataSetChanged();
			break;
		}
		
		// 点赞与取消点赞消息的处理
		case 6: {
			// arg1 selects add (1) or remove (0), arg2 is the poster id, and the praise id travels
			// in the message's data Bundle.
			int type = msg.arg1;
			int id = msg.arg2;
			String praiseId = msg.getData().getString("praiseId");
			if(type == 1){
				Praise pr = new Praise(praiseId,AccountManager.getInstance(owner.activity).getPhone());
				pr.setName(AccountManager.getInstance(owner.activity).getUserName());
				for (Poster p: owner.posters){
					if(p.getId() == id){
						p.getPraiseList().add(pr);
						owner.adapter.notifyDataSetChanged();
						break;
					}
				}
			}else if(type == 0){
				for (Poster p: owner.posters){
					if(p.getId() == id){
						List<Praise> pList = p.getPraiseList();
						for(Praise praise: pList){
							if(TextUtils.equals(AccountManager.getInstance(owner.activity).getPhone(), praise.getPhone())){
								// The loop breaks right after removing, because stepping the
								// for-each iterator again after a removal would throw
								// ConcurrentModificationException.
								pList.remove(praise);
								owner.adapter.notifyDataSetChanged();
								break;
							}
						}
						
						break;
					}
				}
			}
			break;
		}
		// 重新刷新私密圈，并刷新数据
		case 7:
			// arg1 equal to NO triggers a full reload: the cache and list are cleared and the
			// cursor reset to 0. Any other value only reapplies the shield list to the current
			// posters.
			if(msg.arg1 == BooleanType.NO.getIndex()){
				owner.lastRefreshTime = new Date();
				owner.listView.setLoadMoreEnabled(true);
				
				owner.lastPosterId = 0;
				owner.posterCache.clear();
				owner.posters.clear();
				owner.loadPosters();
			} else {
				//加入屏蔽好友列表
				owner.loadShieldList();
			}
			break;
		case 8:
			// arg1 is a list row index.
			owner.listView.setSelection(msg.arg1);
			break;
		default:
			break;
		}
	}
}
