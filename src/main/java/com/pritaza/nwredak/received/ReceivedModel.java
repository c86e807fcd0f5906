package com.pritaza.nwredak.received;

import com.pritaza.nwredak.sent.SentModel;

/**
 * A received letter carries the same twelve fields as a sent one.
 */
public class ReceivedModel extends SentModel {
}
