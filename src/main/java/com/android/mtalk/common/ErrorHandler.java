/*
 * Maps integer result codes from server replies to what the user and the log see: a short Toast,
 * an entry written through LogRecorder under the caller's module name, both, or nothing at all.
 * handleErrorCode is one switch on the code, and codes without a label of their own reach the
 * default branch, which writes a generic log entry. Code -16 is the only branch that changes
 * shared state: it signs out through AccountManager, wipes the stored account preferences and
 * offers a dialog that leads to the login screen. logException is a separate helper that logs an
 * exception's message under the same module name.
 */
package com.android.mtalk.common;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.mtalk.R;
import com.tcd.commons.log.LogRecorder;

/**
 * Has only static methods and no fields, so nothing is kept between calls; every effect goes to
 * the Toast queue, to LogRecorder or, for -16, to the account store and a dialog.
 */
public class ErrorHandler {

	/**
	 * Chooses a reaction from errorCode alone. moduleName is used only as the first argument to
	 * LogRecorder.record, and context supplies Toasts, strings, preferences and the singletons.
	 * context is final because the -16 dialog listener captures it. Toast.makeText and show are
	 * called directly, so callers should run this on a thread with a Looper, normally the main
	 * thread.
	 */
	public static void handleErrorCode(final Context context,
			String moduleName, int errorCode) {
		// The order of labels has no effect on matching: the code is compared against all labels,
		// and default runs only when none matches, even though default is written in the middle.
		// For example, -700 hits its own case below default and never reaches the generic log
		// entry.
		switch (errorCode) {
		// Zero is handled as a failure here and only shows a Toast.
		case 0:
			Toast.makeText(context, "失败!", Toast.LENGTH_SHORT).show();
			break;
		// The protocol-level codes -1, -2, -3, -11, -12, -13 and -15 only write a log entry, so
		// the user sees nothing for them.
		case -1:
			LogRecorder.getInstance(context).record(moduleName, "协议头长度异常!",
					true);
			break;
		case -2:
			LogRecorder.getInstance(context).record(moduleName, "协议类型异常!",
					true);
			break;
		case -3:
			LogRecorder.getInstance(context).record(moduleName, "请求类型异常!",
					true);
			break;
		case -11:
			LogRecorder.getInstance(context).record(moduleName, "非法用户，令牌错误!",
					true);
			break;
		case -12:
			LogRecorder.getInstance(context).record(moduleName, "非法用户，厂商项目不存在!",
					true);
			break;
		case -13:
			LogRecorder.getInstance(context).record(moduleName, "该项目ID不支持!",
					true);
			break;
		case -15:
			LogRecorder.getInstance(context).record(moduleName, "数据异常：协议头!",
					true);
			break;
		// -16 logs first and only then branches on the login state, so the entry is written
		// whether or not the sign-out path runs.
		case -16:
			LogRecorder.getInstance(context).record(moduleName, "用户未登录!",
					true);
			// a signed-in session is no longer valid: sign out, clear the account and ask to log in again
			if (AccountManager.getInstance(context).isLoggedIn()) {
				AccountManager.getInstance(context).logout();
				// The account preferences are opened private and wiped with commit(). commit() writes
				// synchronously, so the cleared account is already on disk before the dialog below
				// appears.
				context.getSharedPreferences("com.android.mtalk.account_prefs", Context.MODE_PRIVATE).edit().clear().commit();
				// Only a confirm callback is passed, so the login screen is opened only through
				// that callback; the title and message come from string resources.
				DialogHelper.showConfirmDialog(context.getString(R.string.exit_title),
						context.getString(R.string.exit_t_content), context, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The second argument is read with getString from a literal
								// integer resource id and passed to LoginDialog.createIntent
								// together with the context.
								context.startActivity(LoginDialog
										.createIntent(context, context.getString(2130968971)));
							}
						});
			} else {
				// Without a session, nothing is signed out and the preferences are not touched;
				// only this Toast appears.
				Toast.makeText(context, "你还没有登录", Toast.LENGTH_SHORT).show();
			}
			break;
		// -17 and -19 are shown to the user, while the neighbouring protocol codes -18 and -20 are
		// only logged.
		case -17:
			Toast.makeText(context, "非法用户!", Toast.LENGTH_SHORT).show();
			break;
		case -18:
			LogRecorder.getInstance(context).record(moduleName, "参数错误!",
					true);
			break;
		case -19:
			Toast.makeText(context, "等级权限不够", Toast.LENGTH_SHORT).show();
			break;
		case -20:
			LogRecorder.getInstance(context).record(moduleName, "非法操作", true);
			break;
		// -300 and -555 show nearly the same network-check message and log nothing.
		case -300:
			Toast.makeText(context, "亲！数据加载异常，请检查网络连接！", Toast.LENGTH_SHORT)
					.show();
			break;
		case -555:
			Toast.makeText(context, "亲！数据加载异常，请检查网络连接", Toast.LENGTH_SHORT)
					.show();
			break;
		// -1001 only logs, while -1006 only shows a Toast.
		case -1001:
			LogRecorder.getInstance(context).record(moduleName, "文件不存在", true);
			break;
		case -1006:
			Toast.makeText(context, "上传文件失败", Toast.LENGTH_SHORT).show();
			break;
		// -999 therefore writes two log entries: first its own system-error text, then the generic
		// one from default.
		case -999:
			LogRecorder.getInstance(context).record(moduleName, "系统错误！", true);
			// falls through to the generic log entry
		default:
			// Every code with no label of its own ends up here, so unknown or new server codes are
			// logged with the generic text and never shown to the user; the code value itself is
			// not part of the entry.
			LogRecorder.getInstance(context).record(moduleName, "异常错误!", true);
			break;
		// The log text has the code appended with StringBuilder.append(int), which writes the sign
		// too, so -700 is logged as 设置主题失败异常码-700.
		case -700:
			Toast.makeText(context, "设置主题失败！", Toast.LENGTH_SHORT).show();
			LogRecorder.getInstance(context).record(moduleName,
					(new StringBuilder("设置主题失败异常码")).append(errorCode).toString(), true);
			break;
		// The nine reply codes from -700201 to -700209 share one branch that shows the same Toast
		// and logs the exact code, for example 回复失败异常码-700205.
		case -700201:
		case -700202:
		case -700203:
		case -700204:
		case -700205:
		case -700206:
		case -700207:
		case -700208:
		case -700209:
			Toast.makeText(context, "回复失败！", Toast.LENGTH_SHORT).show();
			LogRecorder.getInstance(context).record(moduleName,
					(new StringBuilder("回复失败异常码")).append(errorCode).toString(), true);
			break;
		// Each like-operation code from -700301 to -700309 shows its own Toast and writes no log
		// entry.
		case -700301:
			Toast.makeText(context, "点赞操作出现异常!", Toast.LENGTH_SHORT).show();
			break;
		case -700302:
			Toast.makeText(context, "点赞操作失败，主题ID无效!", Toast.LENGTH_SHORT)
					.show();
			break;
		case -700303:
			Toast.makeText(context, "点赞操作失败，无对应主题!", Toast.LENGTH_SHORT)
					.show();
			break;
		case -700304:
			Toast.makeText(context, "点赞操作失败，操作类型无效!", Toast.LENGTH_SHORT)
					.show();
			break;
		case -700305:
			Toast.makeText(context, "点赞操作失败，主题已删除!", Toast.LENGTH_SHORT)
					.show();
			break;
		case -700306:
			Toast.makeText(context, "点赞操作失败，回复者不在主题所对应的分组中!",
					Toast.LENGTH_SHORT).show();
			break;
		case -700307:
			Toast.makeText(context, "点赞操作失败，无法给自己点赞!", Toast.LENGTH_SHORT).show();
			break;
		case -700308:
			Toast.makeText(context, "点赞操作失败，不能重复点赞!", Toast.LENGTH_SHORT).show();
			break;
		case -700309:
			Toast.makeText(context, "点赞操作失败，无法取消点赞!", Toast.LENGTH_SHORT).show();
			break;
		// The -7005xx and -7006xx codes are only logged with the code appended and show nothing to
		// the user.
		case -700501:
		case -700502:
		case -700503:
			LogRecorder.getInstance(context).record(moduleName,
					(new StringBuilder("获取增量主题信息异常码！")).append(errorCode).toString(), true);
			break;
		case -700601:
		case -700602:
		case -700603:
			LogRecorder.getInstance(context).record(moduleName,
					(new StringBuilder("获取主题详情异常码！")).append(errorCode).toString(), true);
			break;
		// -700801 to -700803 log the code and then show the same general topic-setting Toast.
		case -700801:
		case -700802:
		case -700803:
			LogRecorder.getInstance(context).record(moduleName,
					(new StringBuilder("关闭主题失败异常码！")).append(errorCode).toString(), true);
			Toast.makeText(context, "主题设置失败!", Toast.LENGTH_SHORT).show();
			break;
		// -101502 has no branch of its own but is in the silent group at the end, so between
		// -101501 and -101503 it is the only code that produces nothing.
		case -101501:
			Toast.makeText(context, "号码不能够为空", Toast.LENGTH_SHORT).show();
			break;
		case -101503:
			Toast.makeText(context, "号码已为云消息服务号码", Toast.LENGTH_SHORT).show();
			break;
		case -101504:
		case -101505:
		case -101506:
			LogRecorder.getInstance(context).record(moduleName,
					(new StringBuilder("异常码")).append(errorCode).toString(), true);
			break;
		case -101801:
		case -101802:
			LogRecorder.getInstance(context).record(moduleName,
					(new StringBuilder("异常码")).append(errorCode).toString(), true);
			Toast.makeText(context, "查询云备份消息失败", Toast.LENGTH_SHORT).show();
			break;
		// -101705 is not among these labels, so it goes to default and gets only the generic log
		// entry and no Toast.
		case -101702:
		case -101703:
		case -101704:
		case -101706:
		case -101707:
		case -101708:
		case -101709:
		case -101710:
		case -101711:
		case -101712:
		case -101713:
		case -101714:
			LogRecorder.getInstance(context).record(moduleName,
					(new StringBuilder("异常码")).append(errorCode).toString(), true);
			Toast.makeText(context, "云消息备份失败", Toast.LENGTH_SHORT).show();
			break;
		case -101901:
		case -101902:
		case -101903:
			LogRecorder.getInstance(context).record(moduleName,
					(new StringBuilder("异常码")).append(errorCode).toString(), true);
			Toast.makeText(context, "设置个性签名失败", Toast.LENGTH_SHORT).show();
			break;
		case -101301:
			Toast.makeText(context, "设置昵称失败", Toast.LENGTH_SHORT).show();
			break;
		case -101302:
			Toast.makeText(context, "昵称不能够为空", Toast.LENGTH_SHORT).show();
			break;
		// -101000 to -101003 only log, each with a fixed text that does not include the code.
		case -101000:
			LogRecorder.getInstance(context).record(moduleName, "协议长度异常！",
					true);
			break;
		case -101001:
			LogRecorder.getInstance(context).record(moduleName, "设置发生异常！",
					true);
			break;
		case -101002:
			LogRecorder.getInstance(context).record(moduleName, "好友设置值不能为空！",
					true);
			break;
		case -101003:
			LogRecorder.getInstance(context).record(moduleName, "主题设置值不能为空！",
					true);
			break;
		// -100901 to -100903 show the same Toast texts as -100701 to -100703, so the user cannot
		// tell the two ranges apart; only the code tells them apart.
		case -100901:
			Toast.makeText(context, "登陆验证处理过程出现异常!", Toast.LENGTH_SHORT)
					.show();
			break;
		case -100902:
			Toast.makeText(context, "登陆有密网页版令牌无效!", Toast.LENGTH_SHORT).show();
			break;
		case -100903:
			Toast.makeText(context, "登陆令牌过期!", Toast.LENGTH_SHORT).show();
			break;
		case -100401:
			Toast.makeText(context, "旧密码错误!", Toast.LENGTH_SHORT).show();
			break;
		case -100402:
			Toast.makeText(context, "邮箱未绑定!", Toast.LENGTH_SHORT).show();
			break;
		case -100403:
			Toast.makeText(context, "发送邮件失败!", Toast.LENGTH_SHORT).show();
			break;
		case -100404:
			Toast.makeText(context, "找回密码失败!", Toast.LENGTH_SHORT).show();
			break;
		// The length codes in the -1001xx to -1005xx ranges are logged, while the validation codes
		// next to them only show a Toast.
		case -100301:
			LogRecorder.getInstance(context).record(moduleName, "协议长度无效！",
					true);
			break;
		case -100302:
			Toast.makeText(context, "密码错误!", Toast.LENGTH_SHORT).show();
			break;
		case -100303:
			Toast.makeText(context, "修改密码失败!", Toast.LENGTH_SHORT).show();
			break;
		case -100304:
			Toast.makeText(context, "新密码格式错误!", Toast.LENGTH_SHORT).show();
			break;
		case -100201:
			LogRecorder.getInstance(context).record(moduleName, "协议长度无效！",
					true);
			break;
		case -100202:
			Toast.makeText(context, "用户名已存在!", Toast.LENGTH_SHORT).show();
			break;
		case -100203:
			Toast.makeText(context, "该邮箱已注册!", Toast.LENGTH_SHORT).show();
			break;
		// -100204 and -100205 both show a Toast and log; for -100205 the log text differs from the
		// Toast text.
		case -100204:
			Toast.makeText(context, "添加失败！", Toast.LENGTH_SHORT).show();
			LogRecorder.getInstance(context).record(moduleName, "添加失败！",
					true);
			break;
		case -100205:
			Toast.makeText(context, "注册失败！", Toast.LENGTH_SHORT).show();
			LogRecorder.getInstance(context).record(moduleName, "注册异常！",
					true);
			break;
		case -100206:
			Toast.makeText(context,
					"用户名只能包含：数字，字母下划线，且长度必须大于等于4位!", Toast.LENGTH_SHORT)
					.show();
			break;
		case -100207:
			Toast.makeText(context, "非法邮箱格式!", Toast.LENGTH_SHORT).show();
			break;
		case -100208:
			Toast.makeText(context, "密码格式错误!", Toast.LENGTH_SHORT).show();
			break;
		case -100209:
			Toast.makeText(context, "登录状态不允许注册!", Toast.LENGTH_SHORT).show();
			break;
		case -100210:
			Toast.makeText(context, "昵称不能为空", Toast.LENGTH_SHORT).show();
			break;
		case -100101:
			LogRecorder.getInstance(context).record(moduleName, "协议长度无效",
					true);
			break;
		case -100102:
			Toast.makeText(context, "用户名或密码错误!", Toast.LENGTH_SHORT).show();
			break;
		case -100103:
			Toast.makeText(context, "用户登录失败!", Toast.LENGTH_SHORT).show();
			break;
		// -100601 has no label and goes to default, so in that range only -100602 shows a Toast.
		case -100501:
			LogRecorder.getInstance(context).record(moduleName, "协议长度无效！",
					true);
			break;
		case -100502:
			Toast.makeText(context, "设置签名失败!", Toast.LENGTH_SHORT).show();
			break;
		case -100602:
			Toast.makeText(context, "设置匿名失败!", Toast.LENGTH_SHORT).show();
			break;
		case -100701:
			Toast.makeText(context, "登陆验证处理过程出现异常!", Toast.LENGTH_SHORT)
					.show();
			break;
		case -100702:
			Toast.makeText(context, "登陆有密网页版令牌无效!", Toast.LENGTH_SHORT).show();
			break;
		case -100703:
			Toast.makeText(context, "登陆令牌过期!", Toast.LENGTH_SHORT).show();
			break;
		// The avatar-upload codes -100801 to -100805 and the background-image codes -101201 to
		// -101205 reuse the same Toast texts for missing files, oversized images and unsupported
		// formats.
		case -100801:
			Toast.makeText(context, "上传头像失败!", Toast.LENGTH_SHORT).show();
			break;
			
