package com.pritaza.nwredak.reply;

/**
 * One reply to a letter as the server sends it.
 */
public class ReplyModel {

	private String LTRID, RPLYID, LTRNO, LTRDT, LTRSUB, SNDRID, SNDRIP, NUID, RPLYREM;

	public void setLTRID(String LTRID) { this.LTRID = LTRID; }

	public String getRPLYID() { return RPLYID; }
	public void setRPLYID(String RPLYID) { this.RPLYID = RPLYID; }

	public String getLTRNO() { return LTRNO; }
	public void setLTRNO(String LTRNO) { this.LTRNO = LTRNO; }

	public String getLTRDT() { return LTRDT; }
	public void setLTRDT(String LTRDT) { this.LTRDT = LTRDT; }

	public String getLTRSUB() { return LTRSUB; }
	public void setLTRSUB(String LTRSUB) { this.LTRSUB = LTRSUB; }

	public void setSNDRID(String SNDRID) { this.SNDRID = SNDRID; }

	public void setSNDRIP(String SNDRIP) { this.SNDRIP = SNDRIP; }

	public String getNUID() { return NUID; }
	public void setNUID(String NUID) { this.NUID = NUID; }

	public String getRPLYREM() { return RPLYREM; }
	public void setRPLYREM(String RPLYREM) { this.RPLYREM = RPLYREM; }
}
