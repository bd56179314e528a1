/*
 * Combines Wi-Fi Direct connection data with either a text content or a compact fingerprint of a
 * transfer task. Each factory sets one of the two. hasData tells whether either is present, and
 * toTaskReloadReq turns the fingerprint back into a TaskReloadReq.
 */
package com.quavetia.app.transfer.bo;

public class ShareData {

    private WifiP2pConfigData net;
    // content
    private String c;
    // task finger
    private ShareTaskFinger t;

    public static ShareData fromContent(WifiP2pConfigData net, String content) {
        ShareData dto = new ShareData();
        dto.net = net;
        dto.c = content;
        return dto;
    }

    /**
     * Holds the three values from TaskReloadReq that identify a task: source id, task time and
     * total size.
     */
    public static class ShareTaskFinger {
        // total size
        private long ts;
        // task time
        private long tt;
        // source id
        private long ud;

        public long getSrcId() {
            return ud;
        }

        public void setSrcId(long srcId) {
            this.ud = srcId;
        }

        public long getTaskTime() {
            return tt;
        }

        public void setTaskTime(long taskTime) {
            this.tt = taskTime;
        }

        public long getTotalSize() {
            return ts;
        }

        public void setTotalSize(long totalSize) {
            this.ts = totalSize;
        }
    }

    /**
     * Copies the three values one by one and leaves content null, so getContent returns null for
     * data built here.
     */
    public static ShareData fromTaskReload(WifiP2pConfigData net, TaskReloadReq bo) {
        ShareTaskFinger stf = new ShareTaskFinger();
        stf.setSrcId(bo.getSrcId());
        stf.setTaskTime(bo.getTaskTime());
        stf.setTotalSize(bo.getTotalSize());

        ShareData dto = new ShareData();
        dto.net = net;
        dto.t = stf;
        return dto;
    }

    public WifiP2pConfigData getNet() {
        return net;
    }

    public String getContent() {
        return c;
    }

    /**
     * Returns null for data built by fromContent, because only fromTaskReload sets the
     * fingerprint.
     */
    public TaskReloadReq toTaskReloadReq() {
        if (t != null) {
            TaskReloadReq req = new TaskReloadReq();
            req.setSrcId(t.getSrcId());
            req.setTaskTime(t.getTaskTime());
            req.setTotalSize(t.getTotalSize());
            return req;
        }
        return null;
    }

    /**
     * False only when neither is set, for example fromContent called with a null content.
     */
    public boolean hasData() {
        return c != null || t != null;
    }

}
