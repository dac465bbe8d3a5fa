package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;
import com.j2.lib.baseapi.BaseApiResponse;

import java.util.ArrayList;

/**
 * FAQs for the help screen: each a question and its answer.
 */
public class GetFaqsResponse extends BaseApiResponse {

	@SerializedName("Faqs")
	public ArrayList<Faq> faqs;

	public static class Faq {

		@SerializedName("Question")
		public String question;

		@SerializedName("Answer")
		public String answer;
	}
}
