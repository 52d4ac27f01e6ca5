package app.core;


/** Written from LatinIME's calls (issue 3). */
public class DeviceInfo {
    public String deviceId;
}
