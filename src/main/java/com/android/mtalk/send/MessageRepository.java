/*
 * Wraps the message and channel-message DAOs behind one shared instance. It builds
 * MessageDaoEntity objects from send parameters, stores them, changes their send state and links a
 * channel id to a server message id. createMessage normalizes the number and, for MMS, turns each
 * attachment into an MmsDaoEntity; saveMessage builds through createMessage and then inserts.
 * updateState writes the state and then may post a list refresh. currentEntity holds the last
 * entity built, which saveMessage hands to the DAO.
 */
package com.android.mtalk.send;

import android.content.Context;
import android.os.Message;

import com.android.mtalk.common.InputValidator;
import com.android.mtalk.common.MmsAttachment;
import com.android.mtalk.dao.ChannelMsg;
import com.android.mtalk.dao.impl.ChannelMsgDaoImpl;
import com.android.mtalk.dao.impl.MessageDaoImpl;
import com.android.mtalk.entity.MessageDaoEntity;
import com.android.mtalk.entity.MessageDaoEntity.MessageMode;
import com.android.mtalk.entity.MessageDaoEntity.MessageType;
import com.android.mtalk.entity.MessageDetail.SenderType;
import com.android.mtalk.entity.MmsDaoEntity;
import com.android.mtalk.view.activity.MessageBoxListActivity;
import com.android.mtalk.view.activity.NewSMSActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageRepository {

    private static MessageRepository instance;
    private Context context;
    private MessageDaoImpl messageDao;
    private ChannelMsgDaoImpl channelMsgDao;
    /**
     * Overwritten on every createMessage call, so it always holds the most recently built entity.
     */
    private MessageDaoEntity currentEntity;

    public MessageRepository(Context context) {
        super();
        this.context = context;
        // Both DAO instances are fetched once, from the context given to the constructor.
        this.channelMsgDao = ChannelMsgDaoImpl.getInstance(context);
        this.messageDao = MessageDaoImpl.getInstance(context);
    }

    /**
     * Keeps the first Context it is given. Later calls ignore their argument, so the class checks
     * in updateState test that first context.
     */
    public static synchronized MessageRepository getInstance(Context context) {
        if (instance == null) {
            instance = new MessageRepository(context);
        }
        return instance;
    }

    public MessageDaoEntity createMessage(MessageType type, MessageMode mode,
                                          String from, String content, SenderType sendType,
                                          List<MmsAttachment> mmsList, int sendMode) {
        // The normalized number fills both of the first two constructor slots.
        String number = InputValidator.normalize(from);
        if (type == MessageType.MMS) {
            ArrayList<MmsDaoEntity> mmsDaoEntities = new ArrayList<MmsDaoEntity>();
            // For MMS, mmsList must not be null. Each part gets numberid 0 and numbermmsid equal
            // to its index, so three attachments get 0, 1 and 2 in list order.
            for (int i = 0; i < mmsList.size(); i++) {
                MmsDaoEntity mmsDaoEntity = new MmsDaoEntity();
                mmsDaoEntity.setFilepath(mmsList.get(i).getFile().toString());
                mmsDaoEntity.setFiletype(mmsList.get(i).getType());
                mmsDaoEntity.setNumberid(0);
                mmsDaoEntity.setNumbermmsid(i);
                mmsDaoEntities.add(mmsDaoEntity);
            }
            currentEntity = new MessageDaoEntity(number, number, type, content,
                    sendType, mode, sendMode, System.currentTimeMillis(), false,
                    null, mmsDaoEntities);
        } else {
            // Non-MMS messages ignore sendMode and mmsList, passing 0 and null instead.
            currentEntity = new MessageDaoEntity(number, number, type, content,
                    sendType, mode, 0, System.currentTimeMillis(), false,
                    null, null);
        }
        return currentEntity;
    }

    public void updateState(long id, int senderType,
                                 int mode) {
        setState(String.valueOf(id), senderType, mode);
        // This is an exact class match, so a subclass of either activity posts nothing.
        if (context.getClass() == MessageBoxListActivity.class
                || context.getClass() == NewSMSActivity.class) {
            if (MessageBoxListActivity.handler != null) {
                Message message = new Message();
                // Even when the context is NewSMSActivity, the refresh goes to
                // MessageBoxListActivity's handler, as what = 1.
                message.what = 1;
                MessageBoxListActivity.handler.sendMessage(message);
            }
        }
    }

    /**
     * Writes the database only. Unlike updateState, it posts no UI refresh.
     */
    public void setState(String id, int senderType, int mode) {
        messageDao.modifyState(id, senderType, mode);
    }

    public void addChannelMessage(String channelId, String msgId) {
        // Pairs a channel id with a server message id; the first ChannelMsg slot is left null.
        ChannelMsg channelMsg = new ChannelMsg(null, channelId, msgId);
        channelMsgDao.addChannelMsg(channelMsg);
    }

    /** The stored message with this row id, with its MMS parts; null when there is none. */
    public MessageDaoEntity getMessage(long id) {
        return messageDao.getMessage(id);
    }

    public long saveMessage(MessageType type, MessageMode mode, String from,
                            String content, SenderType sendType, List<MmsAttachment> mmsList,
                            int sendMode) {
        currentEntity = createMessage(type, mode, from, content, sendType,
                mmsList, sendMode);
        // Returns whatever addMessage returns. MmsSendTask keeps this value as its local
        // messageId.
        return messageDao.addMessage(currentEntity);
    }

}
