/*
 * Builds a fax send request as a multipart HTTP body. The sender, the recipient, cover sheet
 * details, the message body, the user key and the flags are public fields that start empty, 0 or
 * false. Any number of files collect in mFileList. Both getHttpPostEntity overrides go through
 * buildMultipartEntity, which adds each value as a text part and then each file as a binary part.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;
import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class SendFaxRequest extends BaseApiPostRequest {

	@SerializedName("FROM")
	@FieldName(parameter = "FROM")
	public String From = "";

	@SerializedName("TO")
	@FieldName(parameter = "TO")
	public String To = "";

	@SerializedName("FirstName")
	@FieldName(parameter = "FirstName")
	public String FirstName = "";

	@SerializedName("LastName")
	@FieldName(parameter = "LastName")
	public String LastName = "";

	@SerializedName("CompanyName")
	@FieldName(parameter = "CompanyName")
	public String CompanyName = "";

	@SerializedName("Note")
	@FieldName(parameter = "Note")
	public String Note = "";

	@SerializedName("CoverSheetEnable")
	@FieldName(parameter = "CoverSheetEnable")
	public boolean CoverSheetEnable = false;

	@SerializedName("MessageBody")
	@FieldName(parameter = "MessageBody")
	public String MessageBody = "";

	@SerializedName("UserKey")
	@FieldName(parameter = "UserKey")
	public int UserKey = 0;

	@SerializedName("SaveDefault")
	@FieldName(parameter = "SaveDefault")
	public boolean SaveDefault = false;

	/**
	 * The field is final, so the list object itself never changes. The constructor and setFileList
	 * copy the given files into it, so later edits to the caller's list do not reach this request.
	 */
	public final ArrayList<File> mFileList = new ArrayList<File>();

	public SendFaxRequest() {

	}

	public SendFaxRequest(String from, String to, String firstname, String lastname, String company, String note, String body, int userKey, boolean saveDefault, boolean coverSheetEnabled, ArrayList<File> fileList) {
		From = from;
		To = to;
		FirstName = firstname;
		LastName = lastname;
		CompanyName = company;
		Note = note;
		MessageBody = body;
		UserKey = userKey;
		SaveDefault = saveDefault;
		CoverSheetEnable = coverSheetEnabled;
		// A null fileList makes addAll throw NullPointerException after all the other fields have
		// already been assigned.
		mFileList.clear();
		mFileList.addAll(fileList);
	}

	public void setFrom(String from) {
		From = from;
	}

	public void setTo(String to) {
		To = to;
	}

	public void setFirstName(String firstName) {
		FirstName = firstName;
	}

	public void setLastName(String lastName) {
		LastName = lastName;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public void setNote(String note) {
		Note = note;
	}

	public void setMessageBody(String messageBody) {
		MessageBody = messageBody;
	}

	public void setUserKey(int userKey) {
		UserKey = userKey;
	}

	public void setSaveDefault(boolean saveDefault) {
		SaveDefault = saveDefault;
	}

	public void setCoverSheetEnable(boolean coverSheetEnable) {
		CoverSheetEnable = coverSheetEnable;
	}

	public void setFileList(ArrayList<File> fileList) {
		mFileList.clear();
		mFileList.addAll(fileList);
	}

	public void addFile(File file) {
		mFileList.add(file);
	}

	public MultipartEntityBuilder buildMultipartEntity() {
		MultipartEntityBuilder multipartContent = MultipartEntityBuilder.create();
		multipartContent.addTextBody("FROM", From);
		multipartContent.addTextBody("TO", To);
		multipartContent.addTextBody("FirstName", FirstName);
		multipartContent.addTextBody("LastName", LastName);
		multipartContent.addTextBody("CompanyName", CompanyName);
		multipartContent.addTextBody("Note", Note);
		multipartContent.addTextBody("MessageBody", MessageBody);
		multipartContent.addTextBody("UserKey", String.valueOf(UserKey));
		multipartContent.addTextBody("SaveDefault", String.valueOf(SaveDefault));
		multipartContent.addTextBody("CoverSheetEnable", String.valueOf(CoverSheetEnable));
		addFilesToMultipartEntity(multipartContent, mFileList);
		return multipartContent;
	}

	/**
	 * Names each file part by its list position, so two files give parts File0 and File1, and an
	 * empty list adds no binary part.
	 */
	private void addFilesToMultipartEntity(MultipartEntityBuilder multipartContent, ArrayList<File> fileList) {
		for (int i = 0; i < fileList.size(); i++) {
			multipartContent.addBinaryBody("File" + i, fileList.get(i));
		}
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return buildMultipartEntity().build();
	}

	/**
	 * Builds the body from this request's own fields, exactly as the no-argument version does.
	 */
	@Override
	public HttpEntity getHttpPostEntity(BaseApiPostRequest obj) throws UnsupportedEncodingException {
		return buildMultipartEntity().build();
	}
}
