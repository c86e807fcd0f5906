package com.pritaza.nwredak.reply;

import com.pritaza.nwredak.sent.SentDetails;

/**
 * Shows the reply that Reply put in the intent.
 */
public class ReplyDetails extends SentDetails {

	@Override
	protected String[][] fields() {
		return new String[][] {{"rplyid", "Reply ID"}, {"nuid", "NUID"}, {"ltrno", "Letter No"},
				{"date", "Date"}, {"sub", "Subject"}, {"remark", "Remark"}};
	}
}