		case -100802:
			Toast.makeText(context, "图片文件不存在", Toast.LENGTH_SHORT).show();
			break;
		case -100803:
			Toast.makeText(context, "上传头像失败，图像过大", Toast.LENGTH_SHORT)
					.show();
			break;
		case -100804:
			Toast.makeText(context, "图片格式不支持", Toast.LENGTH_SHORT).show();
			break;
		case -100805:
			Toast.makeText(context, "上传图像失败", Toast.LENGTH_SHORT).show();
			break;
			
		case -101201:
			Toast.makeText(context, "设置背景图片失败!", Toast.LENGTH_SHORT).show();
			break;
		case -101202:
			Toast.makeText(context, "图片文件不存在", Toast.LENGTH_SHORT).show();
			break;
		case -101203:
			Toast.makeText(context, "上传头像失败，图像过大", Toast.LENGTH_SHORT)
					.show();
			break;
		case -101204:
			Toast.makeText(context, "图片格式不支持", Toast.LENGTH_SHORT).show();
			break;
		case -101205:
			Toast.makeText(context, "设置背景图片失败!", Toast.LENGTH_SHORT).show();
			break;
			
		// -102101 and -200000 log only 异常码 followed by the code, with no Toast.
		case -102101:
			LogRecorder.getInstance(context).record(moduleName,
					(new StringBuilder("异常码")).append(errorCode).toString(), true);
			break;
		case -200000:
			LogRecorder.getInstance(context).record(moduleName,
					(new StringBuilder("异常码")).append(errorCode).toString(), true);
			break;
		// The backup ranges -2001xx to -2009xx follow one pattern: xx01 is logged as a length
		// error and xx02 or xx03 are logged as well. Only the xx04 no-data codes (-200304,
		// -200604, -200904) also show a Toast.
		case -200101:
			LogRecorder.getInstance(context).record(moduleName, "协议长度异常！",
					true);
			break;
		case -200102:
			LogRecorder.getInstance(context).record(moduleName, "通讯录为空！",
					true);
			break;
		case -200103:
			LogRecorder.getInstance(context).record(moduleName, "备份通讯录异常！",
					true);
			break;
		case -200201:
			LogRecorder.getInstance(context).record(moduleName, "协议长度异常!",
					true);
			break;
		case -200202:
			LogRecorder.getInstance(context).record(moduleName, "页大小有误!",
					true);
			break;
		case -200203:
			LogRecorder.getInstance(context).record(moduleName, "异常错误!",
					true);
			break;
		case -200301:
			LogRecorder.getInstance(context).record(moduleName, "协议长度异常!",
					true);
			break;
		case -200302:
			LogRecorder.getInstance(context).record(moduleName, "备份ID错误!",
					true);
			break;
		case -200303:
			LogRecorder.getInstance(context).record(moduleName, "异常错误!",
					true);
			break;
		case -200304:
			LogRecorder.getInstance(context).record(moduleName, "无数据!",
					true);
			Toast.makeText(context, "无数据!", Toast.LENGTH_SHORT).show();
			break;
		case -200401:
			LogRecorder.getInstance(context).record(moduleName, "协议长度异常!",
					true);
			break;
		case -200402:
			LogRecorder.getInstance(context).record(moduleName, "备份内容为空!",
					true);
			break;
		case -200403:
			LogRecorder.getInstance(context).record(moduleName, "备份短信错误异常!",
					true);
			break;
		case -200501:
			LogRecorder.getInstance(context).record(moduleName, "协议长度异常!",
					true);
			break;
		case -200502:
			LogRecorder.getInstance(context).record(moduleName, "页大小有误!",
					true);
			break;
		case -200503:
			LogRecorder.getInstance(context).record(moduleName, "异常错误!",
					true);
			break;
		case -200601:
			LogRecorder.getInstance(context).record(moduleName, "协议长度异常!",
					true);
			break;
		case -200602:
			LogRecorder.getInstance(context).record(moduleName, "备份ID错误!",
					true);
			break;
		case -200603:
			LogRecorder.getInstance(context).record(moduleName, "异常错误!",
					true);
			break;
		case -200604:
			LogRecorder.getInstance(context).record(moduleName, "无数据!",
					true);
			Toast.makeText(context, "无数据!", Toast.LENGTH_SHORT).show();
			break;
		case -200701:
			LogRecorder.getInstance(context).record(moduleName, "协议长度异常!",
					true);
			break;
		case -200702:
			LogRecorder.getInstance(context).record(moduleName, "备份内容为空!",
					true);
			break;
		case -200703:
			LogRecorder.getInstance(context).record(moduleName, "备份通话记录错误异常!",
					true);
			break;
		case -200801:
			LogRecorder.getInstance(context).record(moduleName, "协议长度异常!",
					true);
			break;
		case -200802:
			LogRecorder.getInstance(context).record(moduleName, "页大小有误!",
					true);
			break;
		case -200803:
			LogRecorder.getInstance(context).record(moduleName, "异常错误!",
					true);
			break;
		case -200901:
			LogRecorder.getInstance(context).record(moduleName, "协议长度异常!",
					true);
			break;
		case -200902:
			LogRecorder.getInstance(context).record(moduleName, "备份ID错误!",
					true);
			break;
		case -200903:
			LogRecorder.getInstance(context).record(moduleName, "异常错误!",
					true);
			break;
		case -200904:
			LogRecorder.getInstance(context).record(moduleName, "无数据!",
					true);
			Toast.makeText(context, "无数据!", Toast.LENGTH_SHORT).show();
			break;
			
