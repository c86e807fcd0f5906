/*
 * Holds the twelve text fields of one letter row, each written through its own setter, while
 * getters read back eight of them. ReceivedModel reuses it unchanged, and ReplyModel adds a reply
 * id and a remark.
 */
package com.pritaza.nwredak.sent;

/**
 * One letter row as the server sends it.
 */
public class SentModel {

	/**
	 * All twelve start null and stay null until their setter runs, so any getter can return null
	 * for a field that was never set.
	 */
	private String LTRID, SNTON, LTRTYP, LTRNO, LTRDT, LTRSUB, SNDRID, SNDRIP, DSPHTIM, NUID,
			DISPSTAT, REPLYDYS;

	public String getLTRID() { return LTRID; }
	public void setLTRID(String LTRID) { this.LTRID = LTRID; }

	public String getSNTON() { return SNTON; }
	public void setSNTON(String SNTON) { this.SNTON = SNTON; }

	public void setLTRTYP(String LTRTYP) { this.LTRTYP = LTRTYP; }

	public String getLTRNO() { return LTRNO; }
	public void setLTRNO(String LTRNO) { this.LTRNO = LTRNO; }

	public String getLTRDT() { return LTRDT; }
	public void setLTRDT(String LTRDT) { this.LTRDT = LTRDT; }

	public String getLTRSUB() { return LTRSUB; }
	public void setLTRSUB(String LTRSUB) { this.LTRSUB = LTRSUB; }

	public String getSNDRID() { return SNDRID; }
	public void setSNDRID(String SNDRID) { this.SNDRID = SNDRID; }

	public void setSNDRIP(String SNDRIP) { this.SNDRIP = SNDRIP; }

	public String getDSPHTIM() { return DSPHTIM; }
	public void setDSPHTIM(String DSPHTIM) { this.DSPHTIM = DSPHTIM; }

	public String getNUID() { return NUID; }
	public void setNUID(String NUID) { this.NUID = NUID; }

	public void setDISPSTAT(String DISPSTAT) { this.DISPSTAT = DISPSTAT; }

	public void setREPLYDYS(String REPLYDYS) { this.REPLYDYS = REPLYDYS; }
}
