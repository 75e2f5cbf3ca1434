/*
 * Date header in the timeline: it keeps a label, a photo count, the millisecond date token of its
 * day and a checked flag set by selection. getDateFormatted() turns the token into the full-month,
 * day, year key that TimeLineDataProvider's date indexes use. The overload formats the token with
 * a SimpleDateFormat pattern supplied by the caller. The token stays 0 until setDateToken is
 * called, and compareTo reports every pair as equal.
 */
package picture.image.photo.gallery.folder.models;

import android.support.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimePoint extends TitleItem {

    private final static String TAG = "TimePoint";
    private String mDate;
    private int mPhotoCount;
    private long mDateToken;
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public TimePoint(@NonNull String timePoint, int count) {
        super(TITLE_TYPE_TIME_POINT);
        mDate = timePoint;
        mPhotoCount = count;
    }

    public String getDate() {
        return mDate;
    }

    public void setDateToken(long token) {
        mDateToken = token;
    }

    public long getDateToken() {
        return mDateToken;
    }

    public String getDateFormatted() {
        return new SimpleDateFormat("LLLL dd, yyyy", Locale.getDefault())
                .format(new Date(mDateToken));
    }

    /**
     * An invalid pattern makes SimpleDateFormat throw IllegalArgumentException.
     */
    public String getDateFormatted(String format) {
        return new SimpleDateFormat(format, Locale.getDefault())
                .format(new Date(mDateToken));
    }

    @Override
    public int compareTo(@NonNull Object o) {
        return 0;
    }
}