		// The message-sending codes -400101 to -400114 are all logged only, so a failed send shows
		// nothing to the user from this method.
		case -400101:
			LogRecorder.getInstance(context).record(moduleName, "余额不足！",
					true);
			break;
		case -400102:
			LogRecorder.getInstance(context).record(moduleName, "消息存在非法内容！",
					true);
			break;
		case -400103:
			LogRecorder.getInstance(context).record(moduleName, "彩信文件接收超时！",
					true);
			break;
		case -400104:
			LogRecorder.getInstance(context).record(moduleName, "彩信文件解压失败！",
					true);
			break;
		case -400105:
			LogRecorder.getInstance(context).record(moduleName, "彩信文件不存在！",
					true);
			break;
		case -400106:
			LogRecorder.getInstance(context).record(moduleName, "发送微信网关失败！",
					true);
			break;
		case -400107:
			LogRecorder.getInstance(context).record(moduleName, "发送短信营销失败！",
					true);
			break;
		case -400108:
			LogRecorder.getInstance(context).record(moduleName, "发送短信营协议体解析失败！",
					true);
			break;
		case -400109:
			LogRecorder.getInstance(context).record(moduleName, "未知的消息类型！",
					true);
			break;
		case -400110:
			LogRecorder.getInstance(context).record(moduleName, "未知的发送渠道！",
					true);
			break;
		case -400111:
			LogRecorder.getInstance(context).record(moduleName, "彩信文件打包失败！",
					true);
			break;
		case -400112:
			LogRecorder.getInstance(context).record(moduleName, "彩信文件扩展名不对!",
					true);
			break;
		case -400113:
			LogRecorder.getInstance(context).record(moduleName, "彩信文件名不对!",
					true);
			break;
		case -400114:
			LogRecorder.getInstance(context).record(moduleName, "彩信文件不存在!",
					true);
			break;
			
