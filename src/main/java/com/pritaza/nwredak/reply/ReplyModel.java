package com.pritaza.nwredak.reply;

import com.pritaza.nwredak.sent.SentModel;

/**
 * One reply to a letter as the server sends it: a letter of its own (ltrid, nuid, ltrno, ltrdt,
 * ltrsub, sndrid, sndrip) with its reply id and remark.
 */
public class ReplyModel extends SentModel {

	private String RPLYID, RPLYREM;

	public String getRPLYID() { return RPLYID; }
	public void setRPLYID(String RPLYID) { this.RPLYID = RPLYID; }

	public String getRPLYREM() { return RPLYREM; }
	public void setRPLYREM(String RPLYREM) { this.RPLYREM = RPLYREM; }
}
