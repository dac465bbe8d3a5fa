package com.j2.voice.http.model;

/**
 * Message search reply. It has the shape of the message header listing.
 */
public class SearchMessagesResponse extends GetMessageHeaderResponse {
}