		// -500301 and -500302 share one Toast and one fixed log text that leaves out the code.
		case -500301:
		case -500302:
			Toast.makeText(context, "设置密码失败!", Toast.LENGTH_SHORT).show();
			LogRecorder.getInstance(context).record(moduleName, "密码设置异常!",
					true);
			break;
			
		// The private-contact and blacklist codes from -500401 to -500903 pair a log entry with a
		// Toast, except -500601 and -500602, which only log.
		case -500401:
			LogRecorder.getInstance(context).record(moduleName, "协议长度无效:添加私密联系人",
					true);
			Toast.makeText(context, "添加私密联系人失败！", Toast.LENGTH_SHORT).show();
			break;
		case -500402:
			LogRecorder.getInstance(context).record(moduleName, "设置失败:添加私密联系人",
					true);
			Toast.makeText(context, "添加私密联系人失败！", Toast.LENGTH_SHORT).show();
			break;
		case -500403:
			LogRecorder.getInstance(context).record(moduleName, " 添加的联系人为空！",
					true);
			Toast.makeText(context, "添加私密联系人失败！", Toast.LENGTH_SHORT).show();
			break;
		case -500501:
			LogRecorder.getInstance(context).record(moduleName, "协议长度无效！",
					true);
			Toast.makeText(context, " 移除私密联系人失败！", Toast.LENGTH_SHORT).show();
			break;
		case -500502:
			LogRecorder.getInstance(context).record(moduleName, "设置失败！",
					true);
			Toast.makeText(context, " 移除私密联系人失败！", Toast.LENGTH_SHORT).show();
			break;
		case -500503:
			LogRecorder.getInstance(context).record(moduleName, "手机号码为空！",
					true);
			Toast.makeText(context, " 移除私密联系人失败！", Toast.LENGTH_SHORT).show();
			break;
		case -500601:
			LogRecorder.getInstance(context).record(moduleName, "协议长度无效！",
					true);
			break;
		case -500602:
			LogRecorder.getInstance(context).record(moduleName, "获取异常！",
					true);
			break;
		case -500701:
			LogRecorder.getInstance(context).record(moduleName, "协议长度无效！",
					true);
			Toast.makeText(context, "恢复黑名单失败！", Toast.LENGTH_SHORT).show();
			break;
		case -500702:
			LogRecorder.getInstance(context).record(moduleName, "获取失败 ！",
					true);
			Toast.makeText(context, "恢复黑名单失败！", Toast.LENGTH_SHORT).show();
			break;
		case -500801:
			LogRecorder.getInstance(context).record(moduleName, "协议长度无效！",
					true);
			Toast.makeText(context, "添加黑名单失败！", Toast.LENGTH_SHORT).show();
			break;
		case -500802:
			LogRecorder.getInstance(context).record(moduleName, "设置失败！",
					true);
			Toast.makeText(context, "添加黑名单失败！", Toast.LENGTH_SHORT).show();
			break;
		case -500803:
			LogRecorder.getInstance(context).record(moduleName, "手机号为空！",
					true);
			Toast.makeText(context, "添加黑名单失败！", Toast.LENGTH_SHORT).show();
			break;
		case -500901:
			LogRecorder.getInstance(context).record(moduleName, "协议长度无效！",
					true);
			Toast.makeText(context, "解除黑名单失败！", Toast.LENGTH_SHORT).show();
			break;
		case -500902:
			Toast.makeText(context, "解除黑名单失败！", Toast.LENGTH_SHORT).show();
			LogRecorder.getInstance(context).record(moduleName, "设置失败！",
					true);
			break;
		case -500903:
			Toast.makeText(context, "解除黑名单失败！", Toast.LENGTH_SHORT).show();
			LogRecorder.getInstance(context).record(moduleName, "手机号为空！",
					true);
			break;
			
