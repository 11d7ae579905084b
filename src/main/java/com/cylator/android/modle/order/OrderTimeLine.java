/*
 * Turns a JSON object whose keys name timeline steps into a list of TimeLine entries sorted by
 * key. setTimeLineData reads each key's object for label, isDone and time, then appends one entry
 * per readable key and sorts the whole list. The public timeLines list is never cleared, so a
 * second call adds its entries to the first call's entries and sorts them all together.
 */
package com.cylator.android.modle.order;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONObject;

public class OrderTimeLine {
    public ArrayList<TimeLine> timeLines = new ArrayList<>();

    /**
     * Non-static inner class, so each TimeLine needs an enclosing OrderTimeLine, which
     * setTimeLineData supplies by creating entries from inside it.
     */
    public class TimeLine {
        private String label;
        private boolean isDone;
        private String time;
        private String timeLineName;

        public void setLabel(String label) {
            this.label = label;
        }

        public void setIsDone(boolean isDone) {
            this.isDone = isDone;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getLabel() {
            return label;
        }

        public boolean isIsDone() {
            return isDone;
        }

        public String getTime() {
            return time;
        }

        public void setTimeLineName(String timeLineName) {
            this.timeLineName = timeLineName;
        }

        public String getTimeLineName() {
            return timeLineName;
        }
    }

    /**
     * A key whose value is not a JSON object makes getJSONObject throw. That entry is then dropped
     * after the stack trace is printed. Missing label or time read as an empty string and a
     * missing isDone reads as false.
     */
    public void setTimeLineData(JSONObject data) {
        Iterator<String> keys = data.keys(); //获得data中的key
        while (keys.hasNext()) {
            String key = keys.next();
            TimeLine timeLine = new TimeLine();
            timeLine.setTimeLineName(key);
            try {
                JSONObject jsonObject = data.getJSONObject(key);   /*--将key的值转为JSONObject--*/
                /*---将label的值为变量label----*/
                String label = jsonObject.optString("label");
                /*---将isDone的值为变量isDone----*/
                boolean isDone = jsonObject.optBoolean("isDone");
                /*---将time的值为变量time----*/
                String time = jsonObject.optString("time");
                timeLine.setLabel(label);
                timeLine.setIsDone(isDone);
                timeLine.setTime(time);
                timeLines.add(timeLine);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Sorts by plain string order of the key. For example, "step2", "step1" and "step10" end
        // up as "step1", "step10", "step2", so number-like keys of different lengths are not in
        // numeric order.
        Collections.sort(timeLines, comparator);
    }


    /**
     * Instance field set at construction, so it is ready before setTimeLineData runs. It casts
     * both arguments to TimeLine and compares only getTimeLineName, which is never null here
     * because it comes from a JSON key.
     */
    Comparator comparator = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            TimeLine timeLine1 = (TimeLine) lhs;
            TimeLine timeLine2 = (TimeLine) rhs;
            return timeLine1.getTimeLineName().compareTo(timeLine2.getTimeLineName());
        }
    };
}
