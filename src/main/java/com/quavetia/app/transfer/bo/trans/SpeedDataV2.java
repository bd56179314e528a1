/*
 * Estimates transfer speed over a ring of ten 500 ms steps, one 5000 ms lap per turn. recordBytes
 * turns time since construction into a lap number, a slot and the fraction of that slot elapsed.
 * It adds the bytes to that slot and marks the slot as latest. getSpeedText sums the latest slot,
 * scaled to a full step, with up to three earlier slots from the same pass, and formats bytes per
 * second.
 */
package com.quavetia.app.transfer.bo.trans;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpeedDataV2 {
    /**
     * One ring slot: winIndex is the lap it last recorded in, and stepPercent is where in the step
     * the last record fell.
     */
    public static class WinStep {
        private long winIndex, byteCount;
        private final int stepIndex;

        private WinStep pre;
        private float stepPercent = 1;

        public WinStep(int stepIndex) {
            this.stepIndex = stepIndex;
        }

        public static void linkPrevious(WinStep step, WinStep previous) {
            step.pre = previous;
        }
        public static long getByteCount(WinStep step) {
            return step.byteCount;
        }

        // up to three preceding steps that still belong to the current time window
        public final ArrayList<WinStep> getRecentSteps() {
            ArrayList<WinStep> steps = new ArrayList<>();
            WinStep current = this;
            while (steps.size() < 3) {
                // Slot 0's predecessor is slot 9 of the previous lap, so slot 0 in lap 4 accepts
                // it only if that slot last recorded in lap 3.
                long targetIndex = current.stepIndex == 0 ? current.winIndex - 1 : current.winIndex;
                // Slots never written keep lap 0 and zero bytes, so in the first lap they pass
                // this check and add nothing.
                if (targetIndex != current.pre.winIndex)
                    break;
                steps.add(current.pre);
                current = current.pre;
            }
            return steps;
        }
        public final void update(long winIndex, float stepPercent, long byteCount) {
            // A different lap means the slot still holds an older pass, so its count restarts from
            // this call's bytes.
            if (winIndex == this.winIndex)
                this.byteCount += byteCount;
            else {
                this.winIndex = winIndex;
                this.byteCount = byteCount;
            }
            this.stepPercent = stepPercent;
        }
        // scales a partly elapsed step up to a full step, assuming at least 20% elapsed
        public final int getNormalizedBytes() {
            float clampPercent = Math.max(.2f, stepPercent);
            // E.g. 300 bytes at 0.5 gives 600; at 0.05 the 0.2 floor gives 1500, not 6000.
            return Math.round(this.byteCount / clampPercent);
        }
    }

    private static final int countMB = 1024 * 1024;

    private final int winSizeStep, winSizeTotal;
    private final long startTimestamps;

    private final List<WinStep> winSteps;
    private WinStep lastStep;

    public SpeedDataV2() {
        final int numStep = 10;
        winSteps = new ArrayList<>();
        for (int i = 0; i < numStep; i++)
            winSteps.add(new WinStep(i));
        // link the steps into a ring
        for (int i = 0; i < numStep; i++) {
            int iPre = ((i - 1) + numStep) % numStep;
            WinStep.linkPrevious(winSteps.get(i), winSteps.get(iPre));
        }
        this.winSizeStep = 500;
        this.winSizeTotal = winSizeStep * numStep;

        startTimestamps = System.currentTimeMillis();
    }

    public final void recordBytes(long byteCount) {
        long stepKey = System.currentTimeMillis() - startTimestamps;

        // E.g. 7300 ms elapsed: lap 1, remainder 2300, slot 4, remainder 300, fraction 0.6.
        long logicIndex = stepKey / winSizeTotal;
        stepKey %= winSizeTotal;
        int stepIndex = (int) (stepKey / winSizeStep);
        stepKey %= winSizeStep;
        float stepPercent = stepKey * 1f / winSizeStep;

        WinStep step = winSteps.get(stepIndex);
        step.update(logicIndex, stepPercent, byteCount);
        // getSpeedText anchors on this slot, so its result changes only when recordBytes runs
        // again.
        lastStep = step;
    }
    public final String[] getSpeedText() {
        WinStep step = lastStep;
        if (step == null)
            return new String[] { "0", "B/s" };

        ArrayList<WinStep> steps = step.getRecentSteps();
        long byteCount = step.getNormalizedBytes();

        int stepCount = 1 + steps.size();
        for (WinStep wStep : steps) {
            byteCount += WinStep.getByteCount(wStep);
        }
        // E.g. four slots give 2.0 s, so 3 × 1048576 bytes reads as "1.50" MB/s.
        float samples = stepCount * winSizeStep / 1000f;
        float bytesPerSecond = byteCount / samples;
        if (bytesPerSecond > countMB) {
            return new String[] {
                    bytesPerSecond > countMB * 10
                            ? String.format(Locale.US, "%.1f", bytesPerSecond / countMB)
                            : String.format(Locale.US, "%.2f", bytesPerSecond / countMB),
                    "MB/s"
            };
        } else if (bytesPerSecond > 1024) {
            return new String[] {
                    bytesPerSecond > 1024 * 10
                            ? String.format(Locale.US, "%.1f", bytesPerSecond / 1024)
                            : String.format(Locale.US, "%.2f", bytesPerSecond / 1024),
                    "KB/s"
            };
        }
        return new String[] { String.valueOf(Math.round(bytesPerSecond)), "B/s" };
    }
}
