/*
 * Holds the parsed reply of a mail-header fetch. Gson fills returnCode, errorDescription and a
 * list of MailHeaders entries, matching each JSON key named in @SerializedName to its field. Each
 * MailHeaders entry carries flags for the kind of message (call recording, email, fax, SMS, voice
 * mail), addressing and date text, a size, and a group of XPMI_ keys kept as strings or booleans.
 * The accessors add no logic, so callers read returnCode and errorDescription and then walk
 * getMailHeaders.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A key missing from the JSON leaves its field null. So getMailHeaders can return null, not an
 * empty list, when the reply has no MailHeaders key.
 */
public class GetMessageHeaderResponse
{
    /**
     * Read alongside returnCode; both stay null if the reply omits them.
     */
    @SerializedName("ErrorDescription")
    private String errorDescription;

    /**
     * Declared as ArrayList rather than List, so Gson builds an ArrayList of MailHeaders from the
     * JSON array, and the setter requires that concrete type.
     */
    @SerializedName("MailHeaders")
    private ArrayList<MailHeaders> mailHeaders;

    /**
     * Kept as a String, so codes arrive unchanged whether they are digits or text; compare it as
     * text, not as a number.
     */
    @SerializedName("ReturnCode")
    private String returnCode;

    public String getReturnCode()
    {
        return this.returnCode;
    }

    public void setReturnCode(String returnCode)
    {
        this.returnCode = returnCode;
    }

    public String getErrorDescription()
    {
        return this.errorDescription;
    }

    public void setErrorDescription(String errorDescription)
    {
        this.errorDescription = errorDescription;
    }

    /**
     * Returns the stored list itself, not a copy. Changes made through it, such as setSelected on
     * an entry, are seen by every holder of this response.
     */
    public ArrayList<MailHeaders> getMailHeaders()
    {
        return this.mailHeaders;
    }

    public void setMailHeaders(ArrayList<MailHeaders> mailHeaders)
    {
        this.mailHeaders = mailHeaders;
    }

    /**
     * This is a non-static inner class. Code that creates an entry needs an enclosing response
     * instance (response.new MailHeaders()), and every entry keeps a reference to that response.
     */
    public class MailHeaders
    {
        /**
         * Boolean flags such as this one stay false when their key is absent. So false cannot tell
         * "not a recorded call" apart from "not reported".
         */
        @SerializedName("CallRecordedMail")
        private boolean isCallRecordedMail;

        @SerializedName("Email")
        private boolean isEmail;

        @SerializedName("FaxMail")
        private boolean isFaxMail;

        @SerializedName("HasAttachments")
        private boolean hasAttachments;

        /**
         * MAIL_CUSTOM is passed through as raw text; nothing here parses it.
         */
        @SerializedName("MAIL_CUSTOM")
        private String mailCustom;

        @SerializedName("MailFolder")
        private String mailFolder;

        @SerializedName("MessageCc")
        private String messageCc;

        /**
         * The date arrives as text and is never parsed here; any formatting or sorting by date
         * needs its own parse.
         */
        @SerializedName("MessageDate")
        private String messageDate;

        @SerializedName("MessageFrom")
        private String messageFrom;

        @SerializedName("MessageID")
        private String messageID;

        @SerializedName("MessagePriority")
        private String messagePriority;

        /**
         * Parsed as an int, so it reads 0 when the key is missing, and a value past the int range
         * cannot be held.
         */
        @SerializedName("MessageSize")
        private int messageSize;

        @SerializedName("MessageStatus")
        private boolean messageStatus;

        @SerializedName("MessageSubject")
        private String messageSubject;

        @SerializedName("MessageTo")
        private String messageTo;

        @SerializedName("SMS")
        private boolean isSMS;

        @SerializedName("VoiceMail")
        private boolean isVoiceMail;

        @SerializedName("XPMI_CALLBACKNUMBER")
        private String XPMICallbackNumber;

        @SerializedName("XPMI_COPYTOSENT")
        private String XPMICopyToSent;

        @SerializedName("XPMI_CUSTOMERNUMBER")
        private String XPMICustomerNumber;

        @SerializedName("XPMI_DATETIMEINFO")
        private String XPMIDateTimeInfo;

        @SerializedName("XPMI_MSGFILE")
        private String XPMIMSGFile;

        @SerializedName("XPMI_NAMEFILE")
        private String XPMINameFile;

        @SerializedName("XPMI_PRIORITY")
        private String XPMIPriority;

        /**
         * PRIVATE and SENTASFAX are the only XPMI_ keys held as booleans; every other XPMI_ key
         * here is a String.
         */
        @SerializedName("XPMI_PRIVATE")
        private boolean isXPMIPrivate;

        @SerializedName("XPMI_SENTASFAX")
        private boolean isXPMISentAsFAX;

        @SerializedName("XPMI_TO")
        private String XPMITo;

        private boolean selected = false;

        /**
         * Read and written through getmXpmi_V2TTEXT and setmXpmi_V2TTEXT, whose names keep the
         * field's m prefix.
         */
        @SerializedName("XPMI_V2TTEXT")
        private String mXpmi_V2TTEXT;

        /**
         * Empty no-argument constructor; field initializers such as selected = false still run
         * when it is called.
         */
        public MailHeaders()
        {
        }

        public boolean isCallRecordedMail()
        {
            return this.isCallRecordedMail;
        }

        public void setCallRecordedMail(boolean isCallRecordedMail)
        {
            this.isCallRecordedMail = isCallRecordedMail;
        }

        public boolean isEmail()
        {
            return this.isEmail;
        }