		// These branches build the log text with string concatenation rather than StringBuilder,
		// with the same result; for example -501001 gives 异常码-501001. -501201 has no label and
		// goes to default.
		case -501001:
		case -501002:
			Toast.makeText(context, "邀请失败！", Toast.LENGTH_SHORT).show();
			LogRecorder.getInstance(context).record(moduleName, "异常码" + errorCode,
					true);
			break;
		case -501202:
		case -501203:
		case -501204:
			Toast.makeText(context, "邀请失败！", Toast.LENGTH_SHORT).show();
			LogRecorder.getInstance(context).record(moduleName, "异常码" + errorCode,
					true);
			break;
			
		// new StringBuilder(text).toString() gives back the text unchanged, so these two entries
		// are fixed strings without the code.
		case -600101:
			LogRecorder.getInstance(context).record(moduleName,
					new StringBuilder("协议长度无效！")
							.toString(), true);
			break;
		case -600102:
			LogRecorder.getInstance(context).record(moduleName,
					new StringBuilder("日志列表为空！")
							.toString(), true);
			break;
		// All nine complaint codes from -600301 to -600309 show one Toast and log the exact code
		// after a fixed prefix.
		case -600301:
		case -600302:
		case -600303:
		case -600304:
		case -600305:
		case -600306:
		case -600307:
		case -600308:
		case -600309:
			Toast.makeText(context, "投诉失败！", Toast.LENGTH_SHORT).show();
			LogRecorder.getInstance(context).record(moduleName,
					(new StringBuilder("投诉失败异常码")).append(errorCode).toString(), true);
			break;
		// -700103 is not in this list, so unlike the codes around it, it gets only the default log
		// entry and no Toast.
		case -700101:
		case -700102:
		case -700104:
		case -700105:
		case -700106:
		case -700107:
		case -700108:
		case -700109:
		case -700110:
		case -700111:
		case -700112:
		case -700113:
		case -700114:
			Toast.makeText(context, "设置主题失败！", Toast.LENGTH_SHORT).show();
			LogRecorder.getInstance(context).record(moduleName,
					(new StringBuilder("设置主题失败异常码")).append(errorCode).toString(), true);
			break;
		// -300101 is the only code in the -300xxx range that shows a Toast without logging.
		case -300101:
			Toast.makeText(context, "协议请求类型无效!", Toast.LENGTH_SHORT).show();
			break;
			
