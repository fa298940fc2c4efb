/* Stand-in for Tencent LEB WebRTC SDK's player parameters (not served): the stream URL and the settings the app makes. */
package com.tencent.xbright.lebwebrtcsdk;

public class LEBWebRTCParameters {
    private String streamUrl;

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setLoggingSeverity(int severity) {
    }

    public void enableHwDecode(boolean enable) {
    }

    public void setConnectionTimeOutInMs(int ms) {
    }

    public void setStatsReportPeriodInMs(int ms) {
    }
}
