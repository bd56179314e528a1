/*
 * Label, value and unit shown as one line of transfer status, plus a working flag that only the
 * remaining-time and speed factories set to true. Each factory sets all four fields. getValue and
 * getUnit turn null into an empty string.
 */
package com.quavetia.app.transfer.bo;

import util.JsonUtil;

public class TransStateText {

    private String label;
    private String value;
    private String unit;

    private boolean working;

    public String getLabel() {
        return label;
    }

    public String getUnit() {
        return unit == null ? "" : unit;
    }

    public String getValue() {
        return value == null ? "" : value;
    }

    public boolean isWorking() {
        return working;
    }


    public static TransStateText ofProgress(long total, long value) {
        // Rounds to the nearest whole percent. For example, 1005 of 2000 is 50.25, which is shown
        // as 50.
        int percent = Math.round(value * 100f / total);
        TransStateText dto = new TransStateText();
        dto.label = "已传输";
        dto.value = String.valueOf(percent);
        dto.unit = "%";
        dto.working = false;
        return dto;
    }


    public static TransStateText ofSuccess() {
        TransStateText dto = new TransStateText();
        dto.label = "传输成功";
        dto.value = String.valueOf(100);
        dto.unit = "%";
        dto.working = false;
        return dto;
    }

    public static TransStateText ofFailures(int count) {
        TransStateText dto = new TransStateText();
        dto.label = "传输结束";
        dto.value = String.valueOf(count);
        dto.unit = "项失败";
        dto.working = false;
        return dto;
    }

    public static TransStateText ofEstimatedTime(long timeCost) {
        // Rounds up to whole seconds, so any part of a second counts. For example, 1500 ms becomes
        // 2 seconds and 2000 ms stays 2.
        long second0 = timeCost / 1000;
        if (timeCost % 1000 > 0) {
            second0 = second0 + 1;
        }
        // Index 0 of the result is used as the value and index 1 as the unit.
        String[] tt = JsonUtil.formatTime(second0);
        TransStateText dto = new TransStateText();
        dto.label = "预计耗时";
        dto.value = tt[0];
        dto.unit = tt[1];
        dto.working = false;
        return dto;
    }

    /**
     * Expects the same layout as formatTime's result: time[0] is the value and time[1] is the
     * unit.
     */
    public static TransStateText ofRemainingTime(String[] time) {
        TransStateText dto = new TransStateText();
        dto.label = "剩余时间";
        dto.value = time[0];
        dto.unit = time[1];
        dto.working = true;
        return dto;
    }

    public static TransStateText ofSpeed(String v, String unit) {
        TransStateText dto = new TransStateText();
        dto.label = "传输速度";
        dto.value = v;
        dto.unit = unit;
        dto.working = true;
        return dto;
    }
}