		// The -3002xx to -3004xx codes only log a not-logged-in or time-limit text; unlike -16,
		// none of them touches AccountManager or the stored account.
		case -300201:
			LogRecorder.getInstance(context).record(moduleName, "用户未登录!",
					true);
			break;
		case -300202:
			LogRecorder.getInstance(context).record(moduleName, "时间限制相关!",
					true);
			break;
			
		case -300301:
			LogRecorder.getInstance(context).record(moduleName, "用户未登录！",
					true);
			break;
		case -300302:
			LogRecorder.getInstance(context).record(moduleName, "时间限制相关！",
					true);
			break;
			
		case -300401:
			LogRecorder.getInstance(context).record(moduleName, "用户未登录！",
					true);
			break;
		case -300402:
			LogRecorder.getInstance(context).record(moduleName, "时间限制相关！",
					true);
			break;
			
		// -300502 is missing here and goes to default, so it logs the generic text and shows no
		// recharge Toast.
		case -300501:
		case -300503:
		case -300504:
		case -300505:
		case -300506:
		case -300507:
			Toast.makeText(context, "充值失败!", Toast.LENGTH_SHORT).show();
			LogRecorder.getInstance(context).record(moduleName, "异常码" + errorCode,
					true);
			break;

		// The group codes from -800003 onward show a Toast and write no log entry. A code such as
		// -800006, which is neither here nor in the silent list, reaches default and is only
		// logged.
		case -800003:
			Toast.makeText(context, "不是管理员没有权限", Toast.LENGTH_SHORT).show();
			break;
		case -800004:
			Toast.makeText(context, "群成员人数已到达上限", Toast.LENGTH_SHORT).show();
			break;
		case -800005:
			Toast.makeText(context, "群不允许任何人加入", Toast.LENGTH_SHORT).show();
			break;
		case -800007:
			Toast.makeText(context, "群成员已经存在", Toast.LENGTH_SHORT).show();
			break;
		case -800009:
			Toast.makeText(context, "你不是群主", Toast.LENGTH_SHORT).show();
			break;
		case -800010:
			Toast.makeText(context, "群主不能退出群", Toast.LENGTH_SHORT).show();
			break;
		case -800011:
			Toast.makeText(context, "群未开启匿名聊天", Toast.LENGTH_SHORT).show();
			break;
		case -800201:
			Toast.makeText(context, "创建群失败", Toast.LENGTH_SHORT).show();
			break;
		case -800202:
			Toast.makeText(context, "群名称格式有误", Toast.LENGTH_SHORT).show();
			break;
		case -800203:
			Toast.makeText(context, "加群的验证方式有误", Toast.LENGTH_SHORT).show();
			break;
		case -800204:
			Toast.makeText(context, "创建群失败", Toast.LENGTH_SHORT).show();
			break;
		case -800205:
			Toast.makeText(context, "没有权限创建群", Toast.LENGTH_SHORT).show();
			break;
		case -800301:
			Toast.makeText(context, "群名称不能为空", Toast.LENGTH_SHORT).show();
			break;
		case -800302:
			Toast.makeText(context, "群介绍太长", Toast.LENGTH_SHORT).show();
			break;
		case -800401:
		case -800402:
		case -800403:
			Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT).show();
			break;
		case -800501:
		case -800502:
		case -800503:
		case -800504:
			Toast.makeText(context, "设置管理员失败", Toast.LENGTH_SHORT).show();
			break;
		case -800505:
			Toast.makeText(context, "群管理员人数已经达到上限", Toast.LENGTH_SHORT).show();
			break;
		case -800506:
			Toast.makeText(context, "设置管理员失败", Toast.LENGTH_SHORT).show();
			break;
		case -800601:
		case -800602:
		case -800603:
			Toast.makeText(context, "升级群失败", Toast.LENGTH_SHORT).show();
			break;
		// -800604 and -800701 share the VIP prompt even though they belong to different ranges.
		case -800604:
		case -800701:
			Toast.makeText(context, "请充值成为VIP后再将群升为更高等级", Toast.LENGTH_SHORT).show();
			break;
		case -800801:
		case -800802:
		case -800803:
			Toast.makeText(context, "邀请失败", Toast.LENGTH_SHORT).show();
			break;
		case -800804:
			Toast.makeText(context, "群未开启普通用户邀请功能", Toast.LENGTH_SHORT).show();
			break;
		case -800901:
		case -800902:
		case -800903:
			Toast.makeText(context, "邀请已被处理过", Toast.LENGTH_SHORT).show();
			break;
		case -800904:
			Toast.makeText(context, "邀请失败", Toast.LENGTH_SHORT).show();
			break;
		case -801001:
		case -801002:
		case -801003:
			Toast.makeText(context, "已经处理该消息", Toast.LENGTH_SHORT).show();
			break;
		case -801101:
			Toast.makeText(context, "搜索群失败", Toast.LENGTH_SHORT).show();
			break;
		case -801201:
			Toast.makeText(context, "加群失败", Toast.LENGTH_SHORT).show();
			break;
		case -801301:
		case -801302:
		case -801303:
			Toast.makeText(context, "已经处理该消息", Toast.LENGTH_SHORT).show();
			break;
		case -801401:
			Toast.makeText(context, "退群失败", Toast.LENGTH_SHORT).show();
			break;
		case -801701:
			Toast.makeText(context, "群名片名称不能为空", Toast.LENGTH_SHORT).show();
			break;
		case -801702:
			Toast.makeText(context, "群名片名称过长", Toast.LENGTH_SHORT).show();
			break;
		case -801703:
			Toast.makeText(context, "修改群名片失败", Toast.LENGTH_SHORT).show();
			break;
		case -801801:
			Toast.makeText(context, "群备注名称不能为空", Toast.LENGTH_SHORT).show();
			break;
		case -801802:
			Toast.makeText(context, "群备注名称过长", Toast.LENGTH_SHORT).show();
			break;

		// codes that get neither a message nor a log entry
		case -101502:
		// Listing these codes with an empty branch keeps them out of default, so they produce no
		// generic log entry; taking one off this list would make it log through default.
		case -700701:
		case -800001:
		case -800002:
		case -800008:
		case -800101:
		case -800102:
		case -800104:
		case -801501:
		case -801502:
		case -801601:
		case -801901:
		case -802001:
		case -802002:
		case -802101:
		case -802102:
		case -802201:
		case -802202:
		case -802301:
		case -802404:
		case -802501:
		case -802502:
		case -802601:
		case -802701:
		case -802702:
			break;
		}
	}

	/**
	 * Writes the exception's message under moduleName. A null exception, or one whose getMessage
	 * is null or empty (TextUtils.isEmpty covers both cases), is dropped with no output. Neither
	 * the exception type nor the stack trace is recorded, only the message text.
	 */
	public static void logException(Context context, String moduleName,
			Exception exception) {
		if (exception != null && !TextUtils.isEmpty(exception.getMessage())) {
			LogRecorder.getInstance(context).record(moduleName,
					exception.getMessage(), true);
		}
	}
}