        public void setEmail(boolean isEmail)
        {
            this.isEmail = isEmail;
        }

        public boolean isFaxMail()
        {
            return this.isFaxMail;
        }

        public void setFaxMail(boolean isFaxMail)
        {
            this.isFaxMail = isFaxMail;
        }

        /**
         * Named hasAttachments rather than getHasAttachments or isHasAttachments. Tools that look
         * for bean-style accessors will therefore not pair it with setHasAttachments.
         */
        public boolean hasAttachments()
        {
            return this.hasAttachments;
        }

        public void setHasAttachments(boolean hasAttachments)
        {
            this.hasAttachments = hasAttachments;
        }

        public String getMailCustom()
        {
            return this.mailCustom;
        }

        public void setMailCustom(String mailCustom)
        {
            this.mailCustom = mailCustom;
        }

        public String getMailFolder()
        {
            return this.mailFolder;
        }

        public void setMailFolder(String mailFolder)
        {
            this.mailFolder = mailFolder;
        }

        public String getMessageCc()
        {
            return this.messageCc;
        }

        public void setMessageCc(String messageCc)
        {
            this.messageCc = messageCc;
        }

        public String getMessageDate()
        {
            return this.messageDate;
        }

        public void setMessageDate(String messageDate)
        {
            this.messageDate = messageDate;
        }

        public String getMessageFrom()
        {
            return this.messageFrom;
        }

        public void setMessageFrom(String messageFrom)
        {
            this.messageFrom = messageFrom;
        }

        public String getMessageID()
        {
            return this.messageID;
        }

        public void setMessageID(String messageID)
        {
            this.messageID = messageID;
        }

        public String getMessagePriority()
        {
            return this.messagePriority;
        }

        public void setMessagePriority(String messagePriority)
        {
            this.messagePriority = messagePriority;
        }

        public int getMessageSize()
        {
            return this.messageSize;
        }

        public void setMessageSize(int messageSize)
        {
            this.messageSize = messageSize;
        }

        public boolean isMessageStatus()
        {
            return this.messageStatus;
        }

        public void setMessageStatus(boolean messageStatus)
        {
            this.messageStatus = messageStatus;
        }

        public String getMessageSubject()
        {
            return this.messageSubject;
        }

        public void setMessageSubject(String messageSubject)
        {
            this.messageSubject = messageSubject;
        }

        public String getMessageTo()
        {
            return this.messageTo;
        }

        public void setMessageTo(String messageTo)
        {
            this.messageTo = messageTo;
        }

        public boolean isSMS()
        {
            return this.isSMS;
        }

        public void setSMS(boolean isSMS)
        {
            this.isSMS = isSMS;
        }

        public boolean isVoiceMail()
        {
            return this.isVoiceMail;
        }

        public void setVoiceMail(boolean isVoiceMail)
        {
            this.isVoiceMail = isVoiceMail;
        }

        public String getXPMICallbackNumber()
        {
            return this.XPMICallbackNumber;
        }

        public void setXPMICallbackNumber(String xPMICallbackNumber)
        {
            this.XPMICallbackNumber = xPMICallbackNumber;
        }

        public String getXPMICopyToSent()
        {
            return this.XPMICopyToSent;
        }

        public void setXPMICopyToSent(String xPMICopyToSent)
        {
            this.XPMICopyToSent = xPMICopyToSent;
        }

        public String getXPMICustomerNumber()
        {
            return this.XPMICustomerNumber;
        }

        public void setXPMICustomerNumber(String xPMICustomerNumber)
        {
            this.XPMICustomerNumber = xPMICustomerNumber;
        }

        public String getXPMIDateTimeInfo()
        {
            return this.XPMIDateTimeInfo;
        }

        public void setXPMIDateTimeInfo(String xPMIDateTimeInfo)
        {
            this.XPMIDateTimeInfo = xPMIDateTimeInfo;
        }

        public String getXPMIMSGFile()
        {
            return this.XPMIMSGFile;
        }

        public void setXPMIMSGFile(String xPMIMSGFile)
        {
            this.XPMIMSGFile = xPMIMSGFile;
        }

        public String getXPMINameFile()
        {
            return this.XPMINameFile;
        }

        public void setXPMINameFile(String xPMINameFile)
        {
            this.XPMINameFile = xPMINameFile;
        }

        public String getXPMIPriority()
        {
            return this.XPMIPriority;
        }

        public void setXPMIPriority(String xPMIPriority)
        {
            this.XPMIPriority = xPMIPriority;
        }

        public boolean isXPMIPrivate()
        {
            return this.isXPMIPrivate;
        }

        public void setXPMIPrivate(boolean isXPMIPrivate)
        {
            this.isXPMIPrivate = isXPMIPrivate;
        }

        public boolean isXPMISentAsFAX()
        {
            return this.isXPMISentAsFAX;
        }

        public void setXPMISentAsFAX(boolean isXPMISentAsFAX)
        {
            this.isXPMISentAsFAX = isXPMISentAsFAX;
        }

        public String getXPMITo()
        {
            return this.XPMITo;
        }

        public void setXPMITo(String xPMITo)
        {
            this.XPMITo = xPMITo;
        }

        public boolean isSelected()
        {
            return this.selected;
        }

        public void setSelected(boolean selected)
        {
            this.selected = selected;
        }

        public String getmXpmi_V2TTEXT() {
            return mXpmi_V2TTEXT;
        }

        public void setmXpmi_V2TTEXT(String mXpmi_V2TTEXT) {
            this.mXpmi_V2TTEXT = mXpmi_V2TTEXT;
        }
    }
}
