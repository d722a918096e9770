package com.telnono.demo.standard.master.rest.data.response.voucher;

/**
 * Plain voucher record with only String fields. Being Cloneable, a copy made by Object.clone is
 * shallow, and because Strings are immutable the copy shares no mutable state. terminalStatus and
 * voucherStatus are plain strings, not enums, so compare them exactly against the listed values;
 * nothing here rejects an unlisted value.
 */
public class Voucher implements Cloneable {
    /**
     * The voucher ID unique identifier
     */
    public String voucherId;

    /**
     * The voucher plate
     */
    public String vehiclePlate;

    /**
     * The voucher driver ID unique identifier
     */
    public String policyNumber;

    /**
     * The voucher driver name -- Name Field
     */
    public String driverName;

    /**
     * The voucher driver email address -- Email Field
     */
    public String driverMail;

    /**
     * The voucher driver phone number -- Phone Field
     */
    public String driverPhone;

    /**
     * The voucher vehicle brand name -- Brand Field
     */
    public String vehicleBrand;

    /**
     * The voucher vehicle model -- Model Field
     */
    public String vehicleModel;

    /**
     * The voucher vehicle identification number -- VIN Field?
     */
    public String vehicleIdentificationNumber;

    /**
     * The user first name -- Name Field
     */
    public String userFirstName;

    /**
     * The user last name -- Surname Field
     */
    public String userLastName;

    /**
     * The starting date of the period for which data is available for this voucher
     */
    public String startDate;

    /**
     * The ending date of the period for which data is available for this voucher
     */
    public String endDate;

    /**
     * The status of the terminal associated with the voucher: (pcNotSmartphoneplugged,eventsNotDownloaded,
     * eventsDownloadError,configurationNotDownloaded,configurationDownloadError,firmwareNotDownloaded,
     * firmwareDownloadError,geolocationOff,mobileNotReady,terminalNotReady,accelerometerNotReady,
     * mobileGPSNotReady,externalGPSNotConnected)
     */
    public String terminalStatus;

    /**
     * The task status associated with the voucher: (scoreAvailable,scorePending,terminalNotOnline)
     */
    public String voucherStatus;

    /**
     * The Nickname associated with the voucher
     */
    public String voucherNickname;
}
