/*
 * Encodes a paged query for call records, sent to the data-backup manager. The body is page index
 * and page size as 4-byte integers, then begin and end time as 10-byte text fields. The setters
 * may change any field after construction, and writeBody reads the fields at encode time.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

/**
 * 获得通话记录协议
 */
public class GetCallRecordMessage extends BaseProtocolMessage {

	private int pageIndex;			// 页码
	private int pageSize;			// 每页数量
	private String beginTime;		// 开始时间
	private String endTime;			// 结束时间
	
	private ResponseCallback header;
	
	/**
	 * encode needs a non-null header, and only the five-argument constructor sets one.
	 */
	public GetCallRecordMessage() {
		super();
	}
	
	public GetCallRecordMessage(int pageIndex, int pageSize, 
			String beginTime, String endTime, ResponseCallback header) {
		super();
		
		// Stores through the setters, so construction and later updates assign fields the same
		// way.
		setPageIndex(pageIndex);
		setPageSize(pageSize);
		setBeginTime(beginTime);
		setEndTime(endTime);
		
		this.header = header;
	}
	
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	@Override
	public ResponseCallback getHandler() {
		return header;
	}

	@Override
	public ProtocolDefine.MtalkAppIdentity getAppIdentity() {
		return ProtocolDefine.MtalkAppIdentity.Mtalk;
	}

	@Override
	public ProtocolDefine.MtalkProtocolIndentity getProtocolIdentity() {
		return ProtocolDefine.MtalkProtocolIndentity.DATA_BACKUP_MANAGER;
	}

	@Override
	public ProtocolDefine.MtalkRequestIndentity getRequestIdentity() {
		return ProtocolDefine.MtalkRequestIndentity.GET_CALL_RECORD;
	}

	/**
	 * Order and widths must match getBodyLength: 4 + 4 + 10 + 10 = 28 bytes, whatever the time
	 * texts hold.
	 */
	@Override
	public void writeBody(ByteWriter writer) {
		writer.write(pageIndex, 4);		
		writer.write(pageSize, 4);		
		writer.write(beginTime, 10);		
		writer.write(endTime, 10);		
	}

	@Override
	public int getBodyLength() {
		return 4 + 4 + 10 + 10;
	}
}
