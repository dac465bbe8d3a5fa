package com.j2.lib.utility;

import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MimeTypeHelper {
	
	/**
	 * Both lists are lower case and matched exactly; contains is case-sensitive, so "PDF" or
	 * "Image/PNG" do not match.
	 */
	private static final List<String> VALID_SEND_MIMETYPES;
    private static final List<String> VALID_SEND_EXTENSIONS;
    static {
    	// list of valid mime types - lower case
        List<String> theList = new ArrayList<String>();
        theList.add("image/gif");
        theList.add("image/jpg");
        theList.add("image/jpeg");
        theList.add("image/png");
        theList.add("image/tiff");
        theList.add("image/x-ms-bmp");
        theList.add("image/x-photoshop");
        theList.add("text/rtf");
        theList.add("text/html");
        theList.add("text/plain");
        theList.add("text/richtext");
        theList.add("application/pdf");
        theList.add("application/msword");
        theList.add("application/postscript");
        theList.add("application/vnd.ms-excel");
        theList.add("application/vnd.ms-powerpoint");
        theList.add("application/vnd.oasis.opendocument.text");
        theList.add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        theList.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        theList.add("application/vnd.openxmlformats-officedocument.presentationml.presentation");

        // Wrapped unmodifiable so the shared lists cannot be changed after class load.
        VALID_SEND_MIMETYPES = Collections.unmodifiableList(theList);

        // also use extensions in order to handle the gray-area of invalid mimetypes.
        theList = new ArrayList<String>();
        theList.add("pdf");
        theList.add("efx");
        theList.add("doc");
        theList.add("txt");
        theList.add("jpg");
        theList.add("docx");
        theList.add("rtf");
        theList.add("tif");
        theList.add("html");
        theList.add("xls");
        theList.add("gif");
        theList.add("png");
        theList.add("xlsx");
        theList.add("htm");
        theList.add("bmp");
        theList.add("ppt");
        theList.add("jpeg");
        theList.add("utf8");
        theList.add("odt");
        theList.add("pub");
        theList.add("wpd");
        theList.add("pptx");
        theList.add("ps");
        theList.add("psd");
        
        VALID_SEND_EXTENSIONS = Collections.unmodifiableList(theList);
    }

    /**
     * Tries to determine the mime type of a filename/file path. Null is returned if no reasonable attempt 
     * can be made.
     * @param aFilePath path to file
     * @return mime type if known;  null otherwise.
     */    
    public static String getMimeTypeFromPath(String aFilePath) {
    	return getMimeTypeFromPath(aFilePath, getExtensionFromPath(aFilePath));
    }
    
    /**
     * Tries to determine the mime type of a filename/file path. Null is returned if no reasonable attempt 
     * can be made.
     * @param aFilePath path to file
     * @param aFileExtension the known file extension. 
     * @return mime type if known;  null otherwise.
     */
    public static String getMimeTypeFromPath(String aFilePath, String aFileExtension) {
    	// gets the mime type from the extension
    	return MimeTypeMap.getSingleton().getMimeTypeFromExtension(Utils.removeSpaces(aFileExtension));
    }

    /**
     * Returns the file extension from a file path
     * @param aFilePath The file path
     * @return The file extension
     */
    public static String getExtensionFromPath(String aFilePath) {
    	return MimeTypeMap.getFileExtensionFromUrl(Utils.removeSpaces(aFilePath));
    }

    /**
     * Determines if the file extension/mime type is supported for SendFax
     * @param mimeType  Can use utility methods to get this from a filename
     * @param fileExtension
     * @return
     */
    public static boolean isSupportedForSendFax(String mimeType, String fileExtension) {
    	// Either list matching is enough; the MIME type is checked first.
    	return isMimeTypeSupportedForSendFax(mimeType) || isExtensionSupportedForSendFax(fileExtension);
    }
    
    /**
     * Determines if an attachment's filename/file path is valid for SendFax
     * @param fileName The file path
     * @return True if valid, false otherwise
     */
    public static boolean isFileSupportedForSendFax(String fileName) {
    	// The extension is taken once and reused for both the MIME lookup and the extension check.
    	String ext = getExtensionFromPath(fileName);
    	return isSupportedForSendFax(getMimeTypeFromPath(fileName, ext), ext);
    }
    
    /**
     * Determines if an attachment's mime type is valid for SendFax
     * @param mimeType The attachment mimetype
     * @return True if valid, false otherwise
     */
    public static boolean isMimeTypeSupportedForSendFax(String mimeType) {
    	// A null or unknown type simply returns false.
    	return VALID_SEND_MIMETYPES.contains(mimeType);
    }

    /**
     * Determines if an attachment's file extension is valid for SendFax
     * @param ext The attachment mimetype/extension
     * @return True if valid, false otherwise
     */
    public static boolean isExtensionSupportedForSendFax(String ext) {
    	return VALID_SEND_EXTENSIONS.contains(ext);
    }
}
