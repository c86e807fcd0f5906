package com.pritaza.nwredak.received;

import com.pritaza.nwredak.sent.SentDetails;

/**
 * Shows the received letter that Received put in the intent.
 */
public class ReceivedDetails extends SentDetails {

	@Override
	protected String[][] fields() {
		return new String[][] {{"ltrid", "Letter ID"}, {"nuid", "NUID"}, {"ltrno", "Letter No"},
				{"date", "Date"}, {"sub", "Subject"}, {"dispDate", "Dispatched"}, {"sndrid", "Sender"}};
	}
}
