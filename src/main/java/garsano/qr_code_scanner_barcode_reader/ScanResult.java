/*
 * Plain Serializable bean with a getter and setter per field and no logic, so it can travel in an
 * Intent as a Serializable extra. Which fields are filled depends on the type. In the tests,
 * contacts fill name, description, company, phone, email, address and url; Wi-Fi fills ssid,
 * password and encryptionType; events fill address, name, description and the start and end times.
 * Fields left unset stay null or 0.
 */
package garsano.qr_code_scanner_barcode_reader;

import java.io.Serializable;

/**
 * One scan result as it travels to the result screen and back from history. The type is ML Kit's
 * barcode value type (1 contact ... 11 calendar event).
 */
public class ScanResult implements Serializable {
    /**
     * Kept as a String and passed to ScannerDbHelper.deleteById by the history screen; null until
     * setId is called.
     */
    private String id;
    /**
     * The full raw text. For a geo result the coordinates are read from it, as "52.5, 13.4" in the
     * tests.
     */
    private String content;
    /**
     * 0 until set. The tests use 1 contact, 6 SMS, 7 text, 9 Wi-Fi, 10 geo and 11 calendar event.
     */
    private int type;
    private String name;
    private String description;
    private String company;
    private String email;
    private String phone;
    private String address;
    private String url;
    /**
     * An int code; the Wi-Fi test stores 2 for a WPA network.
     */
    private int encryptionType;
    private String ssid;
    private String password;
    /**
     * Start and end are epoch milliseconds held as Strings, such as "1700000000000", and come out
     * as long extras when an event is added.
     */
    private String startTime;
    private String endTime;
    /**
     * Shown as text on the history row under the content.
     */
    private String date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getEncryptionType() {
        return encryptionType;
    }

    public void setEncryptionType(int encryptionType) {
        this.encryptionType = encryptionType;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
