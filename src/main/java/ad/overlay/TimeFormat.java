/*
 * Turns a count of seconds into a zero-padded clock string, returning an empty string for zero,
 * negative input or any exception.
 */
package ad.overlay;

public final class TimeFormat {

    /**
     * 将秒数根据内容转换成时分秒格式.
     */
    public static String formatDuration(long second) {

        if (second <= 0) {
            return "";
        }

        try {
            StringBuilder time = new StringBuilder();

            // Hours appear only when there is at least one. So 3725 gives "01:" here, then "02:"
            // and "05", for "01:02:05"; 45 gives "00:45". Hours of 100 or more print in full.
            int hour = (int) second / 3600;
            String separator = ":";
            if (hour >= 1) {
                if (hour < 10) {
                    time.append("0");
                }
                time.append(hour);
                time.append(":");
            }

            second = second - (long) hour * 3600;

            int minute = (int) second / 60;
            if (minute >= 1) {
                if (minute < 10) {
                    time.append("0");
                }
                time.append(minute);
            } else {
                // With no whole minute, the separator carries the zero minutes, so 3605 becomes
                // "01:00:05".
                separator = "00:";
            }
            time.append(separator);

            second = second - minute * 60;

            int sec = (int) second;
            if (sec >= 1) {
                if (sec < 10) {
                    time.append("0");
                }
                time.append(sec);
            } else {
                time.append("00");
            }

            return time.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
