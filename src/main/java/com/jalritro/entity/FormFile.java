/*
 * Describes one upload part without changing it: the constructor fixes all four values, and the
 * getters only read them afterwards.
 */
package com.jalritro.entity;

import java.io.File;

/**
 * A file to upload as one part of a multipart/form-data request (JsonUtil.sendPOSTRequest).
 * parameterName is the form field name, filname the file name sent with it.
 */
public class FormFile {

	private String filname;
	/**
	 * Only the reference is stored; the file is neither opened nor checked here.
	 */
	private File file;
	private String parameterName;
	/**
	 * Passed through unchanged; nothing here checks it against the file.
	 */
	private String contentType;

	public FormFile(String filname, File file, String parameterName, String contentType) {
		this.filname = filname;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	public String getFilname() {
		return filname;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
