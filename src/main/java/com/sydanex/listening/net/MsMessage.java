package com.sydanex.listening.net;

/**
 * One parsed server reply: the {"status", "info", "result"} envelope plus the raw body.
 * result holds the "result" member as text (a nested object arrives as its JSON text), so callers
 * cast it to String or append it to "".
 */
public class MsMessage {

    private int status;
    private String info;
    private Object result;
    /**
     * The whole reply body, as received.
     */
    private String httpData;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public String getHttpData() {
        return httpData;
    }

    public void setHttpData(String httpData) {
        this.httpData = httpData;
    }
}
