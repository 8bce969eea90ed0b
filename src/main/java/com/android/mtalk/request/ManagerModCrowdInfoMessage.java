/*
 * Asks the crowd manager to change a crowd's name and introduction. The body is the crowd id (4
 * bytes), the name in a fixed 100-byte field, a 4-byte count and then the introduction text. The
 * count is supplied by the caller rather than measured, and it sets both the declared length and
 * how many bytes the introduction occupies.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.util.ByteWriter;

/**
 * 修改群组信息协议
 */
public class ManagerModCrowdInfoMessage extends BaseProtocolMessage {
	
	private int crowdId;
	private String crowdName;
	private int introduceLength;
	private String crowdIntroduce;
	
	private ResponseCallback header;
	
	public ManagerModCrowdInfoMessage() {
		super();	
	}
	
	/**
	 * introduceLength must give the byte width wanted for crowdIntroduce, because writeBody and
	 * getBodyLength both rely on it.
	 */
	public ManagerModCrowdInfoMessage(int crowdId, String crowdName, 
			int introduceLength, String crowdIntroduce, ResponseCallback header) {
		super();
		
		this.crowdId = crowdId;
		this.crowdName = crowdName;
		this.introduceLength = introduceLength;
		this.crowdIntroduce = crowdIntroduce;
		this.header = header;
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
		return ProtocolDefine.MtalkProtocolIndentity.CROWD_MANAGER;
	}

	@Override
	public ProtocolDefine.MtalkRequestIndentity getRequestIdentity() {
		return ProtocolDefine.MtalkRequestIndentity.MANAGER_MOD_CROWD_INFO;
	}

	@Override
	public void writeBody(ByteWriter writer) {
		writer.write(crowdId, 4);
		// The name always takes 100 bytes, whatever its length.
		writer.write(crowdName, 100);
		writer.write(introduceLength, 4);
		
		// The count is always written; the text is skipped when it is 0 or negative, and
		// getBodyLength adds nothing when it is 0.
		if (introduceLength > 0) {
			writer.write(crowdIntroduce, introduceLength);				
		}
	}

	/**
	 * For example, a 30-byte introduction gives 4 + 100 + 4 + 30 = 138.
	 */
	@Override
	public int getBodyLength() {
		// crowdId,crowdName,crowdIntroduceLen,crowdIntroduce
		return 4 + 100 + 4 + introduceLength;
	}

	@Override
	public String toString() {
		// Includes the header through its own toString.
		return "ManagerModCrowdInfoMessage [crowdId=" + crowdId + ", crowdName="
				+ crowdName + ", crowdIntroduceLen=" + introduceLength
				+ ", crowdIntroduce=" + crowdIntroduce + ", protocolHead="
				+ header + "]";
	}	
}
